/*
 * Holds one executor (job group) under the admin's own field names. RemoteCallImpl fills it from
 * paged list rows with toBean and posts it back with beanToMap, so every property name must equal
 * the admin's field.
 */
package plus.easydo.starter.job.auto.model;

/**
 * @Description 执行器信息, 对应xxl-job的执行器(job group)
 */
public class ExecutorInfo {

    /** 执行器ID */
    private Integer id;

    /** AppName */
    private String appname;

    /** 名称 */
    private String title;

    /** 注册方式: 0=自动注册, 1=手动录入 */
    private Integer addressType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * executorList keeps a row only when this equals the requested appname exactly; a null appname
     * drops the row.
     */
    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getAddressType() {
        return addressType;
    }

    public void setAddressType(Integer addressType) {
        this.addressType = addressType;
    }
}

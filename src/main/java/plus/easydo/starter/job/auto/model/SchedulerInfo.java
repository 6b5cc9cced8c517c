/*
 * Holds one job as sent to the admin's jobinfo/add form. RemoteCallImpl flattens it with
 * beanToMap, one property per form key, and renames the four schedule-conf display properties to
 * the admin's underscore names. It also fills the object back from jobinfo/pageList rows with
 * toBean. Every setting is a plain String or Integer, so enum choices travel as their code text,
 * and renaming a property changes or drops the field the admin receives.
 */
package plus.easydo.starter.job.auto.model;

/**
 * @Description 调度器信息, 对应xxl-job的任务(job info)
 */
public class SchedulerInfo {

    /** 执行器ID */
    private Integer jobGroup;

    /** 描述 */
    private String jobDesc;

    /** 负责人 */
    private String author;

    /** 报警邮件 */
    private String alarmEmail;

    /** 调度类型 */
    private String scheduleType;

    /** 调度配置 */
    private String scheduleConf;

    /** CRON显示值 */
    private String cronGenDisplay;

    /** CRON配置 */
    private String scheduleConfCron;

    /** 固定速度配置 */
    private String scheduleConfFixRate;

    /** 固定延迟配置 */
    private String scheduleConfFixDelay;

    /** 运行模式 */
    private String glueType;

    /** JobHandler */
    private String executorHandler;

    /** 执行入参 */
    private String executorParam;

    /** 路由策略 */
    private String executorRouteStrategy;

    /** 子任务ID */
    private String childJobId;

    /** 调度过期策略 */
    private String misfireStrategy;

    /** 阻塞处理策略 */
    private String executorBlockStrategy;

    /** 超时时间(秒) */
    private Integer executorTimeout;

    /** 失败重试次数 */
    private Integer executorFailRetryCount;

    /** GLUE备注 */
    private String glueRemark;

    /** GLUE源代码 */
    private String glueSource;

    /**
     * Must be the id of an existing executor. XxlJobAdminStub refuses a job whose jobGroup matches
     * no executor, and schedulerList looks up jobs by this id.
     */
    public Integer getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(Integer jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlarmEmail() {
        return alarmEmail;
    }

    public void setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
    }

    /**
     * Holds a ScheduleTypeEnum type string. In the tests it decides which conf fields below carry
     * a value.
     */
    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * In AutoRegisterTest the CRON job arrives with this field, cronGenDisplay and
     * scheduleConfCron all "0 0/5 * * * ?". The FIX_RATE job arrives with this field,
     * scheduleConfFixRate and scheduleConfFixDelay all "30".
     */
    public String getScheduleConf() {
        return scheduleConf;
    }

    public void setScheduleConf(String scheduleConf) {
        this.scheduleConf = scheduleConf;
    }

    public String getCronGenDisplay() {
        return cronGenDisplay;
    }

    public void setCronGenDisplay(String cronGenDisplay) {
        this.cronGenDisplay = cronGenDisplay;
    }

    public String getScheduleConfCron() {
        return scheduleConfCron;
    }

    public void setScheduleConfCron(String scheduleConfCron) {
        this.scheduleConfCron = scheduleConfCron;
    }

    public String getScheduleConfFixRate() {
        return scheduleConfFixRate;
    }

    public void setScheduleConfFixRate(String scheduleConfFixRate) {
        this.scheduleConfFixRate = scheduleConfFixRate;
    }

    public String getScheduleConfFixDelay() {
        return scheduleConfFixDelay;
    }

    public void setScheduleConfFixDelay(String scheduleConfFixDelay) {
        this.scheduleConfFixDelay = scheduleConfFixDelay;
    }

    /**
     * Holds a GlueTypeEnum code. The tests expect BEAN when an annotation names no glue type.
     */
    public String getGlueType() {
        return glueType;
    }

    public void setGlueType(String glueType) {
        this.glueType = glueType;
    }

    public String getExecutorHandler() {
        return executorHandler;
    }

    public void setExecutorHandler(String executorHandler) {
        this.executorHandler = executorHandler;
    }

    public String getExecutorParam() {
        return executorParam;
    }

    public void setExecutorParam(String executorParam) {
        this.executorParam = executorParam;
    }

    /**
     * This route code can differ from the RouteStrategyEnum constant: the test expects BUSYOVER
     * for BUSY_OVER and FIRST when none is given.
     */
    public String getExecutorRouteStrategy() {
        return executorRouteStrategy;
    }

    public void setExecutorRouteStrategy(String executorRouteStrategy) {
        this.executorRouteStrategy = executorRouteStrategy;
    }

    public String getChildJobId() {
        return childJobId;
    }

    public void setChildJobId(String childJobId) {
        this.childJobId = childJobId;
    }

    /**
     * The tests expect DO_NOTHING here and SERIAL_EXECUTION for the block strategy when a job
     * names neither.
     */
    public String getMisfireStrategy() {
        return misfireStrategy;
    }

    public void setMisfireStrategy(String misfireStrategy) {
        this.misfireStrategy = misfireStrategy;
    }

    public String getExecutorBlockStrategy() {
        return executorBlockStrategy;
    }

    public void setExecutorBlockStrategy(String executorBlockStrategy) {
        this.executorBlockStrategy = executorBlockStrategy;
    }

    /**
     * A job that sets neither timeout nor retry count is expected with 0 for both, not an absent
     * field.
     */
    public Integer getExecutorTimeout() {
        return executorTimeout;
    }

    public void setExecutorTimeout(Integer executorTimeout) {
        this.executorTimeout = executorTimeout;
    }

    public Integer getExecutorFailRetryCount() {
        return executorFailRetryCount;
    }

    public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
        this.executorFailRetryCount = executorFailRetryCount;
    }

    /**
     * BEAN jobs are expected with the remark GLUE代码初始化 and an empty glueSource.
     */
    public String getGlueRemark() {
        return glueRemark;
    }

    public void setGlueRemark(String glueRemark) {
        this.glueRemark = glueRemark;
    }

    public String getGlueSource() {
        return glueSource;
    }

    public void setGlueSource(String glueSource) {
        this.glueSource = glueSource;
    }
}

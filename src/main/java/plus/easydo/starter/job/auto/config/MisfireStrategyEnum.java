/*
 * Lists the two misfire strategies, each with a code equal to its name and a Chinese label.
 * AutoRegisterTest expects DO_NOTHING for jobs that name none.
 */
package plus.easydo.starter.job.auto.config;

/**
 * @Description 调度过期策略
 */
public enum MisfireStrategyEnum {
    /** 忽略 */
    DO_NOTHING("DO_NOTHING", "忽略"),
    /** 立即执行一次 */
    FIRE_ONCE_NOW("FIRE_ONCE_NOW", "立即执行一次"),
    ;

    /**
     * 编码
     */
    private final String code;

    /**
     * 描述
     */
    private final String desc;

    MisfireStrategyEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取策略
     *
     * @return 调度过期策略编码
     */
    public String getCode() {
        return code;
    }
}

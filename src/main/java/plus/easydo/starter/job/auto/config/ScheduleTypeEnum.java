/*
 * Lists the schedule types, each with a type string equal to its name and a label. In
 * AutoRegisterTest, a NONE job is saved with every schedule conf field empty.
 */
package plus.easydo.starter.job.auto.config;

/**
 * @Description 调度类型
 */
public enum ScheduleTypeEnum {
    /** 无 */
    NONE("NONE", "无"),
    /** CRON */
    CRON("CRON", "CRON"),
    /** 固定速度 */
    FIX_RATE("FIX_RATE", "固定速度"),
    /** 固定延迟 */
    FIX_DELAY("FIX_DELAY", "固定延迟"),
    ;

    /**
     * 类型
     */
    private final String type;

    /**
     * 描述
     */
    private final String desc;

    ScheduleTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取调度类型
     *
     * @return 调度类型
     */
    public String getType() {
        return type;
    }
}

/*
 * Lists the executor block strategies. getStrategy returns the same text as name(), and desc holds
 * a Chinese label.
 */
package plus.easydo.starter.job.auto.config;

/**
 * @Description 阻塞处理策略
 */
public enum BlockStrategy {
    /** 单机串行 */
    SERIAL_EXECUTION("SERIAL_EXECUTION", "单机串行"),
    /** 丢弃后续调度 */
    DISCARD_LATER("DISCARD_LATER", "丢弃后续调度"),
    /** 覆盖之前调度 */
    COVER_EARLY("COVER_EARLY", "覆盖之前调度"),
    /**
     * The lone semicolon closes the constant list, so a new strategy goes above it with a trailing
     * comma.
     */
    ;

    /**
     * 策略
     */
    private final String strategy;

    /**
     * 描述
     */
    private final String desc;

    BlockStrategy(String strategy, String desc) {
        this.strategy = strategy;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取策略
     *
     * @return 阻塞处理策略
     */
    public String getStrategy() {
        return strategy;
    }
}

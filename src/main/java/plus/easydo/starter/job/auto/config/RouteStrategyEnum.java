/*
 * Lists the routing strategies that can be named on AutoRegister. Each constant pairs the string
 * sent to the admin server with a Chinese label, and AutoRegisterConfig sends getStrategy() as
 * executorRouteStrategy.
 */
package plus.easydo.starter.job.auto.config;

/**
 * @Description 调度路由
 */
public enum RouteStrategyEnum {
    /**
     * FIRST
     */
    FIRST("FIRST", "第一个"),

    /**
     * LAST
     */
    LAST("LAST", "最后一个"),

    /**
     * ROUND
     */
    ROUND("ROUND", "轮询"),

    /**
     * RANDOM
     */
    RANDOM("RANDOM", "随机"),

    /**
     * CONSISTENT_HASH
     */
    CONSISTENT_HASH("CONSISTENT_HASH", "一致性HASH"),

    /**
     * LEAST_FREQUENTLY_USED
     */
    LEAST_FREQUENTLY_USED("LEAST_FREQUENTLY_USED", "最不经常使用"),

    /**
     * LEAST_RECENTLY_USED
     */
    LEAST_RECENTLY_USED("LEAST_RECENTLY_USED", "最近最久未使用"),

    /**
     * FAILOVER
     */
    FAILOVER("FAILOVER", "故障转移"),

    /**
     * BUSY_OVER
     */
    BUSY_OVER("BUSYOVER", "忙碌转移"),

    /**
     * SHARDING_BROADCAST
     */
    SHARDING_BROADCAST("SHARDING_BROADCAST", "分片广播"),
    ;

    /**
     * 策略
     */
    private final String strategy;

    /**
     * 描述
     */
    private final String desc;

    RouteStrategyEnum(String strategy, String desc) {
        this.strategy = strategy;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取策略
     *
     * @return 调度策略
     */
    public String getStrategy() {
        // Every constant's value matches its name except BUSY_OVER, which returns "BUSYOVER". Use
        // this method rather than name() for the value sent to the server.
        return strategy;
    }
}

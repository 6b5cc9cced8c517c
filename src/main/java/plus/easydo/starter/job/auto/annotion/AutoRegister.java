package plus.easydo.starter.job.auto.annotion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import plus.easydo.starter.job.auto.config.BlockStrategy;
import plus.easydo.starter.job.auto.config.GlueTypeEnum;
import plus.easydo.starter.job.auto.config.MisfireStrategyEnum;
import plus.easydo.starter.job.auto.config.RouteStrategyEnum;
import plus.easydo.starter.job.auto.config.ScheduleTypeEnum;

/**
 * @Description 自动初始化注解-用于在指定方法加载完成时,自动注册 执行器 和 调度器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface AutoRegister {

    /**
     * 描述
     */
    String desc();

    /**
     * 调度配置
     */
    String scheduleConf() default "";

    /**
     * 调度类型:NONE/CRON/FIX_RATE/FIX_DELAY
     */
    ScheduleTypeEnum scheduleType() default ScheduleTypeEnum.CRON;

    /**
     * 开发者
     */
    String author();

    /**
     * 路由策略 ,默认第一个( FIRST:第一个 , LAST:最后一个 , ROUND:轮询 , RANDOM:随机 , CONSISTENT_HASH:一致性HASH , LEAST_FREQUENTLY_USED:最不经常使用 , LEAST_RECENTLY_USED:最近最久未使用 , FAILOVER:故障转移 , BUSY_OVER:忙碌转移 , SHARDING_BROADCAST:分片广播 )
     */
    RouteStrategyEnum executorRouteStrategy() default RouteStrategyEnum.FIRST;

    /**
     * 子任务Id
     */
    String childJobId() default "";


    /**
     * 阻塞处理策略  :Serial execution=串行,Discard Later=直接丢弃,Cover Early=覆盖之前
     */
    BlockStrategy executorBlockStrategy() default BlockStrategy.SERIAL_EXECUTION;

    /**
     * 运行模式  : BEAN:bean模式,JobHandler; GLUE_GROOVY; GLUE_SHELL; GLUE_PYTHON; GLUE_PHP; GLUE_NODEJS; GLUE_POWERSHELL
     */
    GlueTypeEnum glueType() default GlueTypeEnum.BEAN;

    /**
     * 任务执行超时时间,单位秒,大于零时生效
     */
    int executorTimeout() default 0;

    /**
     * 失败重试次数,大于零时生效
     */
    int executorFailRetryCount() default 0;

    /**
     * 执行入参
     */
    String executorParam() default "";

    /**
     * GLUE备注 , 只有在运行模式为GLUE时生效
     */
    String glueRemark() default "GLUE代码初始化";

    /**
     * GLUE源代码
     */
    String glueSource() default "";

    /**
     * 报警邮件
     */
    String alarmEmail() default "";

    /**
     * 调度过期策略 (丢弃,  忽略 , 补偿一次 ):Do not compensate,Ignore,Fire Once Now
     */
    MisfireStrategyEnum misfireStrategy() default MisfireStrategyEnum.DO_NOTHING;

}

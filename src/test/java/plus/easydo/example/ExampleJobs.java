/*
 * Holds three XXL-Job handlers, each also carrying the settings used to register it: a CRON job
 * every five minutes with a parameter, a FIX_RATE job with conf 30, and a shell GLUE job with no
 * schedule. AutoRegisterTest checks each saved job field by field against these values.
 */
package plus.easydo.example;

import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import plus.easydo.starter.job.auto.annotion.AutoRegister;
import plus.easydo.starter.job.auto.config.BlockStrategy;
import plus.easydo.starter.job.auto.config.GlueTypeEnum;
import plus.easydo.starter.job.auto.config.MisfireStrategyEnum;
import plus.easydo.starter.job.auto.config.RouteStrategyEnum;
import plus.easydo.starter.job.auto.config.ScheduleTypeEnum;

/**
 * @Description 示例任务
 */
@Component
public class ExampleJobs {

    private static final Logger log = LoggerFactory.getLogger(ExampleJobs.class);

    /**
     * No scheduleType is given here, yet the test expects this job saved as CRON with FIRST
     * routing and SERIAL_EXECUTION.
     */
    @XxlJob("cronJobHandler")
    @AutoRegister(desc = "CRON示例任务", author = "easydo", scheduleConf = "0 0/5 * * * ?", alarmEmail = "ops@example.com",
            executorParam = "hello", executorTimeout = 60, executorFailRetryCount = 2, misfireStrategy = MisfireStrategyEnum.FIRE_ONCE_NOW)
    public void cronJob() {
        // getJobParam returns the trigger's executor parameter, "hello" as configured above.
        log.info("CRON示例任务执行, 参数:{}", XxlJobHelper.getJobParam());
    }

    @XxlJob("fixRateJobHandler")
    @AutoRegister(desc = "FIX_RATE示例任务", author = "easydo", scheduleType = ScheduleTypeEnum.FIX_RATE, scheduleConf = "30",
            executorRouteStrategy = RouteStrategyEnum.BUSY_OVER, executorBlockStrategy = BlockStrategy.DISCARD_LATER)
    public void fixRateJob() {
        log.info("FIX_RATE示例任务执行");
    }

    /**
     * childJobId is a string, and NONE leaves every schedule conf field empty in the saved job.
     */
    @XxlJob("shellJobHandler")
    @AutoRegister(desc = "GLUE示例任务", author = "easydo", scheduleType = ScheduleTypeEnum.NONE, glueType = GlueTypeEnum.GLUE_SHELL,
            glueRemark = "shell示例", glueSource = "echo hello", childJobId = "1")
    public void shellJob() {
        log.info("GLUE示例任务执行");
    }
}

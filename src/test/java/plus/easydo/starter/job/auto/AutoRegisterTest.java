/*
 * Starts the example application against an XxlJobAdminStub on a free port, then inspects the
 * stub's groups and jobs lists to see what was registered. Each test gets a fresh stub, so no
 * admin state carries over, and tests seed those lists before calling start. start runs the whole
 * context and closes it again, so registration must finish during startup.
 */
package plus.easydo.starter.job.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import plus.easydo.example.ExampleApplication;
import plus.easydo.starter.job.auto.annotion.AutoRegister;
import plus.easydo.stub.XxlJobAdminStub;

/**
 * @Description 在admin替身上启动示例应用, 检查自动注册的结果
 */
class AutoRegisterTest {

    private static final String APPNAME = "xxl-job-example";

    private XxlJobAdminStub admin;

    @BeforeEach
    void startAdmin() throws Exception {
        admin = new XxlJobAdminStub(0, "admin", "123456");
    }

    @AfterEach
    void stopAdmin() {
        admin.stop();
    }

    /** 只有AutoRegister, 没有XxlJob的方法 */
    static class ExtraJobs {
        /**
         * newJob is expected to be registered as the fourth job; unmarkedJob, with AutoRegister
         * alone, must not be.
         */
        @XxlJob("newJobHandler")
        @AutoRegister(desc = "新任务", author = "easydo")
        public void newJob() {
        }

        @AutoRegister(desc = "未标注XxlJob", author = "easydo")
        public void unmarkedJob() {
        }
    }

    private void start(String... args) {
        // Points the starter at the stub's actual port ahead of any extra test arguments.
        String[] all = Stream.concat(Stream.of("--xxl.job.admin.addresses=http://127.0.0.1:" + admin.getPort()), Stream.of(args)).toArray(String[]::new);
        // ExtraJobs is a second source so its methods are seen too. isActive only confirms that
        // startup did not fail.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class, ExtraJobs.class)
                .web(WebApplicationType.NONE).run(all)) {
            assertTrue(context.isActive());
        }
    }

    private static Map<String, Object> row(Object id, String key, String value) {
        Map<String, Object> row = new HashMap<>(4);
        row.put("id", id);
        row.put(key, value);
        return row;
    }

    private String job(String handler) {
        // For each job with this handler, joins the listed fields with "|" and joins several
        // matches with " & ", so a duplicate registration changes the string. A field that never
        // reached the form reads "null"; one sent empty reads as nothing.
        return admin.jobs.stream().filter(job -> handler.equals(job.get("executorHandler")))
                .map(job -> Stream.of("jobGroup", "jobDesc", "author", "alarmEmail", "childJobId", "executorParam", "executorTimeout",
                        "executorFailRetryCount", "glueType", "glueRemark", "glueSource", "executorRouteStrategy", "executorBlockStrategy",
                        "misfireStrategy", "scheduleType", "scheduleConf", "cronGen_display", "schedule_conf_CRON",
                        "schedule_conf_FIX_RATE", "schedule_conf_FIX_DELAY").map(key -> String.valueOf(job.get(key))).collect(Collectors.joining("|")))
                .collect(Collectors.joining(" & "));
    }

    @Test
    void registersExecutorAndJobsWithTheirSettings() {
        start();
        assertEquals(1, admin.groups.size());
        Map<String, Object> group = admin.groups.get(0);
        assertEquals(APPNAME + "|example executor|0", group.get("appname") + "|" + group.get("title") + "|" + group.get("addressType"));
        String id = String.valueOf(group.get("id"));
        assertEquals(4, admin.jobs.size());
        assertEquals(id + "|CRON示例任务|easydo|ops@example.com||hello|60|2|BEAN|GLUE代码初始化||FIRST|SERIAL_EXECUTION|FIRE_ONCE_NOW|CRON"
                + "|0 0/5 * * * ?|0 0/5 * * * ?|0 0/5 * * * ?|null|null", job("cronJobHandler"));
        // Both the fixed-rate and fixed-delay conf hold 30 while the CRON fields stay null.
        assertEquals(id + "|FIX_RATE示例任务|easydo||||0|0|BEAN|GLUE代码初始化||BUSYOVER|DISCARD_LATER|DO_NOTHING|FIX_RATE"
                + "|30|null|null|30|30", job("fixRateJobHandler"));
        assertEquals(id + "|GLUE示例任务|easydo||1||0|0|GLUE_SHELL|shell示例|echo hello|FIRST|SERIAL_EXECUTION|DO_NOTHING|NONE"
                + "|null|null|null|null|null", job("shellJobHandler"));
    }

    @Test
    void secondStartAddsOnlyMissingJobsBeyondTheFirstPage() {
        // Group 7 matches exactly. Group 8 only contains the appname, so the admin's
        // contains-match returns it and it must be dropped.
        admin.groups.add(row(7, "appname", APPNAME));
        admin.groups.add(row(8, "appname", APPNAME + "-other"));
        // The 100 foreign jobs fill the first page exactly, which pushes the existing
        // cronJobHandler of group 7 onto the second page. fixRateJobHandler belongs to group 8 and
        // does not count.
        for (int i = 0; i < 100; i++) {
            admin.jobs.add(row(i, "executorHandler", "otherJobHandler" + i));
            admin.jobs.get(i).put("jobGroup", 7);
        }
        admin.jobs.add(row(100, "executorHandler", "cronJobHandler"));
        admin.jobs.get(100).put("jobGroup", 7);
        admin.jobs.add(row(101, "executorHandler", "fixRateJobHandler"));
        admin.jobs.get(101).put("jobGroup", 8);

        start();
        // The second start must add nothing: the 102 seeded rows plus fixRate, shell and newJob
        // for group 7 give 105.
        start();
        assertEquals(2, admin.groups.size());
        assertEquals(105, admin.jobs.size());
        // Only rows saved by the stub hold a string jobGroup and an executorTimeout, so this
        // counts the three added jobs.
        assertEquals(3, admin.jobs.stream().filter(job -> "7".equals(job.get("jobGroup")) && job.get("executorTimeout") != null).count());
    }

    @ParameterizedTest
    @ValueSource(strings = {"--xxl.job.admin.password=", "--xxl.job.executor.title=", "--xxl.job.admin.password=wrong", "--xxl.job.admin.addresses=http://127.0.0.1:1"})
    void badSetUpRegistersNothingAndTheApplicationStarts(String arg) {
        start(arg);
        assertEquals(0, admin.groups.size());
    }

    @Test
    void severalExecutorsWithTheAppnameGetNoJobs() {
        // With two executors sharing the exact appname, no job is expected to be registered.
        admin.groups.add(row(7, "appname", APPNAME));
        admin.groups.add(row(8, "appname", APPNAME));
        start();
        assertEquals(0, admin.jobs.size());
    }
}

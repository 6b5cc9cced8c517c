/*
 * Runs once after the Spring context has started and registers XXL-Job executors and scheduled
 * jobs. It scans singleton beans for methods that carry both XxlJob and AutoRegister, then checks
 * that credentials and an executor title are set. It logs in through RemoteCall and makes sure
 * exactly one executor for appname exists, creating it if there are none. It then creates a job
 * for each handler that this executor does not already have. Control runs from run to
 * registerCheck, registerExecutor, registerScheduler and generateSchedulerConfig, and the login
 * cookie is passed to every later remote call.
 */
package plus.easydo.starter.job.auto.config;

import cn.hutool.core.util.StrUtil;

import com.xxl.job.core.handler.annotation.XxlJob;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;

import plus.easydo.core.exception.BaseException;
import plus.easydo.starter.job.auto.annotion.AutoRegister;
import plus.easydo.starter.job.auto.call.RemoteCall;
import plus.easydo.starter.job.auto.model.ExecutorInfo;
import plus.easydo.starter.job.auto.model.SchedulerInfo;

/**
 * @Description 自动添加调度配置
 */
@Configuration
public class AutoRegisterConfig implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(AutoRegisterConfig.class);

    /**
     * Every call to the admin server goes through this bean, and the cookie from getCookie is the
     * session used for each later call.
     */
    @Autowired
    private RemoteCall remoteCall;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Passed as the url to every remote call. It has no default, so Spring cannot resolve it and
     * startup fails if the property is missing.
     */
    @Value("${xxl.job.admin.addresses}")
    private String address;

    /**
     * The executor is found, and created if absent, under this name, and its id becomes the
     * jobGroup of each new job.
     */
    @Value("${xxl.job.executor.appname}")
    private String appname;

    /**
     * Defaults to empty, and a blank title makes registerCheck skip all registration.
     */
    @Value("${xxl.job.executor.title:}")
    private String title;

    /**
     * Both username and password default to empty, and if either is blank no login is attempted.
     */
    @Value("${xxl.job.admin.username:}")
    private String username;

    @Value("${xxl.job.admin.password:}")
    private String password;

    @Override
    public void run(String... args) throws Exception {
        // 定义一个Map集合，用于存储需要注册的调度器信息
        Map<XxlJob, AutoRegister> map = new HashMap<>(4);
        // 获取Spring中所有Bean的名称集合
        String[] beanDefinitionNames = applicationContext.getBeanNamesForType(Object.class, false, true);
        // 遍历Bean名称集合，并解析注解信息
        for (String beanDefinitionName : beanDefinitionNames) {
            // The names come from a singleton-only lookup that allows eager init, so prototype
            // beans are never scanned.
            Object bean = applicationContext.getBean(beanDefinitionName);

            Map<Method, XxlJob> annotatedJob;
            Map<Method, AutoRegister> annotatedScheduler;
            try {
                // selectMethods keeps only methods whose lookup returned non-null.
                // findMergedAnnotation also finds the annotation when it is used as a
                // meta-annotation.
                annotatedJob = MethodIntrospector.selectMethods(bean.getClass(),
                        (MethodIntrospector.MetadataLookup<XxlJob>) method -> AnnotatedElementUtils.findMergedAnnotation(method, XxlJob.class));
                annotatedScheduler = MethodIntrospector.selectMethods(bean.getClass(),
                        (MethodIntrospector.MetadataLookup<AutoRegister>) method -> AnnotatedElementUtils.findMergedAnnotation(method, AutoRegister.class));
            } catch (Exception ex) {
                log.warn("xxl-job auto register resolve error for bean[{}].", beanDefinitionName, ex);
                log.warn("[{}]类获取注解异常, 停止自动添加执行器和调度器", beanDefinitionName);
                // A failure on one bean ends the whole run, so nothing is registered, not even
                // pairs collected from earlier beans.
                return;
            }
            // 将注解信息放入Map集合中
            for (Map.Entry<Method, AutoRegister> methodAutoSchedulerEntry : annotatedScheduler.entrySet()) {
                Method method = methodAutoSchedulerEntry.getKey();
                AutoRegister autoRegister = methodAutoSchedulerEntry.getValue();
                // Method equality compares the declaring class, the name and the parameter types,
                // so a method is paired only when both scans found it.
                XxlJob xxlJob = annotatedJob.get(method);
                if (Objects.isNull(xxlJob)) {
                    log.warn("[{}]类中没有添加XxlJob注解,不能将其添加调度器", beanDefinitionName);
                    continue;
                }
                // Annotations compare equal by their member values. If two methods have identical
                // XxlJob values, only the last AutoRegister is kept.
                map.put(xxlJob, autoRegister);
            }
        }

        // 校验并注册调度器
        registerCheck(map);
    }

    /**
     * 校验并注册执行器及调度器
     *
     * @param map 调度器映射关系
     */
    private void registerCheck(Map<XxlJob, AutoRegister> map) {
        // 如果映射关系为空，则不执行注册操作
        if (map.isEmpty()) {
            // With nothing to register, no login or remote call is made.
            return;
        }

        if (StrUtil.isBlank(username) || StrUtil.isBlank(password)) {
            log.warn("xxl-job账号或密码为空,停止自动添加执行器和调度器");
            return;
        }

        if(StrUtil.isBlank(title)){
            log.warn("xxl-job执行器名称为空,停止自动添加执行器和调度器");
            return;
        }

        // 注册执行器
        try {
            // Any exception from the remote steps is logged here and not rethrown, and that
            // includes the BaseException from registerScheduler. Application startup therefore
            // continues.
            registerExecutor(map);
        } catch (Exception e) {
            log.warn("xxl-job自动添加异常,停止自动添加", e);
        }
    }

    /**
     * 注册执行器和调度器
     * <p>
     * 该方法主要用于初始化执行器信息,并添加执行器和调度器
     * 它首先通过远程调用获取执行器列表,检查是否存在重复执行器,
     * 然后根据执行器存在与否决定是否注册新执行器,
     * 最后,它会将注册好的执行器信息以及调度器信息传递给注册调度器方法进行进一步处理
     *
     * @param map 存储自动注册信息的Map,包括调度器和触发器信息
     */
    private void registerExecutor(Map<XxlJob, AutoRegister> map) {
        // 获取登录的Cookie
        String cookie = remoteCall.getCookie(address, username, password);

        // 查询执行器，如果相同appName的执行器只有一个，则填充执行器ID
        List<ExecutorInfo> executorInfos = remoteCall.executorList(cookie, address, appname);
        // With two or more executors for the same appname the target group would be ambiguous, so
        // the run stops before anything is created.
        if (executorInfos.size() > 1) {
            log.warn("xxl-job中存在多个[{}]执行器,已停止自动注册功能", appname);
            return;
        }

        // 执行器不存在时添加执行器
        if (executorInfos.size() == 1) {
            log.info("++++++++++[{}]执行器已存在++++++++++", appname);
        } else {
            ExecutorInfo executorInfo = new ExecutorInfo();
            executorInfo.setAppname(appname);
            executorInfo.setTitle(title);
            executorInfo.setAddressType(0);
            // executorInfos still holds the empty list from before this call, which tells
            // registerScheduler to query again for the new id.
            remoteCall.executorRegister(cookie, address, executorInfo);
            log.info("++++++++++[{}]执行器添加成功++++++++++", appname);
        }

        // 注册调度器
        registerScheduler(cookie, executorInfos, map);
    }

    /**
     * 根据给定的cookie、执行器信息列表以及调度映射,注册调度器
     * 此方法用于在任务调度系统中注册并管理任务调度程序
     * 它首先确定执行器ID,然后检查是否存在已注册的调度器
     * 如果不存在,则根据提供的调度映射创建新的调度器信息对象,并进行注册
     *
     * @param cookie        用于身份验证的cookie字符串
     * @param executorInfos 执行器信息列表,包含所有可用的执行器信息
     * @param map           调度映射,将XxlJob与对应的自动注册信息进行映射
     */
    private void registerScheduler(String cookie, List<ExecutorInfo> executorInfos, Map<XxlJob, AutoRegister> map) {
        int id;
        // If the first query found one executor, its id is used directly. If it found none (the
        // executor was just created), the list is fetched a second time. Zero results on that
        // second fetch are treated as an error.
        if (executorInfos.size() == 1) {
            // 如果只有一个匹配的执行器,直接获取其ID
            id = executorInfos.get(0).getId();
        } else {
            // 如果有多个或没有匹配的执行器,重新查询执行器列表
            executorInfos = remoteCall.executorList(cookie, address, appname);
            if (executorInfos.size() > 1) {
                // 如果存在多个匹配的执行器,停止自动注册并记录警告信息
                log.warn("xxl-job中存在多个[{}]执行器,已停止自动注册功能", appname);
                return;
            }
            if (executorInfos.isEmpty()) {
                // 如果没有找到匹配的执行器,抛出异常并记录错误信息
                log.warn("[{}]执行器注册异常,未获取到上文所注册的执行器", appname);
                // registerCheck catches this exception, so it ends the run with a log entry and
                // does not stop the application.
                throw new BaseException("500", appname + "执行器自动注册异常, 未获取到上文所注册的执行器");
            }

            id = executorInfos.get(0).getId();
        }

        // 通过远程调用获取调度器列表,用于后续比对和注册
        List<SchedulerInfo> schedulerInfos = remoteCall.schedulerList(cookie, address, id);

        // 提取已有调度器的执行处理器列表,用于识别重复注册的任务
        List<String> executorHandlerList = schedulerInfos.stream().map(SchedulerInfo::getExecutorHandler).collect(Collectors.toList());

        // 遍历调度映射,对每个任务进行注册或记录日志
        for (Map.Entry<XxlJob, AutoRegister> xxlJobAutoRegisterEntry : map.entrySet()) {
            XxlJob xxlJob = xxlJobAutoRegisterEntry.getKey();
            // A job is identified only by its handler name within this executor group. If the name
            // already exists the job is skipped, so changed AutoRegister settings on an existing
            // handler are never sent.
            String executorHandler = xxlJob.value();

            // 如果任务已存在注册列表中,则记录其已存在的信息并跳过
            if (executorHandlerList.contains(executorHandler)) {
                log.info("++++++++++[{}]调度器已存在++++++++++", executorHandler);
                continue;
            }

            // 构造调度器信息对象,设置调度相关的各项配置
            AutoRegister autoRegister = xxlJobAutoRegisterEntry.getValue();
            SchedulerInfo schedulerInfo = new SchedulerInfo();
            schedulerInfo.setJobGroup(id);
            schedulerInfo.setJobDesc(autoRegister.desc());
            schedulerInfo.setExecutorHandler(executorHandler);
            schedulerInfo.setAlarmEmail(autoRegister.alarmEmail());
            schedulerInfo.setAuthor(autoRegister.author());
            schedulerInfo.setChildJobId(autoRegister.childJobId());
            // Enum settings are sent as their string codes (getStrategy or getCode), not as
            // constant names.
            schedulerInfo.setExecutorBlockStrategy(autoRegister.executorBlockStrategy().getStrategy());
            schedulerInfo.setExecutorRouteStrategy(autoRegister.executorRouteStrategy().getStrategy());
            schedulerInfo.setGlueType(autoRegister.glueType().getCode());
            schedulerInfo.setExecutorTimeout(autoRegister.executorTimeout());
            schedulerInfo.setExecutorFailRetryCount(autoRegister.executorFailRetryCount());
            schedulerInfo.setExecutorParam(autoRegister.executorParam());
            schedulerInfo.setGlueRemark(autoRegister.glueRemark());
            schedulerInfo.setGlueSource(autoRegister.glueSource());
            schedulerInfo.setMisfireStrategy(autoRegister.misfireStrategy().getCode());

            // The schedule fields are filled last, from scheduleType and scheduleConf.
            generateSchedulerConfig(autoRegister, schedulerInfo);
            log.debug("SchedulerInfo:{}", schedulerInfo);
            // 通过远程调用注册调度器信息
            remoteCall.schedulerRegister(cookie, address, schedulerInfo);
            log.info("++++++++++[{}]调度器添加完成++++++++++", executorHandler);
        }
    }

    /**
     * 生成调度配置
     * 根据自动注册的配置信息，生成不同类型的调度配置，包括CRON和FIX_RATE类型的调度配置。
     *
     * @param autoRegister 自动注册的配置信息，包含调度类型和相关参数。
     * @param schedulerInfo 调度信息，将根据自动注册的配置信息生成相应的调度配置。
     */
    private void generateSchedulerConfig(AutoRegister autoRegister, SchedulerInfo schedulerInfo) {
        // The type string is always stored. For types other than CRON and FIX_RATE, this method
        // sets no schedule configuration fields.
        String scheduleType = autoRegister.scheduleType().getType();
        schedulerInfo.setScheduleType(scheduleType);
        // For CRON, one expression such as "0 0/5 * * * ?" is copied into scheduleConf,
        // scheduleConfCron and cronGenDisplay.
        if (scheduleType.equals(ScheduleTypeEnum.CRON.getType())) {
            schedulerInfo.setScheduleConf(autoRegister.scheduleConf());
            schedulerInfo.setScheduleConfCron(autoRegister.scheduleConf());
            schedulerInfo.setCronGenDisplay(autoRegister.scheduleConf());
        }
        // For FIX_RATE, the same scheduleConf value, for example "30", is written into the main
        // conf field and into both the fix-rate and fix-delay fields.
        if (scheduleType.equals(ScheduleTypeEnum.FIX_RATE.getType())) {
            schedulerInfo.setScheduleConf(autoRegister.scheduleConf());
            schedulerInfo.setScheduleConfFixRate(autoRegister.scheduleConf());
            schedulerInfo.setScheduleConfFixDelay(autoRegister.scheduleConf());
        }

    }

}

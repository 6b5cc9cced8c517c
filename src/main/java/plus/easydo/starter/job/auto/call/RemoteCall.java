package plus.easydo.starter.job.auto.call;

import java.util.List;

import plus.easydo.starter.job.auto.model.ExecutorInfo;
import plus.easydo.starter.job.auto.model.SchedulerInfo;

/**
 * XXL Job 相关方法接口
 *
 */
public interface RemoteCall {


    /**
     * 获取登录cookie
     *
     * @param url      注册地址
     * @param username 用户名
     * @param password 密码
     * @return 返回登录后的cookie
     */
    String getCookie(String url, String username, String password);

    /**
     * 查执行器
     *
     * @param cookie  cookie
     * @param url     注册地址
     * @param appname appname 执行器名称
     */
    List<ExecutorInfo> executorList(String cookie, String url, String appname);

    /**
     * 新增执行器
     *
     * @param cookie       cookie
     * @param url          注册地址
     * @param executorInfo 执行器信息
     */
    void executorRegister(String cookie, String url, ExecutorInfo executorInfo);

    /**
     * 查调度器
     *
     * @param cookie cookie
     * @param url    注册地址
     * @param id     执行器ID
     */
    List<SchedulerInfo> schedulerList(String cookie, String url, Integer id);

    /**
     * 新增调度器
     *
     * @param cookie        cookie
     * @param url           注册地址
     * @param schedulerInfo 调度器信息
     */
    void schedulerRegister(String cookie, String url, SchedulerInfo schedulerInfo);

}

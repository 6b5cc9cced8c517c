/*
 * Calls the XXL-Job admin through HTTP form posts. getCookie logs in and returns a ready
 * "name=value" cookie string, and every other method needs that string to list or create executors
 * and jobs. Each response goes through check, which parses the JSON body and throws BaseException
 * when its code is not 200. The two list methods share pageList, which fetches pages of PAGE_SIZE
 * rows until recordsFiltered rows are collected.
 */
package plus.easydo.starter.job.auto.call;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import plus.easydo.core.exception.BaseException;
import plus.easydo.starter.job.auto.model.ExecutorInfo;
import plus.easydo.starter.job.auto.model.SchedulerInfo;

/**
 * @Description 通过xxl-job admin的HTTP接口实现的远程调用
 */
@Component
public class RemoteCallImpl implements RemoteCall {

    /**
     * 登录cookie名称
     */
    private static final String LOGIN_COOKIE = "XXL_JOB_LOGIN_IDENTITY";

    /**
     * 分页查询每页条数
     */
    private static final int PAGE_SIZE = 100;

    @Override
    public String getCookie(String url, String username, String password) {
        Map<String, Object> form = new HashMap<>(4);
        form.put("userName", username);
        form.put("password", password);
        form.put("ifRemember", "on");
        HttpResponse response = HttpRequest.post(url + "/login").form(form).execute();
        check(response);
        // The result is already in the form HttpRequest.cookie takes, so callers pass it on
        // unchanged; a wrong password has already thrown in check.
        return LOGIN_COOKIE + "=" + response.getCookieValue(LOGIN_COOKIE);
    }

    @Override
    public List<ExecutorInfo> executorList(String cookie, String url, String appname) {
        // A fresh map is needed for each call because pageList writes start and length into it.
        Map<String, Object> form = new HashMap<>(4);
        form.put("appname", appname);
        // admin按"包含"匹配appname, 这里只保留appname相同的执行器
        return pageList(cookie, url + "/jobgroup/pageList", form).stream()
                .map(row -> row.toBean(ExecutorInfo.class))
                .filter(executorInfo -> appname.equals(executorInfo.getAppname()))
                .collect(Collectors.toList());
    }

    @Override
    public void executorRegister(String cookie, String url, ExecutorInfo executorInfo) {
        // beanToMap turns each ExecutorInfo property into a form field, so the property names must
        // stay equal to the admin's field names.
        check(HttpRequest.post(url + "/jobgroup/save").cookie(cookie).form(BeanUtil.beanToMap(executorInfo)).execute());
    }

    @Override
    public List<SchedulerInfo> schedulerList(String cookie, String url, Integer id) {
        Map<String, Object> form = new HashMap<>(4);
        form.put("jobGroup", id);
        form.put("triggerStatus", -1);
        return pageList(cookie, url + "/jobinfo/pageList", form).stream()
                .map(row -> row.toBean(SchedulerInfo.class))
                .collect(Collectors.toList());
    }

    @Override
    public void schedulerRegister(String cookie, String url, SchedulerInfo schedulerInfo) {
        // remove returns the value it takes out, so each put below moves it to the admin's key.
        // For example, scheduleConfCron "0 0/5 * * * ?" is sent as schedule_conf_CRON; a renamed
        // property would leave the admin key holding null.
        Map<String, Object> form = BeanUtil.beanToMap(schedulerInfo);
        // 这四个字段在admin的表单中另有名称
        form.put("cronGen_display", form.remove("cronGenDisplay"));
        form.put("schedule_conf_CRON", form.remove("scheduleConfCron"));
        form.put("schedule_conf_FIX_RATE", form.remove("scheduleConfFixRate"));
        form.put("schedule_conf_FIX_DELAY", form.remove("scheduleConfFixDelay"));
        check(HttpRequest.post(url + "/jobinfo/add").cookie(cookie).form(form).execute());
    }

    /**
     * 逐页查询, 返回全部记录
     */
    private List<JSONObject> pageList(String cookie, String url, Map<String, Object> form) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject page;
        do {
            // start is the count already collected. With 101 matching rows, the first request asks
            // start 0 length 100 and the second start 100, which brings one row; 101 is not below
            // 101, so the loop ends. A missing recordsFiltered reads as 0 and stops after the
            // first page.
            form.put("start", rows.size());
            form.put("length", PAGE_SIZE);
            page = check(HttpRequest.post(url).cookie(cookie).form(form).execute());
            JSONArray data = page.getJSONArray("data");
            // An empty page stops the loop even when recordsFiltered promised more, so a list that
            // shrinks meanwhile cannot make it spin.
            if (data == null || data.isEmpty()) {
                break;
            }
            rows.addAll(data.toList(JSONObject.class));
        } while (rows.size() < page.getInt("recordsFiltered", 0));
        return rows;
    }

    /**
     * 解析admin的应答, code不为200时抛出异常
     */
    private JSONObject check(HttpResponse response) {
        JSONObject json = JSONUtil.parseObj(response.body());
        // The paged list bodies carry only data and counts, so the missing code defaults to 200
        // and they pass; msg may be null in the thrown exception.
        int code = json.getInt("code", 200);
        if (code != 200) {
            throw new BaseException(String.valueOf(code), json.getStr("msg"));
        }
        return json;
    }
}

/*
 * Answers the admin endpoints from in-memory lists and checks far less than the real admin: only
 * the login cookie, blank required fields and, for jobs, an existing executor id.
 */
package plus.easydo.stub;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * @Description XXL-Job admin 的替身(stand-in), 不是真正的admin: 只用于测试和示例.
 * 基于JDK的HttpServer, 在内存中回答starter用到的五个接口: 登录, 执行器查询/新增, 任务查询/新增.
 * 启动参数: 端口 用户名 密码 (默认 8080 admin 123456)
 */
public class XxlJobAdminStub {

    private static final String LOGIN_COOKIE = "XXL_JOB_LOGIN_IDENTITY";

    /** 执行器(job group), 测试可直接读写 */
    public final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();

    /** 任务(job info), 测试可直接读写 */
    public final List<Map<String, Object>> jobs = new CopyOnWriteArrayList<>();

    private final AtomicInteger ids = new AtomicInteger();

    private final String token = UUID.randomUUID().toString();

    private final String username;

    private final String password;

    private final HttpServer server;

    public XxlJobAdminStub(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        XxlJobAdminStub stub = new XxlJobAdminStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "123456");
        System.out.println("XXL-Job admin stand-in on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>(32);
        for (String pair : IoUtil.read(exchange.getRequestBody(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer;
        if ("/login".equals(path)) {
            if (username.equals(form.get("userName")) && password.equals(form.get("password"))) {
                exchange.getResponseHeaders().add("Set-Cookie", LOGIN_COOKIE + "=" + token + "; Path=/");
                answer = result(200, null, null);
            } else {
                answer = result(500, "账号或密码错误", null);
            }
        } else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).contains(LOGIN_COOKIE + "=" + token)) {
            answer = result(500, "未登录", null);
        } else if ("/jobgroup/pageList".equals(path)) {
            answer = page(groups, form, "appname", "title");
        } else if ("/jobgroup/save".equals(path)) {
            // Only a blank appname or title is refused here; the real admin also rejects an
            // appname shorter than 4 or longer than 64 characters.
            answer = save(groups, form, "appname", "title");
        } else if ("/jobinfo/pageList".equals(path)) {
            answer = page(jobs, form, "jobGroup", "jobDesc", "executorHandler", "author");
        } else if (!"/jobinfo/add".equals(path)) {
            answer = result(404, "not found: " + path, null);
        } else if (groups.stream().noneMatch(group -> String.valueOf(group.get("id")).equals(form.get("jobGroup")))) {
            answer = result(500, "请选择执行器", null);
        } else {
            // executorHandler is required for every glue type and scheduleConf is never checked
            // here. The real admin requires a handler only for BEAN jobs and rejects an invalid
            // cron expression.
            answer = save(jobs, form, "jobDesc", "author", "scheduleType", "executorHandler");
        }
        byte[] body = JSONUtil.toJsonStr(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * 按条件过滤(jobGroup 相等, 其余为"包含"), 再按 start/length 分页
     */
    private Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> form, String... filters) {
        List<Map<String, Object>> found = rows.stream().filter(row -> {
            for (String key : filters) {
                String wanted = form.get(key);
                String value = String.valueOf(row.get(key));
                if (StrUtil.isNotEmpty(wanted) && !("jobGroup".equals(key) ? value.equals(wanted) : value.contains(wanted))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
        int start = Math.min(Convert.toInt(form.get("start"), 0), found.size());
        int end = Math.min(start + Convert.toInt(form.get("length"), 10), found.size());
        Map<String, Object> answer = new HashMap<>(4);
        answer.put("recordsTotal", found.size());
        answer.put("recordsFiltered", found.size());
        answer.put("data", found.subList(start, end));
        return answer;
    }

    /**
     * 校验必填项后以新ID保存
     */
    private Map<String, Object> save(List<Map<String, Object>> rows, Map<String, String> form, String... required) {
        for (String key : required) {
            if (StrUtil.isBlank(form.get(key))) {
                return result(500, key + " 不能为空", null);
            }
        }
        Map<String, Object> row = new HashMap<>(form);
        row.put("id", ids.incrementAndGet());
        rows.add(row);
        return result(200, null, String.valueOf(row.get("id")));
    }

    private static Map<String, Object> result(int code, String msg, String content) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("code", code);
        result.put("msg", msg);
        result.put("content", content);
        return result;
    }
}

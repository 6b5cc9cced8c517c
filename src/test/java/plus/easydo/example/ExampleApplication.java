/*
 * Spring Boot entry point, which AutoRegisterTest starts without a web server alongside an extra
 * job class.
 */
package plus.easydo.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * @Description 示例应用: 启动时由starter自动注册执行器和 ExampleJobs 中的调度器
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}

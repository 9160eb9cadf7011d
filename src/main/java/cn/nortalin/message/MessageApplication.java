/*
 * Boots the Spring Boot application and scans both this package and the com.goldgov.nortalin
 * package for components.
 */
package cn.nortalin.message;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the message centre.
 */
@SpringBootApplication(scanBasePackages = {"cn.nortalin.message", "com.goldgov.nortalin"})
public class MessageApplication {

    public static void main(String[] args) {
        SpringApplication.run(MessageApplication.class, args);
    }
}

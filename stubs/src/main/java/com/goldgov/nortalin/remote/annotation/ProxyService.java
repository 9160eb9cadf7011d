package com.goldgov.nortalin.remote.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the platform's remote service marker: the interface is served by another module
 * under serviceName. Here the provider is a bean of this process (see LoggingMultiCoreService).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyService {

    String serviceName();
}

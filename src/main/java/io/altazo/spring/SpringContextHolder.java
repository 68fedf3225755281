/*
 * Lets code outside Spring reach the application context.
 */
package io.altazo.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Keeps the Spring context it is handed as a bean.
 */
public class SpringContextHolder implements ApplicationContextAware {

    /**
     * Static, so every instance shares it. It is null until Spring calls the setter, and a later
     * context replaces an earlier one.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextHolder.applicationContext = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}

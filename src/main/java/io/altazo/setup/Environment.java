/*
 * Collects what the JAX-RS plugin deploys: resource and provider classes, resource and provider
 * instances, and an optional Application. The getters hand out the live lists, so callers add to
 * them directly, as the example and tests do before starting.
 */
package io.altazo.setup;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the JAX-RS plugin deploys; the start fills the lists.
 */
public class Environment {

    /**
     * Static, so every Environment shares this one logger.
     */
    private static Logger logger = LoggerFactory.getLogger(Environment.class);

    private final Configuration configuration;
    /**
     * Classes for the deployment to instantiate. The instance lists below are registered as
     * objects that already exist.
     */
    private final List<Class<?>> jaxrsResourcesClasses = new ArrayList<>();
    private final List<Class<?>> jaxrsProviderClasses = new ArrayList<>();
    private final List<Object> jaxrsResources = new ArrayList<>();
    private final List<Object> jaxrsProvider = new ArrayList<>();
    /**
     * Null until setApplication is called. The tests show that singletons from a given Application
     * take effect.
     */
    private Application application;

    public Environment(Configuration configuration) {
        this.configuration = configuration;
    }

    public Logger logger() {
        return logger;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public List<Class<?>> getJaxrsResourcesClasses() {
        return jaxrsResourcesClasses;
    }

    public List<Class<?>> getJaxrsProviderClasses() {
        return jaxrsProviderClasses;
    }

    public List<Object> getJaxrsResources() {
        return jaxrsResources;
    }

    public List<Object> getJaxrsProvider() {
        return jaxrsProvider;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

/*
 * Registers Spring beans with a started RESTEasy deployment. Each bean annotated @Provider is
 * added to the provider factory as the existing instance. Each bean annotated @Path is registered
 * through a SpringResourceFactory, so the bean is fetched from Spring again on every request.
 * Providers are registered before resources.
 */
package io.altazo.jaxrs.resteasy.spring;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.Registry;
import org.jboss.resteasy.spi.ResourceFactory;
import org.jboss.resteasy.spi.ResteasyProviderFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class SpringProcessor {

    private static Logger logger = LoggerFactory.getLogger(SpringProcessor.class);

    private final Registry registry;
    private final ResteasyProviderFactory providerFactory;

    public SpringProcessor(Registry registry, ResteasyProviderFactory providerFactory) {
        this.registry = registry;
        this.providerFactory = providerFactory;
    }

    public void process(ApplicationContext applicationContext) {
        applicationContext.getBeansWithAnnotation(Provider.class).entrySet()
                .forEach(provider -> {
                    logger.info("registering provider instance for [{}=>{}]", provider.getKey(), provider.getValue().getClass());
                    // The bean instance itself is registered, so one object serves every request.
                    providerFactory.registerProviderInstance(provider.getValue());
                });

        // Copying the entries into a HashSet means resources are registered in hash order, not in
        // the context's order.
        Set<Map.Entry<String, Object>> resources = Sets.newHashSet();
        resources.addAll(applicationContext.getBeansWithAnnotation(Path.class).entrySet());

        resources.forEach(resource -> {
            // Only the bean's runtime class is kept, and the factory looks the bean up by that
            // class later.
            ResourceFactory resourceFactory = new SpringResourceFactory(applicationContext,
                    resource.getValue().getClass());
            logger.info("add resources [{}]", resource.getKey());
            registry.addResourceFactory(resourceFactory);
        });
    }
}

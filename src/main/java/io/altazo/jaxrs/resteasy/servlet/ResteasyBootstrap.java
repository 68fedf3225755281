/*
 * Starts RESTEasy when the servlet context initializes. It builds a deployment from the servlet
 * context, fills it with the resources, providers and application held by the Environment, and
 * starts it. It then registers Spring beans into the live registry and provider factory. Finally
 * it publishes those objects as servlet context attributes.
 */
package io.altazo.jaxrs.resteasy.servlet;

import io.altazo.Context;
import io.altazo.jaxrs.resteasy.spring.SpringProcessor;
import io.altazo.setup.Environment;
import io.altazo.spring.SpringContextHolder;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.plugins.server.servlet.ListenerBootstrap;
import org.jboss.resteasy.spi.Registry;
import org.jboss.resteasy.spi.ResteasyDeployment;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

public class ResteasyBootstrap extends org.jboss.resteasy.plugins.server.servlet.ResteasyBootstrap {

    final Environment environment;

    public ResteasyBootstrap(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        ServletContext servletContext = event.getServletContext();
        // Makes the ServletContext reachable through Context's data map while startup runs.
        Context.getContextDataMap().put(ServletContext.class, servletContext);
        // This attribute is set before ListenerBootstrap is created. The deployment that is
        // actually started is the one createDeployment returns, and it is kept in the inherited
        // deployment field.
        servletContext.setAttribute(ResteasyDeployment.class.getName(),
                new io.altazo.jaxrs.resteasy.ResteasyDeployment());
        ListenerBootstrap config = new ListenerBootstrap(event.getServletContext());
        deployment = config.createDeployment();
        deployment.setAsyncJobServiceEnabled(environment.getConfiguration().isAsync());
        // Resources and providers are passed both as class names, for RESTEasy to instantiate, and
        // as ready-made instances from the Environment.
        deployment.setResourceClasses(environment.getJaxrsResourcesClasses().stream()
                .map(resource -> resource.getName()).collect(Collectors.toList()));
        deployment.setProviderClasses(environment.getJaxrsProviderClasses().stream()
                .map(provider -> provider.getName()).collect(Collectors.toList()));
        deployment.setResources(environment.getJaxrsResources());
        deployment.setProviders(environment.getJaxrsProvider());
        deployment.setApplication(environment.getApplication());

        // start builds the registry, provider factory and dispatcher, so the reads below must come
        // after it.
        deployment.start();

        Registry registry = deployment.getRegistry();
        ResteasyProviderFactory factory = deployment.getProviderFactory();
        // Spring-managed @Provider and @Path beans are added on top of what the Environment
        // supplied.
        SpringProcessor springProcessor = new SpringProcessor(registry, factory);
        springProcessor.process(SpringContextHolder.getApplicationContext());

        // Each object is stored under its interface's class name, the key RESTEasy's servlet
        // dispatchers use to look it up.
        servletContext.setAttribute(ResteasyProviderFactory.class.getName(), deployment.getProviderFactory());
        servletContext.setAttribute(Dispatcher.class.getName(), deployment.getDispatcher());
        servletContext.setAttribute(Registry.class.getName(), deployment.getRegistry());
        // Reached only if every earlier step succeeds, because an exception anywhere above skips
        // it.
        Context.removeContextDataLevel();
    }
}

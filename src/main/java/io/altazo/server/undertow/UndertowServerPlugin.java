/*
 * Runs a JaxrsPlugin inside an embedded Undertow servlet container. start builds a deployment from
 * the plugin's listener and either its servlet or its filter, deploys it, and serves it over HTTP
 * on the loopback address.
 */
package io.altazo.server.undertow;

import io.altazo.jaxrs.JaxrsPlugin;
import io.altazo.server.ServerMarker;
import io.altazo.server.ServerPlugin;
import io.undertow.Undertow;
import io.undertow.servlet.Servlets;
import io.undertow.servlet.api.DeploymentInfo;
import io.undertow.servlet.api.DeploymentManager;
import io.undertow.servlet.util.ImmediateInstanceFactory;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class UndertowServerPlugin implements ServerPlugin {

    @Override
    public ServerMarker marker() {
        return ServerMarker.UNDERTOW;
    }

    /**
     * Deploys the plugin's listener with its servlet, or its filter, on /* and serves on
     * 127.0.0.1.
     */
    public Undertow start(JaxrsPlugin jaxrsPlugin, int port, boolean filter) throws ServletException {
        // ImmediateInstanceFactory hands Undertow the plugin's own instances instead of letting
        // the container create new ones. The listener is added in both modes.
        DeploymentInfo deploymentInfo = Servlets.deployment()
                .setClassLoader(getClass().getClassLoader())
                .setContextPath("/")
                .setDeploymentName("jaxrs")
                .addListener(Servlets.listener(ServletContextListener.class,
                        new ImmediateInstanceFactory<>(jaxrsPlugin.servletContextListeners().get())));
        if (filter) {
            deploymentInfo.addFilter(Servlets.filter("jaxrs", Filter.class,
                    new ImmediateInstanceFactory<>(jaxrsPlugin.filter().get())).setAsyncSupported(true))
                    .addFilterUrlMapping("jaxrs", "/*", DispatcherType.REQUEST);
        } else {
            // Servlet mode: the plugin's servlet takes every path under the root context.
            deploymentInfo.addServlet(Servlets.servlet("jaxrs", HttpServlet.class,
                    new ImmediateInstanceFactory<>(jaxrsPlugin.servlet().get())).addMapping("/*")
                    .setAsyncSupported(true));
        }
        // deploy() must come before start(), which returns the HttpHandler that the Undertow
        // listener uses.
        DeploymentManager manager = Servlets.defaultContainer().addDeployment(deploymentInfo);
        manager.deploy();
        Undertow undertow = Undertow.builder().addHttpListener(port, "127.0.0.1")
                .setHandler(manager.start()).build();
        undertow.start();
        return undertow;
    }
}

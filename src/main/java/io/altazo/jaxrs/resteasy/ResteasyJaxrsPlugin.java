/*
 * Supplies RESTEasy's servlet, filter and bootstrap listener to the host server as a JaxrsPlugin,
 * either as new instances or as classes for the server to instantiate. During build it also
 * rewrites a Jackson provider class when the server is Undertow. The Environment stored by build
 * is later handed to each ResteasyBootstrap, so build has to run before servletContextListeners is
 * called.
 */
package io.altazo.jaxrs.resteasy;

import io.altazo.jaxrs.JaxrsMark;
import io.altazo.jaxrs.JaxrsPlugin;
import io.altazo.jaxrs.resteasy.servlet.ResteasyBootstrap;
import io.altazo.server.ServerMarker;
import io.altazo.server.ServerPlugin;
import io.altazo.server.ServerPluginLoader;
import io.altazo.setup.Environment;

import java.util.Optional;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import javax.servlet.Filter;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.jboss.resteasy.plugins.server.servlet.Filter30Dispatcher;
import org.jboss.resteasy.plugins.server.servlet.HttpServlet30Dispatcher;
import org.springframework.context.ApplicationContext;

public class ResteasyJaxrsPlugin implements JaxrsPlugin {

    ApplicationContext applicationContext;

    Environment environment;

    /**
     * environment must be stored first, since rewriteJacksonProvider logs through it and
     * servletContextListeners passes it on.
     */
    @Override
    public void build(Environment environment) throws Exception {
        this.environment = environment;
        environment.logger().info("Jaxrs plugin [{}]", mark());
        // Runs during build so the patched class is defined before anything loads
        // ResteasyJackson2Provider, because javassist cannot redefine a class its loader has
        // already loaded.
        rewriteJacksonProvider();
    }

    @Override
    public JaxrsMark mark() {
        return JaxrsMark.RESTEASY;
    }

    public void applicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Optional<Class<? extends HttpServlet>> servletClass() {
        return Optional.of(HttpServlet30Dispatcher.class);
    }

    @Override
    public Optional<ServletContextListener> servletContextListeners() {
        // Each call creates a new bootstrap around the stored environment, which is still null if
        // build has not run.
        return Optional.of(new ResteasyBootstrap(environment));
    }

    @Override
    public Optional<Class<? extends ServletContextListener>> servletContextListenersClass() {
        return Optional.of(ResteasyBootstrap.class);
    }

    @Override
    public Optional<HttpServlet> servlet() {
        return Optional.of(new HttpServlet30Dispatcher());
    }

    @Override
    public Optional<Filter> filter() {
        return Optional.of(new Filter30Dispatcher());
    }

    @Override
    public Optional<Class<? extends Filter>> filterClass() {
        return Optional.of(Filter30Dispatcher.class);
    }

    private void rewriteJacksonProvider() throws Exception {
        // The loader's current server is cast to ServerPlugin to read its marker; for any server
        // other than Undertow the provider is left unchanged.
        ServerMarker serverMarker = ((ServerPlugin) ServerPluginLoader.INSTANCE.server.get()).marker();
        if (serverMarker == ServerMarker.UNDERTOW) {
            ClassPool classPool = ClassPool.getDefault();
            // Adds this class's own loader as a lookup path, so the pool can find the provider
            // class even where the default system class path cannot.
            classPool.insertClassPath(new ClassClassPath(this.getClass()));
            String cls = "io.altazo.jaxrs.resteasy.providers.jackson.ResteasyJackson2Provider";
            CtClass jackson2Provider = classPool.get(cls);
            CtMethod method = jackson2Provider.getDeclaredMethod("delegatingOutputStream");
            // The new body of delegatingOutputStream wraps its first argument ($1 in javassist) in
            // NoFlushDelegatingOutputStream.
            String body = "{return new io.altazo.jaxrs.resteasy.providers.jackson" +
                    ".ResteasyJackson2Provider.NoFlushDelegatingOutputStream($1);  }";
            method.setBody(body);
            // Defines the modified bytecode as a live class.
            jackson2Provider.toClass();
            environment.logger().info("Use javassit to modify the [{}.witerTo()] class", cls);
        }
    }

}

/*
 * Contract for a JAX-RS implementation: build receives the Environment first, and the server then
 * takes the listener and the servlet or filter from the Optional getters. UndertowServerPlugin
 * calls get() on these, so they must be present after build.
 */
package io.altazo.jaxrs;

import io.altazo.Plugin;
import io.altazo.setup.Environment;

import java.util.Optional;

import javax.servlet.Filter;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

public interface JaxrsPlugin extends Plugin {

    void build(Environment environment) throws Exception;

    JaxrsMark mark();

    Optional<ServletContextListener> servletContextListeners();

    Optional<Class<? extends ServletContextListener>> servletContextListenersClass();

    Optional<HttpServlet> servlet();

    Optional<Filter> filter();

    Optional<Class<? extends Filter>> filterClass();
}

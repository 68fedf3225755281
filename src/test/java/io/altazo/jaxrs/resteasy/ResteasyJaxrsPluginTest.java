/*
 * Starts the example in servlet mode with extra registrations and checks that each kind takes
 * effect: a provider class, a provider instance, a resource instance and an Application singleton.
 * It also checks the Spring-managed resource and exception mapper, and the JSON body length. A
 * further check is that the servlet context could be read from Context while providers were
 * constructed, but is absent from the test thread's map afterwards.
 */
package io.altazo.jaxrs.resteasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.altazo.Context;
import io.altazo.example.ExampleApplication;
import io.altazo.jaxrs.resteasy.ext.ResourceMethodRegistry;
import io.altazo.setup.Environment;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Application;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.Registry;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResteasyJaxrsPluginTest extends ExampleServer {

    @BeforeClass
    public static void startServer() throws Exception {
        Environment environment = ExampleApplication.environment(false);
        // Registered by class, so the deployment constructs it; its constructor records the
        // servlet context.
        environment.getJaxrsProviderClasses().add(ClassFilter.class);
        // A resource registered as an instance rather than a class; it serves /probe.
        environment.getJaxrsResources().add(new Probe());
        // A provider instance, and below an Application singleton; each adds its own header, which
        // deploysEnvironmentThroughServlet checks.
        environment.getJaxrsProvider().add((ContainerResponseFilter) (request, response) ->
                response.getHeaders().add("X-Instance", "yes"));
        environment.setApplication(new Application() {
            @Override
            public Set<Object> getSingletons() {
                return Collections.singleton((ContainerResponseFilter) (request, response) ->
                        response.getHeaders().add("X-Application", "yes"));
            }
        });
        // Passing false deploys the servlet instead of the filter.
        start(environment, false);
    }

    @Test
    public void deploysEnvironmentThroughServlet() throws Exception {
        assertEquals("Hello Ann", body(get("/hello?name=Ann")));
        // One response to /probe must carry all three headers, so every provider kind applies to
        // the same request.
        HttpURLConnection connection = get("/probe");
        assertEquals("probe", body(connection));
        assertEquals("yes", connection.getHeaderField("X-Class"));
        assertEquals("yes", connection.getHeaderField("X-Instance"));
        assertEquals("yes", connection.getHeaderField("X-Application"));
    }

    @Test
    public void springResourceGetsContextFieldAndAnswersJsonWithContentLength() throws Exception {
        HttpURLConnection connection = get("/greeting");
        // The body {"path":"/greeting"} is 20 characters long. A Content-Length of 20 and no
        // Transfer-Encoding mean the JSON was sent whole, not chunked.
        assertEquals("{\"path\":\"/greeting\"}", body(connection));
        assertEquals("20", connection.getHeaderField("Content-Length"));
        assertNull(connection.getHeaderField("Transfer-Encoding"));
    }

    @Test
    public void springProviderMapsEmptyName() throws Exception {
        HttpURLConnection connection = get("/hello?name=");
        // Both the status and the body come from NameMapper, the Spring-registered
        // ExceptionMapper.
        assertEquals(400, connection.getResponseCode());
        assertEquals("name is empty", body(connection));
    }

    @Test
    public void servletContextInContextWhileStartingAndProjectRegistryPublished() {
        // ClassFilter captured the servlet context in its constructor, so the context was in
        // Context's map while providers were created. Its Registry attribute must hold the
        // project's ResourceMethodRegistry.
        assertTrue(ClassFilter.servletContext.getAttribute(Registry.class.getName())
                instanceof ResourceMethodRegistry);
        // getContextDataMap opens a fresh empty level when none is left, so this fails only if a
        // level holding the ServletContext is still on this thread.
        assertFalse(Context.getContextDataMap().containsKey(ServletContext.class));
    }

    @Path("probe")
    public static class Probe {

        @GET
        public String get() {
            return "probe";
        }
    }

    @Provider
    public static class ClassFilter implements ContainerResponseFilter {

        /**
         * Static, so the test can read what the instance created by the deployment saw; it stays
         * null if the constructor never ran.
         */
        static ServletContext servletContext;

        public ClassFilter() {
            servletContext = (ServletContext) Context.getContextDataMap().get(ServletContext.class);
        }

        @Override
        public void filter(ContainerRequestContext request, ContainerResponseContext response) {
            response.getHeaders().add("X-Class", "yes");
        }
    }
}

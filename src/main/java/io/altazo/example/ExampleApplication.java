/*
 * Wires a small JAX-RS example. environment() builds a Spring context and an Environment that
 * lists HelloResource, and start() builds the RESTEasy plugin from that Environment and hands it
 * to the Undertow server plugin found by ServerPluginLoader. The tests call the two steps
 * separately so they can add to the Environment in between. HelloResource rejects an empty name
 * with IllegalArgumentException, which NameMapper turns into a 400 reply.
 */
package io.altazo.example;

import io.altazo.jaxrs.resteasy.ResteasyJaxrsPlugin;
import io.altazo.server.ServerPluginLoader;
import io.altazo.server.undertow.UndertowServerPlugin;
import io.altazo.setup.Configuration;
import io.altazo.setup.Environment;
import io.altazo.spring.SpringContextHolder;
import io.undertow.Undertow;

import java.util.Collections;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Starts the plugin under Undertow: -Dport=8080, -Dasync=true, -Dfilter=true.
 */
public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so a
        // missing -Dasync or -Dfilter means false; the port falls back to 8080.
        start(environment(Boolean.getBoolean("async")), Integer.getInteger("port", 8080),
                Boolean.getBoolean("filter"));
    }

    public static Environment environment(boolean async) {
        // The context is not kept here; SpringContextHolder, as a bean, stores it statically.
        // GreetingResource and NameMapper exist only as beans in it, not in the Environment.
        new AnnotationConfigApplicationContext(SpringContextHolder.class, GreetingResource.class,
                NameMapper.class);
        Environment environment = new Environment(new Configuration(async));
        environment.getJaxrsResourcesClasses().add(HelloResource.class);
        return environment;
    }

    public static Undertow start(Environment environment, int port, boolean filter) throws Exception {
        ResteasyJaxrsPlugin jaxrsPlugin = new ResteasyJaxrsPlugin();
        // build must run before the server starts, because the server then reads the listener and
        // the servlet or filter from the plugin.
        jaxrsPlugin.build(environment);
        // get() throws when ServiceLoader finds no server plugin, and the cast fails if the one
        // found is of another type.
        UndertowServerPlugin server = (UndertowServerPlugin) ServerPluginLoader.INSTANCE.server.get();
        Undertow undertow = server.start(jaxrsPlugin, port, filter);
        environment.logger().info("Serving on http://127.0.0.1:{}/", port);
        return undertow;
    }

    @Path("hello")
    public static class HelloResource {

        @GET
        @Produces(MediaType.TEXT_PLAIN)
        public String hello(@QueryParam("name") String name) {
            // A missing parameter arrives as null and "?name=" as empty; both throw, and
            // NameMapper answers 400 with the message.
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            return "Hello " + name;
        }
    }

    @Component
    @Path("greeting")
    public static class GreetingResource {

        /**
         * Injected per request by JAX-RS although the instance is a Spring bean; the tests expect
         * getPath() to give "/greeting" here.
         */
        @Context
        UriInfo uriInfo;

        @GET
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, String> greeting() {
            return Collections.singletonMap("path", uriInfo.getPath());
        }
    }

    @Component
    @Provider
    public static class NameMapper implements ExceptionMapper<IllegalArgumentException> {

        @Override
        public Response toResponse(IllegalArgumentException exception) {
            return Response.status(Response.Status.BAD_REQUEST).entity(exception.getMessage())
                    .type(MediaType.TEXT_PLAIN).build();
        }
    }
}

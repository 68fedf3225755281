/*
 * Lets RESTEasy obtain resource objects from Spring. registered builds a property injector for the
 * class, and createResource then fetches the bean and injects request-scoped JAX-RS values into
 * it. registered must run before createResource, otherwise propertyInjector is null.
 */
package io.altazo.jaxrs.resteasy.spring;

import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.HttpResponse;
import org.jboss.resteasy.spi.PropertyInjector;
import org.jboss.resteasy.spi.ResourceFactory;
import org.jboss.resteasy.spi.ResteasyProviderFactory;
import org.springframework.context.ApplicationContext;

public class SpringResourceFactory implements ResourceFactory {

    private final Class<?> scannableClass;
    private PropertyInjector propertyInjector;
    private ApplicationContext applicationContext;

    public SpringResourceFactory(ApplicationContext applicationContext, Class<?> scannableClass) {
        this.applicationContext = applicationContext;
        this.scannableClass = scannableClass;
    }

    public Class<?> getScannableClass() {
        return scannableClass;
    }

    public void registered(ResteasyProviderFactory factory) {
        propertyInjector = factory.getInjectorFactory().createPropertyInjector(scannableClass, factory);
    }

    public Object createResource(HttpRequest request, HttpResponse response,
                                 ResteasyProviderFactory factory) {
        // getBean by class needs exactly one matching bean. For a singleton bean, the same object
        // is re-injected on every request.
        Object resource = applicationContext.getBean(scannableClass);
        propertyInjector.inject(request, response, resource);
        return resource;
    }

    /**
     * No cleanup is done here, so the bean's lifecycle stays with Spring.
     */
    public void requestFinished(HttpRequest request, HttpResponse response, Object resource) {
    }

    public void unregistered() {
    }
}

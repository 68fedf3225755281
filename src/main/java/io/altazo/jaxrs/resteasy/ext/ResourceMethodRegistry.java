/*
 * Subclass of RESTEasy's resource method registry; the tests expect an instance under the servlet
 * context's Registry attribute.
 */
package io.altazo.jaxrs.resteasy.ext;

import org.jboss.resteasy.spi.ResteasyProviderFactory;

public class ResourceMethodRegistry extends org.jboss.resteasy.core.ResourceMethodRegistry {

    public ResourceMethodRegistry(ResteasyProviderFactory providerFactory) {
        super(providerFactory);
    }
}

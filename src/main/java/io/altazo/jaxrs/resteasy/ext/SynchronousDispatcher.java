/*
 * Extends RESTEasy's synchronous dispatcher and, once the base constructor finishes, replaces its
 * registry with this package's ResourceMethodRegistry built on the same provider factory.
 */
package io.altazo.jaxrs.resteasy.ext;

import org.jboss.resteasy.spi.ResteasyProviderFactory;

public class SynchronousDispatcher extends org.jboss.resteasy.core.SynchronousDispatcher {

    public SynchronousDispatcher(ResteasyProviderFactory providerFactory) {
        super(providerFactory);
        this.registry = new ResourceMethodRegistry(providerFactory);
    }
}

package io.altazo.jaxrs.resteasy;

import io.altazo.jaxrs.resteasy.ext.SynchronousDispatcher;

import org.jboss.resteasy.spi.ResteasyProviderFactory;

public class ResteasyDeployment extends org.jboss.resteasy.spi.ResteasyDeployment {

    /**
     * With the async job service off, sets this project's SynchronousDispatcher, which the parent
     * then keeps.
     */
    @Override
    protected void startInternal() {
        if (!asyncJobServiceEnabled) {
            if (providerFactory == null) {
                providerFactory = new ResteasyProviderFactory();
            }
            dispatcher = new SynchronousDispatcher(providerFactory);
        }
        super.startInternal();
    }
}

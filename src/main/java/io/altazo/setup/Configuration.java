/*
 * Holds the async flag chosen at startup, read through isAsync().
 */
package io.altazo.setup;

public class Configuration {

    private final boolean async;

    public Configuration(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }
}

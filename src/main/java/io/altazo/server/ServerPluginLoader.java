/*
 * Looks up server plugins with ServiceLoader once, when the enum constant is created. Only the
 * first provider found is kept; with none, server is empty.
 */
package io.altazo.server;

import io.altazo.Plugin;

import java.util.Iterator;
import java.util.Optional;
import java.util.ServiceLoader;

/**
 * Holds the server plugin named in META-INF/services/io.altazo.server.ServerPlugin.
 */
public enum ServerPluginLoader {
    INSTANCE;

    public final Optional<Plugin> server;

    ServerPluginLoader() {
        Iterator<ServerPlugin> plugins = ServiceLoader.load(ServerPlugin.class).iterator();
        server = plugins.hasNext() ? Optional.of(plugins.next()) : Optional.empty();
    }
}

/*
 * A plugin that starts a server and reports which one through marker().
 */
package io.altazo.server;

import io.altazo.Plugin;

public interface ServerPlugin extends Plugin {

    ServerMarker marker();
}

/*
 * Identifies the server implementation a ServerPlugin reports.
 */
package io.altazo.server;

public enum ServerMarker {
    UNDERTOW
}

/*
 * Base for tests that share one running example server. start picks a port and fills base, get
 * builds connections relative to base, and body reads a reply as a string.
 */
package io.altazo.jaxrs.resteasy;

import io.altazo.example.ExampleApplication;
import io.altazo.setup.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the example application on a free port and calls it over HTTP.
 */
abstract class ExampleServer {

    static String base;

    static void start(Environment environment, boolean filter) throws Exception {
        int port;
        // Binding port 0 gets a free port from the OS; the socket is closed so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Static and set by start, so it must be called before get is given a path starting with
        // "/".
        base = "http://127.0.0.1:" + port;
        ExampleApplication.start(environment, port, filter);
    }

    static HttpURLConnection get(String url) throws IOException {
        // Paths beginning with "/" are appended to base; full URLs, such as a Location header,
        // pass through unchanged.
        return (HttpURLConnection) new URL(url.startsWith("/") ? base + url : url).openConnection();
    }

    static String body(HttpURLConnection connection) throws IOException {
        // Codes of 400 or higher have their body on the error stream, so mapped errors can be read
        // too.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream();
        // The "\A" delimiter makes the whole stream one token; an empty body makes next() throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}

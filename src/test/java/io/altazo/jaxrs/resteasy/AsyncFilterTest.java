/*
 * Runs the example with async on and the filter deployed, then checks a plain request and a
 * request answered through an async job.
 */
package io.altazo.jaxrs.resteasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.altazo.example.ExampleApplication;

import java.net.HttpURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;

public class AsyncFilterTest extends ExampleServer {

    @BeforeClass
    public static void startServer() throws Exception {
        // async true enables the job service, and true deploys the filter.
        start(ExampleApplication.environment(true), true);
    }

    @Test
    public void filterServesResource() throws Exception {
        assertEquals("Hello Ann", body(get("/hello?name=Ann")));
    }

    @Test
    public void asynchRequestAnswersAcceptedWithJobLocation() throws Exception {
        // asynch=true asks RESTEasy to run the request as a job; the reply is 202, with a Location
        // header for the job.
        HttpURLConnection connection = get("/hello?name=Ann&asynch=true");
        assertEquals(202, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        assertTrue(location, location.startsWith(base + "/asynch/jobs/"));
        // The absolute Location URL is used as given. wait=5000 lets the job finish before its
        // result is read.
        assertEquals("Hello Ann", body(get(location + "?wait=5000")));
    }
}

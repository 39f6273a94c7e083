/*
 * Fakes the geolocation service on both loopback families at root_url's port, reusing
 * GeoService.serve for the listeners. Tests set each family's reply with answer, call start before
 * the app makes requests and stop afterwards, and use waitFor to run main-looper callbacks until
 * the app has reacted.
 */
package com.elnovel.ipgeolocator;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import geoservice.GeoService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The geolocation service as each test sets it, on 127.0.0.1 and [::1] at root_url's port: each
 * family answers the status and body it was last given (a good answer at first), and counts its
 * requests.
 */
public final class TestServer {
    /**
     * Only IPv4 requests are counted; it is incremented on the server threads, hence atomic.
     */
    public final AtomicInteger v4Requests = new AtomicInteger();
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * Volatile because answer writes these on the test thread while handle reads them on the
     * server's threads.
     */
    private volatile int v4Status = 200;
    private volatile int v6Status = 200;
    private volatile String v4Body = geo("203.0.113.7", "Berlin", "DE");
    private volatile String v6Body = geo("2001:db8::7", "Amsterdam", "NL");

    /** A geolocation answer; null leaves a field out. */
    public static String geo(final String ip, final String city, final String country) {
        // Joined without escaping, so the arguments must not hold quotes or backslashes; latitude
        // and longitude are always 52.5 and 13.4, and geo(ip, null, "DE") yields a countryCode but
        // no city key.
        return "{\"geoLocation\": {\"ipAddress\": \"" + ip + "\", \"latitude\": 52.5, \"longitude\": 13.4"
                + (city == null ? "" : ", \"city\": \"" + city + "\"")
                + (country == null ? "" : ", \"countryCode\": \"" + country + "\"")
                + "}, \"browser\": {\"userAgent\": \"test\"}}";
    }

    public void answer(final boolean v6, final int status, final String body) {
        if (v6) {
            v6Status = status;
            v6Body = body;
        } else {
            v4Status = status;
            v4Body = body;
        }
    }

    public void start() throws IOException {
        // A root_url with no explicit port gives -1 here, which the socket address then rejects.
        final int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.root_url)).getPort();
        servers.addAll(GeoService.serve(port, this::handle));
    }

    public void stop() {
        for (final HttpServer server : servers) {
            // A delay of 0 closes the listener at once, without waiting for exchanges in progress.
            server.stop(0);
        }
        servers.clear();
    }

    private void handle(final HttpExchange exchange) throws IOException {
        // The family comes from the local address the request arrived on, so a request to [::1]
        // gets the v6 answer.
        final boolean v6 = exchange.getLocalAddress().getAddress() instanceof Inet6Address;
        if (!v6) {
            v4Requests.incrementAndGet();
        }
        final byte[] body = (v6 ? v6Body : v4Body).getBytes(StandardCharsets.UTF_8);
        // The declared length is the UTF-8 byte count, which must match what is written below.
        exchange.sendResponseHeaders(v6 ? v6Status : v4Status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks queued on the main looper, such as callbacks posted after a response,
            // before each check; the sleep gives the server threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within ten seconds");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package geoservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geolocation web service that root_url and root_url_v6 name: an HTTP server on
 * 127.0.0.1 and [::1] that answers GET with the caller's address as it sees it, the location that
 * geo-ranges.tsv gives for that address (null where no row matches) and the request's User-Agent.
 */
public final class GeoService {
    private final List<String[]> ranges = new ArrayList<>();
    private final List<HttpServer> servers;

    public GeoService(final int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeoService.class.getResourceAsStream("/geo-ranges.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isBlank()) {
                    ranges.add(line.split("\t"));
                }
            }
        }
        servers = serve(port, this::answer);
    }

    /** Serves the handler on 127.0.0.1 and [::1] at the port. */
    public static List<HttpServer> serve(final int port, final HttpHandler handler) throws IOException {
        final List<HttpServer> servers = new ArrayList<>();
        for (final String host : new String[] {"127.0.0.1", "::1"}) {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
            server.createContext("/", handler);
            server.start();
            servers.add(server);
        }
        return servers;
    }

    public void stop() {
        for (final HttpServer server : servers) {
            server.stop(0);
        }
    }

    private void answer(final HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        final InetAddress caller = exchange.getRemoteAddress().getAddress();
        final String[] row = find(caller);
        final JsonObject geoLocation = new JsonObject();
        geoLocation.addProperty("ipAddress", caller.getHostAddress()
                .replaceFirst("%.*$", "").replaceFirst("(^|:)0(:0)+(:|$)", "::"));
        final String[] names = {"continent", "continentCode", "countryName", "countryCode", "state", "stateCode", "city"};
        for (int i = 0; i < names.length; i++) {
            geoLocation.addProperty(names[i], row == null ? null : row[i + 2]);
        }
        geoLocation.addProperty("latitude", row == null ? null : Double.valueOf(row[9]));
        geoLocation.addProperty("longitude", row == null ? null : Double.valueOf(row[10]));
        geoLocation.addProperty("timezone", row == null ? null : row[11]);
        final JsonObject browser = new JsonObject();
        browser.addProperty("userAgent", exchange.getRequestHeaders().getFirst("User-Agent"));
        final JsonObject answer = new JsonObject();
        answer.add("geoLocation", geoLocation);
        answer.add("browser", browser);
        final byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The first row whose range, of the caller's address family, holds the address. */
    private String[] find(final InetAddress address) throws IOException {
        final BigInteger value = new BigInteger(1, address.getAddress());
        for (final String[] row : ranges) {
            final byte[] first = InetAddress.getByName(row[0]).getAddress();
            if (first.length == address.getAddress().length
                    && value.compareTo(new BigInteger(1, first)) >= 0
                    && value.compareTo(new BigInteger(1, InetAddress.getByName(row[1]).getAddress())) <= 0) {
                return row;
            }
        }
        return null;
    }
}

/*
 * Fetches JSON from one URL on a background thread, parses it with Gson into a GeoLocationDTO and
 * turns the outcome into a status code. doInBackground maps each network or parse failure to a
 * code rather than throwing. onPostExecute then runs on the main thread and passes the same
 * CheckResult to every registered listener. Listeners should therefore be added before execute.
 */
package ipcheck;

import android.os.AsyncTask;

import com.elnovel.ipgeolocator.Shared.DTO.GeoLocationDTO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks the device's address up at the geolocation service's URL and hands the result to each
 * listener: through onCheckResultV6 when the URL's host is an IPv6 address, else onCheckResultV4.
 */
public class CheckTask extends AsyncTask<Void, Void, CheckResult> {
    /** The service can't be reached: refused, unknown host or time-out. */
    public static final int NO_CONNECTION = 1;
    /** The service answered with an HTTP error status. */
    public static final int HTTP_ERROR = 2;
    /** The answer can't be read, or holds no address. */
    public static final int UNREADABLE = 3;
    /** The connection failed after it was made. */
    public static final int IO_ERROR = 4;
    /** An answer with an address. */
    public static final int OK = 6;

    /**
     * Used for both connect and read, so a silent server is given up on after ten seconds in each
     * phase; a read time-out is reported as NO_CONNECTION by the outer catch.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Read once, on the main thread, when the result is delivered; a listener added after that is
     * never called.
     */
    public final List<CheckResultListener> listeners = new ArrayList<>();
    private final String url;

    public CheckTask(final String url) {
        this.url = url;
    }

    @Override
    protected CheckResult doInBackground(final Void... params) {
        // Declared outside the try so that finally can disconnect it whichever path returns.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any IOException on the explicit connect counts as NO_CONNECTION; later failures are
            // sorted by the outer catches.
            try {
                connection.connect();
            } catch (IOException e) {
                return new CheckResult(NO_CONNECTION, null);
            }
            // Any status but 200, other 2xx codes included, counts as an HTTP error; a read
            // time-out or a dropped connection can also surface from getResponseCode.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new CheckResult(HTTP_ERROR, null);
            }
            // Decoded as UTF-8 whatever charset the response declares; try-with-resources closes
            // the stream before finally disconnects.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson returns null for an empty body and leaves missing members null, so valid
                // JSON without the expected member parses but fails the address check below.
                final GeoLocationDTO data = new Gson().fromJson(reader, GeoLocationDTO.class);
                final boolean hasAddress = data != null && data.geoDataDTO != null
                        && data.geoDataDTO.ipAddress != null && !data.geoDataDTO.ipAddress.isEmpty();
                // The parsed data is kept even for UNREADABLE, so a listener may see a non-null
                // DTO that has no address.
                return new CheckResult(hasAddress ? OK : UNREADABLE, data);
            }
        } catch (ConnectException | NoRouteToHostException | UnknownHostException | SocketTimeoutException e) {
            // also where a kept-alive connection is gone and the new one fails
            return new CheckResult(NO_CONNECTION, null);
        } catch (JsonParseException e) {
            // Malformed JSON, such as a plain-text body with status 200, ends here with no data.
            return new CheckResult(UNREADABLE, null);
        } catch (IOException e) {
            // Any other I/O failure, such as a reset while the body is read, or a malformed URL,
            // which is an IOException subtype.
            return new CheckResult(IO_ERROR, null);
        } finally {
            // Null only if the connection could not be opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(final CheckResult result) {
        // The family comes from the URL, not from the address returned: a host name is always
        // treated as V4, and so is a host that URI can't parse, which gives null.
        final String host = URI.create(url).getHost();
        final boolean ipv6 = host != null && host.contains(":");
        // Every listener receives the same result object.
        for (final CheckResultListener listener : listeners) {
            if (ipv6) {
                listener.onCheckResultV6(result);
            } else {
                listener.onCheckResultV4(result);
            }
        }
    }
}

/*
 * Runs CheckTask against TestServer and checks the status code and the family callback it reports.
 * lookUp clears both captured results, runs one task and waits until either callback has fired, so
 * each assertion reads only the latest lookup. answer changes what the server returns for the v4
 * URL (false) or the v6 URL (true).
 */
package com.elnovel.ipgeolocator;

import static com.elnovel.ipgeolocator.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ipcheck.CheckResult;
import ipcheck.CheckResultListener;
import ipcheck.CheckTask;

@RunWith(RobolectricTestRunner.class)
public class CheckTaskTest {
    private final TestServer server = new TestServer();
    private CheckResult v4;
    private CheckResult v6;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void lookUp(final int url) {
        // Cleared first, or waitFor's condition would pass at once on the previous result.
        v4 = null;
        v6 = null;
        final CheckTask task = new CheckTask(RuntimeEnvironment.getApplication().getString(url));
        task.listeners.add(new CheckResultListener() {
            @Override
            public void onCheckResultV4(final CheckResult result) {
                v4 = result;
            }

            @Override
            public void onCheckResultV6(final CheckResult result) {
                v6 = result;
            }
        });
        task.execute();
        // Completion is detected from either field, because the URL rather than the test decides
        // which callback runs.
        waitFor(() -> v4 != null || v6 != null);
    }

    @Test
    public void theCodeFollowsTheAnswer() {
        lookUp(R.string.root_url);
        // With no answer configured, the server's default geolocation carries an address, so the
        // code is OK.
        assertEquals(6, v4.code);
        assertEquals("203.0.113.7", v4.data.geoDataDTO.ipAddress);
        assertEquals(Double.valueOf(52.5), v4.data.geoDataDTO.latitude);

        server.answer(false, 503, "");
        lookUp(R.string.root_url);
        // The HTTP-error and unreadable codes aren't fixed here: the test only requires them to
        // lie in 2 to 5 and both unreadable cases to agree.
        final int httpError = v4.code;
        server.answer(false, 200, "not json");
        lookUp(R.string.root_url);
        final int unreadable = v4.code;
        // Valid JSON without the expected member parses but holds no address, so it must give the
        // same code as the non-JSON body.
        server.answer(false, 200, "{\"browser\": {}}");
        lookUp(R.string.root_url);
        assertEquals(unreadable, v4.code);
        for (final int code : new int[] {httpError, unreadable}) {
            assertTrue(code >= 2 && code <= 5);
        }

        // With the server stopped the connection is refused, which CheckTask reports as 1.
        server.stop();
        lookUp(R.string.root_url);
        assertEquals(1, v4.code);
    }

    @Test
    public void anIpv6UrlAnswersThroughOnCheckResultV6() {
        lookUp(R.string.root_url_v6);
        // The v6 URL's host contains a colon, so the V4 callback must stay unused.
        assertNull(v4);
        assertEquals(6, v6.code);
        assertEquals("2001:db8::7", v6.data.geoDataDTO.ipAddress);
    }
}

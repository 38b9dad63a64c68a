/*
 * Checks that the app's wrappers for analytics, HTTP, fonts and preferences behave as the app
 * relies on. Each test drives one wrapper from outside. The HTTP test first serves a page from a
 * local server on a port the system picks, then targets a port with no listener to reach the error
 * branch. fetch polls until the client's callback fills in a result.
 */
package com.soltador.glassify;

import com.flurry.android.FlurryEventRecordStatus;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.common.util.HttpClient;
import com.soltador.common.utils.FontManager;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LibraryCallsTest extends AppTestCase {

    @Test
    public void eventsReachFlurry() throws Exception {
        // Counts events before the call so the check sees only events this test added, not any
        // left from setup.
        int events = flurryEvents();
        GlassUtils.trackEvent(GALog.SHARE);
        assertEquals(1, flurryEventsSince(events));
        // trackFlurryEvent is expected to hand back the recorded status directly.
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded,
                FlurryAnalytics.trackFlurryEvent(GALog.CATEGORY, "Name", "Aviator"));
    }

    @Test
    public void httpClientHandsThePageOrError() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from
        // server.getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = "glasses page".getBytes("UTF-8");
                // The length is the byte count of the UTF-8 body, 12 bytes here, so the client
                // reads exactly the page.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            // On success, data arrives with a null error, which joins to "glasses page|null".
            assertEquals("glasses page|null", fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/page"));
        } finally {
            server.stop(0);
        }
        // Binding port 0 on loopback and closing it at once yields a port that nothing listens on,
        // so the client must report "Error" with null data.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int freePort = socket.getLocalPort();
        socket.close();
        assertEquals("null|Error", fetch("http://127.0.0.1:" + freePort + "/page"));
    }

    private static String fetch(String url) throws InterruptedException {
        // A one-slot array lets the anonymous callback store a result the method can read; null
        // means the callback has not run yet.
        final String[] result = new String[1];
        HttpClient.createInstance().execute(url, new HttpClient.OnComplete() {
            @Override
            public void onComplete(String data, String error) {
                result[0] = data + "|" + error;
            }
        });
        // Waits at most 100 rounds of 20 ms, about 2 seconds, running queued main-thread work each
        // round so the callback can be delivered; on timeout it returns null, which fails the
        // caller's equality check.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return result[0];
    }

    @Test
    public void fontsLoadAndDoublesRoundTrip() {
        assertNotNull(FontManager.ROBOTO_REGULAR);
        assertNotNull(FontManager.ROBOTO_MEDIUM);
        assertNotNull(FontManager.ROBOTO_LIGHT);
        android.content.Context context = RuntimeEnvironment.getApplication();
        SharedPreference.putDouble(context, "scale", 0.1);
        // The default of 2 must be ignored once a value is stored, and a delta of 0 demands an
        // exact round trip.
        assertEquals(0.1, SharedPreference.getDouble(context, "scale", 2), 0);
        // A key that was never written returns the given default unchanged.
        assertEquals(-2.5, SharedPreference.getDouble(context, "missing", -2.5), 0);
    }
}

/*
 * Checks, against a loopback HTTP server, that CustomJsonRequestMain sends a POST whose body
 * carries Global.orgid and hands the parsed JSON array to its listener. The server's handler
 * records the method and body it receives. The test queues the request with Volley, then pumps
 * Robolectric's main looper until the listener has a result or ten seconds pass.
 */
package com.velsarel.eschoolsolution.web_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;
import com.velsarel.eschoolsolution.model_class.Global;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CustomJsonRequestMainTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, and orgid goes back to null
        // so later tests in the same JVM do not inherit "4".
        server.stop(0);
        Global.orgid = null;
    }

    @Test
    public void postsOrgidAndDeliversTheParsedArray() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back through getAddress() when the URL is
        // built; binding to loopback keeps the server off other interfaces.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/android/getnews.php", exchange -> {
            posted.set(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Two objects, so the listener's array must have length 2.
            byte[] reply = "[{\"news\":\"Holiday on Monday\"},{\"news\":\"false\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();

        // Set before the request is queued, since the body asserted below must read orgid=4.
        Global.orgid = "4";
        AtomicReference<JSONArray> received = new AtomicReference<>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/android/getnews.php";
        Volley.newRequestQueue(RuntimeEnvironment.getApplication())
                .add(new CustomJsonRequestMain(url, received::set, error -> { }));

        // Volley hands the parsed response to the listener by posting to the main looper, and
        // under Robolectric posted work runs only when that looper is idled, so each 20 ms turn
        // idles it until the result arrives or the ten-second deadline passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (received.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The recorded "METHOD body" string doubles as the failure message, so a mismatch shows
        // what the server actually got.
        assertTrue(posted.get(), posted.get().startsWith("POST ") && posted.get().contains("orgid=4"));
        assertEquals(2, received.get().length());
        assertEquals("Holiday on Monday", received.get().getJSONObject(0).getString("news"));
    }
}

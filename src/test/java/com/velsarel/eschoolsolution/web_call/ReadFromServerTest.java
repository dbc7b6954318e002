/*
 * Checks ReadFromServer.makeServiceCall against a loopback server that echoes each request as
 * method|query|body. With method 1 the parameters are URL-encoded and appended to the URL's
 * existing query of a GET. With method 2 they are form-encoded into a POST body while the URL's
 * own query stays as it was. A call to a port with no listener returns null.
 */
package com.velsarel.eschoolsolution.web_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadFromServerTest {

    private HttpServer server;
    private String base;

    /** Replies with "method|query|body" of the request, with no trailing newline. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getRawQuery keeps the encoding the client sent, so a space appears as '+' and '&' as
            // %26; a URL with no query gives null, which the concatenation writes as "null".
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|" + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // base carries no query, so each test adds its own after "?".
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAddsParamsToTheQueryAndReturnsTheBodyAsSent() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "4"));
        params.add(new BasicNameValuePair("div", "10 A"));
        // "?r=7" plus orgid=4 and "10 A" gives the query r=7&orgid=4&div=10+A: the existing query
        // is kept, new pairs follow after '&', the space becomes '+', and the empty text after the
        // last '|' shows that a GET sends no body.
        assertEquals("GET|r=7&orgid=4&div=10+A|", new ReadFromServer().makeServiceCall(base + "?r=7", 1, params));
    }

    @Test
    public void postSendsFormFieldsAndKeepsTheQuery() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "4"));
        params.add(new BasicNameValuePair("pwd", "a&b"));
        // The URL's orgid=4 stays in the query and the pairs go only to the body; "a&b" is encoded
        // as a%26b, so its '&' is not read as a field separator.
        assertEquals("POST|orgid=4|orgid=4&pwd=a%26b", new ReadFromServer().makeServiceCall(base + "?orgid=4", 2, params));
    }

    @Test
    public void failedCallGivesNull() throws Exception {
        int closedPort;
        // The socket is bound, its port read, and then closed when the try block ends, so nothing
        // listens on that port when the call is made and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The two-argument overload with method 2 and no parameters; the refused connection must
        // come back as null, not as an exception.
        assertNull(new ReadFromServer().makeServiceCall("http://127.0.0.1:" + closedPort + "/echo.php", 2));
    }
}

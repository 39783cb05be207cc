/*
 * Robolectric tests that send real HTTP requests through a Volley queue to a local HttpServer.
 * They use d0 requests whose listener appends each delivered NetworkResponse to received, then
 * check the status, the body and the debug events logged under sj.TAG. Each test starts a new
 * server on a free port with three fixed routes and a queue with no cache. The events helper keeps
 * only the first word of each log message, so the tests compare the order of event names and not
 * their details.
 */
package c.c.b.a.a.x.b;

import static elmevan.apps.movetosdcard.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import c.c.b.a.e.a.sj;

@RunWith(RobolectricTestRunner.class)
public class d0Test {
    private HttpServer server;
    private RequestQueue queue;
    /**
     * A callback fills this list while the test thread reads it, so it is a synchronized list.
     */
    private final List<NetworkResponse> received = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; get reads the port back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "hello");
        reply("/unchanged", 304, null);
        reply("/missing", 404, "nope");
        server.start();
        // With NoCache there is never a cached entry, so every request reaches the server and a
        // 304 arrives with null data, as the not-modified test expects.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    @After
    public void tearDown() {
        // The queue and the server are made again for every test, so nothing carries over between
        // tests.
        queue.stop();
        server.stop(0);
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer the reply has no body; 0 would mean a chunked body
            // of unknown length.
            exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // Closing ends the exchange even when no body stream was opened, as for the 304 route.
            exchange.close();
        });
    }

    private NetworkResponse get(String path) {
        // The listener is received::add, so a response from either path, success or error, ends up
        // in the same list.
        queue.add(new d0("http://127.0.0.1:" + server.getAddress().getPort() + path, received::add));
        // Waits until a response arrives; each test sends one request, so the first element is its
        // response.
        idleUntil(() -> !received.isEmpty());
        return received.get(0);
    }

    private List<String> events() {
        return ShadowLog.getLogsForTag(sj.TAG).stream().map(log -> log.msg.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void okResponseReachesListenerWithEventsLoggedWhenLoggingIsOn() {
        // Makes Log.isLoggable true for sj.TAG at DEBUG, the switch that the event logging depends
        // on.
        ShadowLog.setLoggable(sj.TAG, Log.DEBUG);
        NetworkResponse response = get("/ok");
        assertEquals(200, response.statusCode);
        assertEquals("hello", new String(response.data, StandardCharsets.UTF_8));
        // A success logs the request, the response and then the body, in that order.
        assertEquals(Arrays.asList("onNetworkRequest", "onNetworkResponse", "onNetworkResponseBody"), events());
    }

    @Test
    public void nothingIsLoggedWhenLoggingIsOff() {
        assertEquals(200, get("/ok").statusCode);
        // Without setLoggable the loggable check fails, so nothing is logged even though the
        // request succeeds.
        assertEquals(Collections.emptyList(), events());
    }

    @Test
    public void notModifiedIsDeliveredAndLoggedAsAnError() {
        ShadowLog.setLoggable(sj.TAG, Log.DEBUG);
        NetworkResponse response = get("/unchanged");
        assertEquals(304, response.statusCode);
        assertNull(response.data);
        // A 304 is logged as an error instead of a body event, but it still reaches the listener
        // with its status.
        assertEquals(Arrays.asList("onNetworkRequest", "onNetworkResponse", "onNetworkRequestError"), events());
    }

    @Test
    public void clientErrorReachesListenerThroughErrorListener() {
        // A 404 reaches the listener only through the error path, which passes on
        // error.networkResponse, and the reply's body is kept.
        NetworkResponse response = get("/missing");
        assertEquals(404, response.statusCode);
        assertEquals("nope", new String(response.data, StandardCharsets.UTF_8));
    }
}

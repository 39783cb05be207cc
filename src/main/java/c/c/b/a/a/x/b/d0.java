/*
 * Runs a Volley GET whose parsed result is the raw NetworkResponse itself, and hands it to the
 * listener. The constructor logs the request, and deliverResponse logs the status, headers, any
 * non-2xx error and the body before delivery, each only when sj.a() is true.
 */
package c.c.b.a.a.x.b;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import c.c.b.a.e.a.mk;
import c.c.b.a.e.a.sj;
import c.c.b.a.e.a.uj;
import c.c.b.a.e.a.vj;
import c.c.b.a.e.a.wj;
import c.c.b.a.e.a.xj;

import java.util.Map;

/**
 * A GET request that reports request, response, error and body events to a logger
 * when network logging is enabled, then passes the response to its listener.
 */
public final class d0 extends Request<NetworkResponse> {

    public final mk<NetworkResponse> listener;
    public final sj logger;

    public d0(String url, mk<NetworkResponse> listener) {
        // The listener, wrapped in g0, fills Volley's error-listener slot.
        super(Method.GET, url, new g0(listener));
        this.listener = listener;
        logger = new sj(null);
        if (sj.a()) {
            logger.c("onNetworkRequest", new vj(url, "GET", null, null));
        }
    }

    @Override
    public final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response passes through unchanged; only its cache metadata is derived from the
        // headers.
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(response, cacheEntry);
    }

    @Override
    public final void deliverResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        int statusCode = response.statusCode;
        if (sj.a()) {
            logger.c("onNetworkResponse", new uj(statusCode, headers));
            // anything outside 2xx is reported as an error
            if (statusCode < 200 || statusCode >= 300) {
                logger.c("onNetworkRequestError", new wj(null));
            }
        }
        byte[] body = response.data;
        // A null body skips only this log entry, not the delivery below.
        if (sj.a() && body != null) {
            logger.c("onNetworkResponseBody", new xj(body));
        }
        // Delivery ignores the status, so a 404 reaches this listener after its response, error
        // and body logs.
        this.listener.a(response);
    }
}

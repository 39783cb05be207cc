/*
 * Volley error callback that passes a failed request's NetworkResponse, when there is one, to the
 * same mk listener that success uses; errors that carry no response reach no one.
 */
package c.c.b.a.a.x.b;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import c.c.b.a.e.a.mk;

/**
 * d0's error listener: a failed request's response (a non-2xx status) goes to the same listener
 * as a successful one.
 */
public final class g0 implements Response.ErrorListener {
    public final mk<NetworkResponse> listener;

    public g0(mk<NetworkResponse> listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived, for example on a timeout; then the
        // listener is not called.
        if (error.networkResponse != null) {
            listener.a(error.networkResponse);
        }
    }
}

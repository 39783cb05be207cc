// Stand-in for an ad SDK internal type (not served here): a network response event.
package c.c.b.a.e.a;

import java.util.Map;

public class uj {
    public final int statusCode;
    public final Map<String, String> headers;

    public uj(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "{statusCode=" + statusCode + ", headers=" + headers + "}";
    }
}

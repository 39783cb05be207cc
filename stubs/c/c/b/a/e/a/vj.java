// Stand-in for an ad SDK internal type (not served here): a network request event.
package c.c.b.a.e.a;

import java.util.Arrays;
import java.util.Map;

public class vj {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final byte[] body;

    public vj(String url, String method, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        return "{url=" + url + ", method=" + method + ", headers=" + headers + ", body=" + Arrays.toString(body) + "}";
    }
}

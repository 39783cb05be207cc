// Stand-in for an ad SDK internal type (not served here): a response body event.
package c.c.b.a.e.a;

import java.nio.charset.StandardCharsets;

public class xj {
    public final byte[] body;

    public xj(byte[] body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "{body=" + new String(body, StandardCharsets.UTF_8) + "}";
    }
}

// Stand-in for an ad SDK internal type (not served here): a network error event.
package c.c.b.a.e.a;

public class wj {
    public final String message;

    public wj(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "{error=" + message + "}";
    }
}

// Stand-in for an ad SDK internal type (not served here): the listener a response is handed to.
package c.c.b.a.e.a;

public interface mk<T> {
    void a(T value);
}

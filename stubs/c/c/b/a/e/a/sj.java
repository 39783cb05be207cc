// Stand-in for an ad SDK internal type (not served here): the network event logger. Network
// logging is on when its tag is loggable at DEBUG; each event goes to the log with its payload.
package c.c.b.a.e.a;

import android.util.Log;

public class sj {
    public static final String TAG = "NetworkEvents";
    public final String label;

    public sj(String label) {
        this.label = label;
    }

    public static boolean a() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public void c(String event, Object payload) {
        Log.d(TAG, (label == null ? "" : label + " ") + event + " " + payload);
    }
}

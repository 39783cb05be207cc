/*
 * Starts a fresh SizeTask for the loader's activity and keeps it in refreshTask, where back
 * navigation can cancel it.
 */
package elmevan.apps.movetosdcard;

public class DelayedRefresh implements Runnable {
    public final DirectoryLoader loader;

    public DelayedRefresh(DirectoryLoader directoryLoader) {
        this.loader = directoryLoader;
    }

    @Override
    public void run() {
        this.loader.activity.refreshTask = this.loader.activity.new SizeTask().execute();
    }
}

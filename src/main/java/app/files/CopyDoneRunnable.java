/*
 * Runs on the UI thread once a copy task ends: it reaches MainActivity through the task's
 * activityRef and sets the item bar to 100 and the status line to the copy-done text.
 */
package app.files;

import elmevan.apps.movetosdcard.MainActivity;
import elmevan.apps.movetosdcard.R;

/**
 * Run on the UI thread when a copy ends.
 */
public class CopyDoneRunnable implements Runnable {
    public final MainActivity.CopyTask task;

    public CopyDoneRunnable(MainActivity.CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) task.activityRef.get();
        activity.folderProgress.setProgress(100);
        activity.statusText.setText(R.string.copy_done);
    }
}

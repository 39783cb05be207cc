/*
 * Runs on the UI thread before each selected item is processed, using two values it shares with
 * the copy task: the activity's progressCount and the size of StorageConfig.selectedPaths.
 */
package app.files;

import app.files.storage.StorageConfig;
import elmevan.apps.movetosdcard.MainActivity;

/**
 * Run on the UI thread as each selected item starts: the item bar shows the share of items done,
 * the file bar restarts.
 */
public class ItemStartRunnable implements Runnable {
    public final MainActivity.CopyTask task;

    public ItemStartRunnable(MainActivity.CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) task.activityRef.get();
        // The count is multiplied by 100 before it is divided, so small counts still give a
        // percentage: with 3 of 4 items done, 3 * 100 / 4 = 75.
        activity.folderProgress.setProgress((int) (activity.progressCount * 100 / StorageConfig.selectedPaths.size()));
        activity.fileProgress.setProgress(0);
    }
}

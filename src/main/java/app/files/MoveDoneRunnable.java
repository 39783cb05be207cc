/*
 * Runs on the UI thread after a move finishes and is given the last item handled: it fills the
 * item bar, shows the move-done text and lists that item's folder again through loadDirectory.
 */
package app.files;

import java.io.File;

import elmevan.apps.movetosdcard.MainActivity;
import elmevan.apps.movetosdcard.R;

/**
 * Run on the UI thread when a move ends: the folder that held the moved items is listed again,
 * since their sources are gone.
 */
public class MoveDoneRunnable implements Runnable {
    public final MainActivity.CopyTask task;
    public final File lastFile;

    public MoveDoneRunnable(MainActivity.CopyTask task, File lastFile) {
        this.task = task;
        this.lastFile = lastFile;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) task.activityRef.get();
        activity.folderProgress.setProgress(100);
        activity.statusText.setText(R.string.move_done);
        // getParent is used because lastFile names the moved item itself, and reloading shows the
        // folder that held it without its sources.
        activity.loadDirectory(lastFile.getParent());
    }
}

/*
 * Fills the activity's file list for one directory path and runs on the UI thread through
 * loadDirectory. It shows the back bar with the full path unless the path is the storage root. It
 * builds one unselected FileItem per child entry and hands the list to the adapter and to the
 * adapter's static filtered list. It then clears the selected size and selected paths, and
 * schedules a DelayedRefresh 700 ms later to compute sizes and details off the UI thread.
 */
package elmevan.apps.movetosdcard;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import app.files.model.FileItem;
import app.files.storage.StorageConfig;
import app.files.ui.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

public class DirectoryLoader implements Runnable {


    public final MainActivity activity;

    public final String path;

    public DirectoryLoader(MainActivity activity, String path) {
        this.activity=activity;
        this.path=path;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void run() {
        if (path.equals( StorageConfig.rootPath)) {
            activity.backLayout.setVisibility(View.GONE);
        } else {
            activity.fullPathText.setText(path);
            activity.backLayout.setVisibility(View.VISIBLE);
        }
        activity.sizeText.setText("0");
        activity.items = new ArrayList<>();
        File[] listFile = new File(path).listFiles();
        if (listFile != null) {

            for (int i = 0; i < listFile.length; i++) {

                activity.currentItem = new FileItem(listFile[i].getPath(), listFile[i].getName(), false);
                activity.items.add(activity.currentItem);

            }
            // Sizes are only scheduled when the listing succeeded; a null listing leaves an empty
            // list and no refresh.
            new Handler().postDelayed(new DelayedRefresh(this), 700);
        }
        if (activity.items != null) {
            activity.adapter.items = activity.items;
            FileListAdapter.filteredItems = activity.items;
            activity.adapter.selectedSize = 0;
            StorageConfig.selectedPaths = new ArrayList<>();
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }
}

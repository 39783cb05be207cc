/*
 * Shares app-wide storage state as statics: storage root path, selected paths and a request code.
 */
package app.files.storage;

import android.os.Environment;

import java.util.ArrayList;

public class StorageConfig {
    public static String rootPath = Environment.getExternalStorageDirectory().getPath();
    public static ArrayList<String> selectedPaths;
    public static int requestCode=455;
}

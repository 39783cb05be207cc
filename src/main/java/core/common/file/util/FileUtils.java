/*
 * Static helpers that turn files into list text: a size that recurses through folders, an entry
 * count for folders, and a size label in base 1024.
 */
package core.common.file.util;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * A file's length; a folder's total over all files below it.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null for an unreadable folder or on an I/O error, so such a folder
        // adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursion adds up every file at any depth: a folder with a 1000-byte file and a
                // subfolder holding 24 bytes totals 1024.
                total += getFileSize(child);
            }
        }
        return total;
    }

    /**
     * For a folder the number of entries it holds, for a file an empty string.
     */
    public static String getDetails(File file) {
        if (!file.isDirectory()) {
            return "";
        }
        String[] children = file.list();
        // Only direct entries are counted; a null list counts as 0 and gives "0 items", while
        // exactly 1 gives "1 item".
        int count = children == null ? 0 : children.length;
        return count + (count == 1 ? " item" : " items");
    }

    /**
     * Bytes as a readable size in base 1024, such as "512 B", "1.5 KB" or "2.0 MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        double value = size;
        int unit = -1;
        // Each pass divides by 1024 and moves up one unit: 1536 takes one pass to 1.5 KB, and
        // 2097152 takes two passes to 2.0 MB. The unit cap stops at EB, so the index stays inside
        // the array.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}

package app.files.storage;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class SdCardUtils {

    public static Uri EXTERNAL_CONTENT_URI = MediaStore.Files.getContentUri("external");


    /**
     * Tree URIs and getTreeDocumentId exist only from API 21.
     */
    @TargetApi(21)
    public static boolean isSdCardUri(Uri uri) {

        return "com.android.externalstorage.documents".equals(uri.getAuthority()) && isSdDocument(uri);
    }

    // An external storage document whose tree id is not on the primary volume
    public static boolean isSdDocument(Uri uri) {
        // A tree id on the volume "primary", such as "primary:Music", counts as the primary
        // volume. A non-tree URI makes getTreeDocumentId throw IllegalArgumentException.
        return "com.android.externalstorage.documents".equals(uri.getAuthority()) &&
                !DocumentsContract.getTreeDocumentId(uri).startsWith("primary:");
    }


}

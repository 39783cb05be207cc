/*
 * Sets up the device side of the app's tests and helps them wait for and read the screen.
 * storage() fills the static StorageConfig.rootPath, the primary volume and the documents
 * provider, which all must agree on one root. idleUntil() and finish() pump the main looper so
 * work finished on background threads gets delivered.
 */
package elmevan.apps.movetosdcard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.files.storage.StorageConfig;
import app.files.ui.FileListAdapter;

/** The device's part: storage, its volumes and documents provider, granted permissions. */
public final class TestSupport {

    /** Makes the primary storage the root, with free space, as its volume, and the documents provider. */
    static File storage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // A static field, so the root stays set for everything the test runs afterwards.
        StorageConfig.rootPath = root.getPath();
        // Total, free and available counts are all 100000 blocks, so the storage reads as entirely
        // free.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        // The documents provider resolves "primary:" ids against the primary volume, so documents
        // land under this root.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build());
        documentsProvider(ExternalStorageProvider.class);
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return root;
    }

    /** Registers the system's documents provider as the phone has it: exported, for MANAGE_DOCUMENTS. */
    static void documentsProvider(Class<? extends ExternalStorageProvider> provider) {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // Registers the provider with Robolectric under its authority, so resolver calls to that
        // authority reach it; the class parameter lets a test pass a subclass.
        Robolectric.buildContentProvider(provider).create(info);
    }

    static File write(File file, String text) throws IOException {
        // Missing parent folders are created and existing content is replaced; a file with no
        // parent path throws NullPointerException.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline of 10 s; fail() throws, and that is what ends the loop on a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void finish(AsyncTask<?, ?, ?> task) {
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The row showing the named item, scrolled into view. */
    static FileListAdapter.FileViewHolder row(MainActivity activity, String name) {
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            // Names come from the adapter's static filteredItems list, and the first match wins
            // when names repeat.
            if (FileListAdapter.filteredItems.get(i).name.equals(name)) {
                activity.recyclerView.scrollToPosition(i);
                // Idling lets the scroll lay out and bind the row; without it the holder lookup
                // can return null.
                shadowOf(Looper.getMainLooper()).idle();
                return (FileListAdapter.FileViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The texts of the shown text views below a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first, parent before children, so texts come out in layout order; a hidden group
        // is still walked, but none of its children count as shown.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

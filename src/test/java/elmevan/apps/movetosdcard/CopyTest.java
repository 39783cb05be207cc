/*
 * Robolectric tests of copy and move in MainActivity: rows are checked, Copy or Move is pressed,
 * and the folder picker is answered with an ExternalStorageProvider tree URI, either on the
 * primary volume or on a fake removable card under /storage. The work runs as activity.copyTask,
 * and copyDone waits for it and then lets the posted UI updates run. Two provider subclasses, set
 * through TestSupport.documentsProvider, hold the first file to test Stop and refuse file creation
 * to test failed copies. The card is deleted after each test because it lies outside the per-test
 * storage.
 */
package elmevan.apps.movetosdcard;

import static elmevan.apps.movetosdcard.TestSupport.read;
import static elmevan.apps.movetosdcard.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.files.storage.SdCardUtils;
import app.files.ui.FileListAdapter;

@RunWith(RobolectricTestRunner.class)
public class CopyTest {
    private File root;
    private File dest;
    private File sdCard;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.storage(true);
        // A file at the root and a folder two levels deep show that folders are copied with their
        // whole contents.
        write(new File(root, "a.txt"), "alpha");
        write(new File(root, "Folder/x.txt"), "ex");
        write(new File(root, "Folder/Sub/y.txt"), "why");
        // Dest lies inside the listed root, so it also appears as a row; it is never selected.
        dest = new File(root, "Dest");
        dest.mkdir();
    }

    @After
    public void removeSdCard() throws Exception {
        if (sdCard != null) {
            // Reverse path order deletes children before their folders, since File.delete does not
            // remove a folder that still has entries.
            try (Stream<java.nio.file.Path> paths = Files.walk(sdCard.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
            // Also tries to remove /storage; that delete removes it only if it is then empty.
            sdCard.getParentFile().delete();
        }
    }

    /** A removable volume under /storage, where onCreate looks for it, with a folder Backup. */
    private void insertSdCard() {
        sdCard = new File("/storage/ABCD-1234");
        new File(sdCard, "Backup").mkdirs();
        // Marks the path as removable and registers StatFs numbers for it, as the space test does
        // for root, so space queries on the card return values.
        ShadowEnvironment.setExternalStorageRemovable(sdCard, true);
        ShadowStatFs.registerStats(sdCard, 1000, 1000, 1000);
        // The volume's fs UUID ABCD-1234 is the id that the card's tree URIs put before the colon.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", sdCard, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(false).setIsRemovable(true).setFsUuid("ABCD-1234").build());
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void select(String... names) {
        for (String name : names) {
            TestSupport.row(activity, name).checkBox.performClick();
        }
    }

    /** Presses Copy or Move and answers the folder picker with the tree. */
    private void transfer(View label, String treeDocumentId) {
        // Pressing the label must open the system folder picker, which is checked by its action.
        label.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The document id has the form volume:path, where primary is internal storage and any
        // other volume id is a card.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, treeDocumentId);
        // RESULT_OK with the tree as data is what the picker returns when a folder is chosen, and
        // this is what starts the copy.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    private void copyDone() {
        // Waits for the background task, then idles so the runnables it posted to the UI thread
        // have run.
        TestSupport.finish(activity.copyTask);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiesFilesAndFoldersThenRenamesClashes() throws Exception {
        start();
        select("a.txt", "Folder");
        transfer(activity.copyLabel, "primary:Dest");
        // The progress dialog is open while the copy runs.
        assertTrue(activity.progressDialog.isShowing());
        copyDone();
        assertEquals("alpha", read(new File(dest, "a.txt")));
        assertEquals("ex", read(new File(dest, "Folder/x.txt")));
        assertEquals("why", read(new File(dest, "Folder/Sub/y.txt")));
        assertEquals(activity.getString(R.string.copy_done), activity.statusText.getText().toString());
        assertTrue(activity.statusText.isShown());
        // When the copy is finished, the Stop button is hidden.
        assertEquals(View.GONE, activity.stopButton.getVisibility());
        assertEquals(100, activity.folderProgress.getProgress());
        // Copying keeps the source.
        assertTrue(new File(root, "a.txt").exists());

        activity.cancelButton.performClick();
        // The same items are copied again into Dest, where they already exist, to check how name
        // clashes are resolved.
        transfer(activity.copyLabel, "primary:Dest");
        copyDone();
        // A clashing file gets " (1)" before its extension, so a.txt becomes "a (1).txt"; a
        // clashing folder gets "(1)" with no space, and its whole tree is copied under Folder(1).
        assertEquals("alpha", read(new File(dest, "a (1).txt")));
        assertEquals("why", read(new File(dest, "Folder(1)/Sub/y.txt")));
        assertEquals("ex", read(new File(dest, "Folder(1)/x.txt")));
    }

    @Test
    public void moveDeletesSourcesAndReloadsListing() throws Exception {
        start();
        select("a.txt", "Folder");
        transfer(activity.moveLabel, "primary:Dest");
        copyDone();
        assertEquals("alpha", read(new File(dest, "a.txt")));
        assertEquals("why", read(new File(dest, "Folder/Sub/y.txt")));
        // A move deletes each source after it has been copied, the whole Folder tree included.
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "Folder").exists());
        assertEquals(activity.getString(R.string.move_done), activity.statusText.getText().toString());
        // The root is listed again after the move, so only Dest is left in the list.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Dest", FileListAdapter.filteredItems.get(0).name);
    }

    @Test
    public void copyToSdCardTreeWritesThroughDocumentsProvider() throws Exception {
        insertSdCard();
        start();
        select("a.txt", "Folder");
        // The card tree makes the copy write through the documents provider, and the files then
        // appear under the card's Backup folder.
        transfer(activity.copyLabel, "ABCD-1234:Backup");
        copyDone();
        assertEquals("alpha", read(new File(sdCard, "Backup/a.txt")));
        assertEquals("ex", read(new File(sdCard, "Backup/Folder/x.txt")));
        assertEquals("why", read(new File(sdCard, "Backup/Folder/Sub/y.txt")));
        assertEquals(activity.getString(R.string.copy_done), activity.statusText.getText().toString());
    }

    @Test
    public void refusesEmptySelectionAndTooLittleSpace() throws Exception {
        // Tiny StatFs counts for root leave less free space than the 8192-byte file needs.
        ShadowStatFs.registerStats(root, 1, 1, 1);
        start();
        // With nothing selected, Copy only shows a toast and opens no picker.
        activity.copyLabel.performClick();
        assertEquals("no file selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        write(new File(root, "big.bin"), "x".repeat(8192));
        // A new activity is built so that big.bin, written after the first start, is listed as a
        // row.
        start();
        select("big.bin");
        transfer(activity.copyLabel, "primary:Dest");
        assertEquals(activity.getString(R.string.nospace), ShadowToast.getTextOfLatestToast());
        // The space check runs after the folder is picked and before any task is made, so copyTask
        // stays null and Dest stays empty.
        assertNull(activity.copyTask);
        assertEquals(0, dest.list().length);
    }

    /** The documents provider, holding the copy's first file until the test lets it go on. */
    public static class PausingProvider extends ExternalStorageProvider {
        /**
         * Static latches, so the provider instance that the framework creates and the test share
         * them: reached opens when the copy asks for its first file, and resume lets that file go
         * on.
         */
        static final CountDownLatch reached = new CountDownLatch(1);
        static final CountDownLatch resume = new CountDownLatch(1);

        @Override
        public String createDocument(String parentDocumentId, String mimeType, String displayName)
                throws FileNotFoundException {
            reached.countDown();
            // Creating the first file waits until the test counts resume down, so the Stop press
            // lands while that file is still in progress.
            while (resume.getCount() > 0) {
                try {
                    resume.await(); // Stop interrupts the copy's thread: wait on
                } catch (InterruptedException e) {
                    // go on waiting
                }
            }
            // Once released, the file is created as usual.
            return super.createDocument(parentDocumentId, mimeType, displayName);
        }
    }

    @Test
    public void stopEndsMoveBetweenFilesAndKeepsRemainingSources() throws Exception {
        write(new File(root, "z.txt"), "zed");
        insertSdCard();
        // For this test, the copy's document calls go through PausingProvider.
        TestSupport.documentsProvider(PausingProvider.class);
        start();
        select("a.txt", "z.txt");
        transfer(activity.moveLabel, "ABCD-1234:Backup");
        // Waits up to 10 seconds for the copy to reach its first file before pressing Stop.
        assertTrue(PausingProvider.reached.await(10, TimeUnit.SECONDS));
        activity.stopButton.performClick();
        // Released only after Stop: a.txt is still written to the card, but the move ends before
        // z.txt is started and before any source is deleted.
        PausingProvider.resume.countDown();
        copyDone();
        // Stop also closes the progress dialog.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("alpha", read(new File(sdCard, "Backup/a.txt")));
        assertFalse(new File(sdCard, "Backup/z.txt").exists());
        assertTrue(new File(root, "a.txt").exists());
        assertTrue(new File(root, "z.txt").exists());
    }

    /** The documents provider of a full card: it creates folders, not files. */
    public static class FullCardProvider extends ExternalStorageProvider {
        @Override
        public String createDocument(String parentDocumentId, String mimeType, String displayName)
                throws FileNotFoundException {
            // Folders are still created, so the failure happens at the first file, even inside a
            // folder.
            if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                throw new FileNotFoundException("no space left");
            }
            return super.createDocument(parentDocumentId, mimeType, displayName);
        }
    }

    @Test
    public void moveKeepsSourcesThatFailToCopy() throws Exception {
        insertSdCard();
        TestSupport.documentsProvider(FullCardProvider.class);
        start();
        select("a.txt", "Folder");
        transfer(activity.moveLabel, "ABCD-1234:Backup");
        copyDone();
        // A source whose copy failed is not deleted: a.txt and Folder's nested file are both still
        // in place.
        assertFalse(new File(sdCard, "Backup/a.txt").exists());
        assertTrue(new File(root, "a.txt").exists());
        assertEquals("why", read(new File(root, "Folder/Sub/y.txt")));
    }

    @Test
    public void sdCardTreesAreThoseOffThePrimaryVolume() {
        // isSdCardUri needs the ExternalStorageProvider authority and a volume id other than
        // primary; the same id under another authority is not a card.
        assertTrue(SdCardUtils.isSdCardUri(DocumentsContract.buildTreeDocumentUri(
                ExternalStorageProvider.AUTHORITY, "ABCD-1234:Music")));
        assertFalse(SdCardUtils.isSdCardUri(DocumentsContract.buildTreeDocumentUri(
                ExternalStorageProvider.AUTHORITY, "primary:Music")));
        assertFalse(SdCardUtils.isSdCardUri(DocumentsContract.buildTreeDocumentUri(
                "com.example.documents", "ABCD-1234:Music")));
    }
}

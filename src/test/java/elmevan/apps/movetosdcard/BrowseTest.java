/*
 * Robolectric tests of browsing in MainActivity: listing the storage root, opening folders and
 * going back, sizes filled in by the background refresh task, checkbox selection with its running
 * total, and name search. setUp writes a small tree with known byte counts, so sizes can be
 * checked exactly: a.txt is 5 bytes, b.log 2048, Docs/c.txt 1000 and Docs/Sub/d.txt 24. Rows are
 * found through TestSupport.row, and names are read from FileListAdapter.filteredItems, the list
 * the adapter shows.
 */
package elmevan.apps.movetosdcard;

import static elmevan.apps.movetosdcard.TestSupport.idleUntil;
import static elmevan.apps.movetosdcard.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.files.model.FileItem;
import app.files.storage.StorageConfig;
import app.files.ui.FileFilter;
import app.files.ui.FileListAdapter;
import core.common.file.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.storage(true);
        write(new File(root, "a.txt"), "hello");
        // 2048 bytes shows as "2.0 KB" once selected, and the selection test relies on that.
        write(new File(root, "b.log"), "x".repeat(2048));
        write(new File(root, "Docs/c.txt"), "x".repeat(1000));
        // Docs holds 1000 + 24 = 1024 bytes across two levels, so its computed total checks both
        // the recursion and the sum.
        write(new File(root, "Docs/Sub/d.txt"), "x".repeat(24));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FileListAdapter.FileViewHolder row(String name) {
        return TestSupport.row(activity, name);
    }

    private HashSet<String> names() {
        HashSet<String> names = new HashSet<>();
        // Reads up to the adapter's item count from filteredItems, so the set reflects what is on
        // screen after any filter.
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            names.add(FileListAdapter.filteredItems.get(i).name);
        }
        return names;
    }

    private void sizesComputed() {
        // Lets the activity's delayed work run, then waits for refreshTask, so sizes and details
        // have been written into the items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.finish(activity.refreshTask);
    }

    @Test
    public void listsStorageRootWithIconsAndBanner() {
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "b.log", "Docs")), names());
        // getCreatedFromResId gives the drawable resource an icon was made from, which tells file
        // rows from folder rows.
        assertEquals(R.drawable.ic_file_icon, shadowOf(row("a.txt").typeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_folder, shadowOf(row("Docs").typeIcon.getDrawable()).getCreatedFromResId());
        // Folder rows have an unchecked checkbox too, so folders can be selected.
        assertEquals(R.drawable.ic_checkbox, shadowOf(row("Docs").checkBox.getDrawable()).getCreatedFromResId());
        // At the root there is no level to go up to, so the back bar is hidden.
        assertEquals(View.GONE, activity.backLayout.getVisibility());
        // The banner ad must be the container's first child and must be shown on screen.
        View banner = ((android.view.ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertTrue(banner.isShown());
    }

    @Test
    public void folderRowOpensAndBackReturnsThenLeaves() {
        // Clicking a folder row lists that folder's contents, shows its full path and makes the
        // back bar visible.
        row("Docs").itemView.performClick();
        assertEquals(new HashSet<>(Arrays.asList("c.txt", "Sub")), names());
        assertEquals(new File(root, "Docs").getPath(), activity.fullPathText.getText().toString());
        assertEquals(View.VISIBLE, activity.backLayout.getVisibility());
        row("Sub").itemView.performClick();
        assertEquals(new HashSet<>(Arrays.asList("d.txt")), names());

        // backCard and the back key each go up one level; the key is sent as down then up, like a
        // real press.
        activity.backCard.performClick();
        assertEquals(new HashSet<>(Arrays.asList("c.txt", "Sub")), names());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "b.log", "Docs")), names());
        assertEquals(View.GONE, activity.backLayout.getVisibility());
        // The back key at Docs only climbed to the root; a back press made at the root is what
        // ends the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeTaskFillsSizesAndDetails() {
        sizesComputed();
        // The row label uses the platform's Formatter, not FileUtils.formatSize, so it follows the
        // device's own format.
        assertEquals(Formatter.formatFileSize(activity, 2048), row("b.log").sizeView.getText().toString());
        FileItem docs = FileListAdapter.filteredItems.get(row("Docs").getAdapterPosition());
        // A folder's size is the total of its nested files: 1000 + 24 = 1024.
        assertEquals(1024L, (long) docs.getSize());
        // Details count direct entries only, so c.txt and Sub give "2 items" and d.txt is not
        // counted; files get an empty string.
        assertEquals("2 items", docs.details);
        assertEquals("", FileListAdapter.filteredItems.get(row("a.txt").getAdapterPosition()).details);
    }

    @Test
    public void rowsShowOnlyKnownFileSizes() {
        // Before the refresh task runs, sizes are unknown and the row shows nothing.
        assertEquals("", row("b.log").sizeView.getText().toString());
        sizesComputed();
        // Filtering rebinds the rows, which shows that a file row uses the size computed earlier.
        activity.searchView.setQuery("a.t", false);
        // Search filtering finishes later on the main looper, so the test idles until the count
        // changes.
        idleUntil(() -> activity.adapter.getItemCount() == 1);
        assertEquals(Formatter.formatFileSize(activity, 5), row("a.txt").sizeView.getText().toString());
        activity.searchView.setQuery("Docs", false);
        idleUntil(() -> FileListAdapter.filteredItems.get(0).name.equals("Docs"));
        // Folder rows show no size even after their total has been computed.
        assertEquals("", row("Docs").sizeView.getText().toString());
    }

    @Test
    public void checkboxesSelectAndDeselectWithRunningTotal() {
        sizesComputed();
        // Sizes are computed first so that the total adds real values: 5 + 2048 = 2053 bytes, and
        // formatSize shows 2053 / 1024 as "2.0 KB".
        row("a.txt").checkBox.performClick();
        row("b.log").checkBox.performClick();
        // selectedPaths holds full paths in the order they were clicked.
        assertEquals(Arrays.asList(new File(root, "a.txt").getPath(), new File(root, "b.log").getPath()),
                StorageConfig.selectedPaths);
        assertEquals("2.0 KB", activity.sizeText.getText().toString());
        assertEquals(R.drawable.ic_checkbox_selected, shadowOf(row("b.log").checkBox.getDrawable()).getCreatedFromResId());

        // A second click removes the path and subtracts its size, which leaves 5 bytes, shown as
        // "5 B".
        row("b.log").checkBox.performClick();
        assertEquals(Arrays.asList(new File(root, "a.txt").getPath()), StorageConfig.selectedPaths);
        assertEquals("5 B", activity.sizeText.getText().toString());
        assertEquals(R.drawable.ic_checkbox, shadowOf(row("b.log").checkBox.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyQueryShowsAll() {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.searchView);
        // Calling performFiltering by itself leaves the shown list at 3 rows; only a query through
        // searchView changes it.
        new FileFilter(activity.adapter).performFiltering("Docs");
        assertEquals(3, activity.adapter.getItemCount());
        // The upper-case query "A.T" still matches a.txt, so matching ignores case.
        activity.searchView.setQuery("A.T", false);
        idleUntil(() -> activity.adapter.getItemCount() == 1);
        assertEquals(new HashSet<>(Arrays.asList("a.txt")), names());
        // "o" matches b.log and Docs; submitting the query filters in the same way.
        activity.searchView.setQuery("o", true);
        idleUntil(() -> activity.adapter.getItemCount() == 2);
        assertEquals(new HashSet<>(Arrays.asList("b.log", "Docs")), names());
        // An empty query brings back all 3 rows.
        activity.searchView.setQuery("", false);
        idleUntil(() -> activity.adapter.getItemCount() == 3);
    }

    @Test
    public void formatSizeUsesBase1024() {
        // Below 1024 the exact count is kept with no decimal; from 1024 up one decimal is shown:
        // 1536 / 1024 = 1.5.
        assertEquals("0 B", FileUtils.formatSize(0));
        assertEquals("1023 B", FileUtils.formatSize(1023));
        assertEquals("1.0 KB", FileUtils.formatSize(1024));
        assertEquals("1.5 KB", FileUtils.formatSize(1536));
        assertEquals("2.0 MB", FileUtils.formatSize(2L * 1024 * 1024));
        assertEquals("3.0 GB", FileUtils.formatSize(3L * 1024 * 1024 * 1024));
    }
}

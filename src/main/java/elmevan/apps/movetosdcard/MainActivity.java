/*
 * Browses storage from a root path, lets the user select entries, and copies or moves them to a
 * folder picked in the system document-tree picker. Startup checks storage permissions, then
 * setupViews builds the list and loads the root, and DirectoryLoader and SizeTask fill in entries
 * and their sizes. Pressing move or copy sets moveMode and opens the picker. onActivityResult
 * turns the tree URI into a filesystem path, checks the free space measured in onCreate, shows the
 * progress dialog and starts CopyTask. CopyTask works from state held on this activity: the static
 * selected paths, destinationPath, documentFile, the cancelled flag and the duplicate counters.
 */
package elmevan.apps.movetosdcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.files.CopyDoneRunnable;
import app.files.ItemStartRunnable;
import app.files.MoveDoneRunnable;
import app.files.PermissionOkListener;
import app.files.ui.FileListAdapter;
import app.files.model.FileItem;
import app.files.storage.SdCardUtils;
import app.files.storage.SelectionListener;
import app.files.storage.StorageConfig;
import core.common.file.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity implements SelectionListener {

    /**
     * Both storage permissions are checked and requested together under request code 1001.
     */
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public RecyclerView recyclerView;
    public FileListAdapter adapter;

    public AlertDialog permissionDialog;
    public View dialogView;
    /**
     * Main-screen views plus transfer-dialog views; the dialog ones are rebound each time
     * showProgressDialog inflates a new dialog.
     */
    public TextView sizeText,folderText,fileNameText,statusText,moveLabel,copyLabel,fullPathText;
    public NumberProgressBar folderProgress,fileProgress;
    public LinearLayout backLayout,progressLayout;
    public Button cancelButton,stopButton;
    /**
     * Holds the last FileItem that DirectoryLoader built.
     */
    public FileItem currentItem;
    public Dialog progressDialog;
    public CardView backCard;


    public SearchView searchView;
    /**
     * Entries of the directory now shown; each load replaces the list, and SizeTask and
     * chooseDestination read it.
     */
    public ArrayList<FileItem> items;

    /**
     * Free bytes on the removable volume and on primary external storage, measured once in
     * onCreate. Both stay 0 below Lollipop, and the check totalSize >= space then rejects any
     * total of zero or more.
     */
    public long  internalSpace = 0, removableSpace = 0;
    /**
     * Background size pass started by DelayedRefresh; handleBack cancels it before navigating.
     */
    public AsyncTask refreshTask;

    /**
     * Name of the top-level directory being copied; copyDirectoryRenamed reuses it for each
     * numbered retry.
     */
    public String folderName = null;
    /**
     * Suffix counters for renaming on name clashes; copyItem and copyFileWithName reset them to 0
     * before their first attempt.
     */
    public int folderDuplicateCount = 0,duplicateCount = 0;
    /**
     * True for move, false for copy; it decides whether CopyTask deletes sources and which
     * completion runnable is posted.
     */
    public boolean moveMode = false;
    /**
     * The stop button sets this; onPreExecute clears it; the background thread reads it between
     * items and before each copy step.
     */
    public boolean cancelled = false;
    /**
     * Filesystem path derived from the picked tree, or File.separator when no volume could be
     * matched.
     */
    public String destinationPath;
    /**
     * Count of processed selected items, incremented in doInBackground and reset when the progress
     * dialog is built.
     */
    public double progressCount = 0;
    /**
     * Name and extension of the current target file, split at the last dot by copyFileWithName and
     * used to build renamed targets.
     */
    public String[] pathSegments = null;

    /**
     * Tree URI from the document picker. SdCardUtils.isSdCardUri on it chooses DocumentFile
     * copying over plain File copying.
     */
    public Uri treeUri = null;
    /**
     * Root DocumentFile of the picked tree; null below Lollipop.
     */
    public DocumentFile documentFile;
    public AdView adView;
    /**
     * Handles two results. A tree pick resolves a destination path, keeps access to the tree,
     * checks free space and starts the copy. Returning under 1001 re-runs the permission check.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == StorageConfig.requestCode && resultCode == Activity.RESULT_OK) {
            treeUri = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                documentFile = DocumentFile.fromTreeUri(this, treeUri);
            } else {
                documentFile = null;
            }
            String folder = null;

            if (treeUri != null) {
                String volumeId = null;
                // A tree document id has the form volume:relative/path, e.g. 'primary:Download'
                // gives volume 'primary'; the part before the colon picks the volume.
                String[] idParts = DocumentsContract.getTreeDocumentId(treeUri).split(":");
                if (idParts.length > 0) {
                    volumeId = idParts[0];
                }
                // find the mount path of the picked storage volume
                String volumePath = null;
                // getVolumeList, getUuid, getPath and isPrimary are reached through reflection.
                // The primary volume matches the id 'primary'; any other volume matches by its
                // UUID. Any reflection failure leaves volumePath null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                        Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
                        Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                        Method getUuid = storageVolumeClass.getMethod("getUuid");
                        Method getPath = storageVolumeClass.getMethod("getPath");
                        Method isPrimary = storageVolumeClass.getMethod("isPrimary");
                        Object volumes = getVolumeList.invoke(storageManager);
                        int length = Array.getLength(volumes);
                        for (int i = 0; i < length; i++) {
                            Object volume = Array.get(volumes, i);
                            String uuid = (String) getUuid.invoke(volume);
                            if (((Boolean) isPrimary.invoke(volume) && "primary".equals(volumeId))
                                    || (uuid != null && uuid.equals(volumeId))) {
                                volumePath = (String) getPath.invoke(volume);
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Without a matched volume, the destination falls back to the root separator.
                if (volumePath == null) {
                    folder = File.separator;
                } else {
                    // Joins the volume path and the relative path with a single separator. E.g.
                    // volume '/storage/ABCD-1234/' and id 'ABCD-1234:Music/' give
                    // '/storage/ABCD-1234/Music'.
                    folder = volumePath.endsWith(File.separator) ? volumePath.substring(0, volumePath.length() - 1) : volumePath;
                    String[] pathParts = DocumentsContract.getTreeDocumentId(treeUri).split(":");
                    String originalRelativePath;
                    // split drops trailing empty strings, so an id like 'ABCD-1234:' yields one
                    // part. The relative path then becomes the separator, is trimmed to empty, and
                    // only the volume path is used.
                    if (pathParts.length >= 2 && pathParts[1] != null) {
                        originalRelativePath = pathParts[1];
                    } else {
                        originalRelativePath = File.separator;
                    }
                    if (originalRelativePath.endsWith(File.separator)) {
                        originalRelativePath = originalRelativePath.substring(0, originalRelativePath.length() - 1);
                    }
                    if (originalRelativePath.length() > 0) {
                        if (originalRelativePath.startsWith(File.separator)) {
                            folder = folder + originalRelativePath;
                        } else {
                            folder = folder + File.separator + originalRelativePath;
                        }
                    }
                }
            }

            destinationPath = folder;
            // Granting and then persisting read/write access keeps the tree usable beyond this
            // session.
            grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Total bytes of all selected paths, checked against the free space of the volume the
            // tree is on; a total equal to the free space also counts as no space.
            long totalSize = 0;
            if (StorageConfig.selectedPaths != null && StorageConfig.selectedPaths.size() > 0) {
                for (int i = 0; i < StorageConfig.selectedPaths.size(); i++) {
                    totalSize = totalSize + FileUtils.getFileSize(new File(StorageConfig.selectedPaths.get(i)));
                }
            }
            if (SdCardUtils.isSdCardUri(this.treeUri)) {
                if (totalSize >= removableSpace) {
                    Toast.makeText(getApplicationContext(), R.string.nospace, Toast.LENGTH_LONG).show();
                } else {
                    showProgressDialog();
                    // showProgressDialog must come first, because CopyTask.onPreExecute shows
                    // progressDialog and the stop button cancels copyTask.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            copyTask = new CopyTask(new WeakReference<Activity>(MainActivity.this)).execute();
                        }
                    });
                }
            } else {
                if (totalSize >= internalSpace) {
                    Toast.makeText(getApplicationContext(), R.string.nospace, Toast.LENGTH_LONG).show();
                } else {
                    showProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            copyTask = new CopyTask(new WeakReference<Activity>(MainActivity.this)).execute();
                        }
                    });
                }
            }
        }
        // Coming back under 1001 re-runs the permission check, which sets up the views once both
        // permissions are granted.
        if (requestCode == 1001) {
            checkPermissions();
        }
    }
    /**
     * The running CopyTask; the stop button cancels it.
     */
    public AsyncTask copyTask;
    /**
     * Builds a new transfer dialog on each call, which cannot be cancelled by back or outside
     * touch. It rebinds the view fields that CopyTask and its runnables update, and resets both
     * bars to 0 of 100 and progressCount to 0. The dialog is only created here;
     * CopyTask.onPreExecute shows it.
     */
    @SuppressLint({"WrongConstant", "ResourceType"})
    public final void showProgressDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.filetransferdialog, null, false);

        folderText = (TextView) dialogView.findViewById(R.id.folder);
        fileNameText = (TextView) dialogView.findViewById(R.id.file);
        folderProgress = (NumberProgressBar) dialogView.findViewById(R.id.folderprog);
        fileProgress = (NumberProgressBar) dialogView.findViewById(R.id.fileprog);

        statusText = (TextView) dialogView.findViewById(R.id.text);

        progressLayout = dialogView.findViewById(R.id.progresslayout);

        cancelButton = dialogView.findViewById(R.id.Canel);

        stopButton = dialogView.findViewById(R.id.stop);

        dialogBuilder.setView(dialogView);
        progressDialog = dialogBuilder.create();
        fileProgress.setMax(100);
        fileProgress.setProgress(0);
        folderProgress.setMax(100);
        progressCount =0;
        folderProgress.setProgress(0);
        // Each window tweak is guarded, so an exception there leaves the rest of the setup
        // running.
        try {
            progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        // While the copy runs, only the stop button is shown; onPostExecute swaps it for the close
        // button and shows the status text.
        statusText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
            }
        });
        // Stop cancels the task, closes the dialog and sets cancelled. The byte-copy loops do not
        // check the flag, so it takes effect at the next item or file boundary.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyTask.cancel(true);
                progressDialog.dismiss();
                cancelled = true;
            }
        });

    }

    /**
     * Deletes children depth first and then the directory itself, since File.delete removes only
     * empty directories; failed deletes are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File temp = new File(fileOrDirectory, children[i]);
                if (temp.isDirectory()) {
                    deleteRecursive(temp);
                } else {
                    temp.delete();
                }

            }
            fileOrDirectory.delete();
        } else {
            fileOrDirectory.delete();
        }
    }

    /**
     * Binds the main-screen views, creates the adapter and loads the root. It is called only after
     * permissions are confirmed, or directly below Marshmallow.
     */
    public final void setupViews() {

        recyclerView = (RecyclerView) findViewById(R.id.lview1);
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        LinearLayoutManager lLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lLayout);

        moveLabel = findViewById(R.id.movefile);
        copyLabel = findViewById(R.id.copyfile);
        sizeText = findViewById(R.id.filesize);
        backCard = findViewById(R.id.back);

        fullPathText = findViewById(R.id.fullpath);
        adapter = new FileListAdapter(this, this, this);
        loadDirectory(StorageConfig.rootPath);
        // Move and copy differ only in moveMode; both open the destination picker, and the flow
        // continues in onActivityResult.
        moveLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMode = true;
                chooseDestination();
            }
        });
        copyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMode = false;
                chooseDestination();
            }
        });
        backCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    /**
     * Goes through runOnUiThread because DirectoryLoader touches views; called from the main
     * thread, it runs at once.
     */
    public void loadDirectory(String path) {
        runOnUiThread(new DirectoryLoader(this,path) );
    }


    /**
     * Dialog that cannot be cancelled, kept in permissionDialog; PermissionOkListener handles its
     * OK button.
     */
    public void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue");
        builder.setCancelable(false);
        PermissionOkListener okListener = new PermissionOkListener(this);
        builder.setPositiveButton("OK", okListener);
        AlertDialog alert = builder.create();
        alert.show();

        permissionDialog = alert;
    }

    /**
     * Runs the permission check first. On Lollipop and later it then measures free space on the
     * first removable volume under /storage and on primary external storage, and finally adds and
     * loads a 50dp banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int version = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        checkPermissions();
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // Scans /storage entries in listing order and takes the first one reported removable.
            // isExternalStorageRemovable throws for paths that are not storage volumes; that is
            // logged and the entry skipped.
            File storage = new File("/storage");
            String mSdCardPath = "";
            if (storage.exists()) {
                File[] storageDirs = storage.listFiles();
                for (File dir : storageDirs) {
                    if (dir.exists() && version >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            if (Environment.isExternalStorageRemovable(dir)) {
                                mSdCardPath = dir.getAbsolutePath();
                                break;
                            }
                        } catch (Exception e) {
                            Log.e("TAG", e.toString());
                        }
                    }
                }
            }
            if (!mSdCardPath.isEmpty()) {
                File mSdCard;
                mSdCard = new File(mSdCardPath);
                if (mSdCard.exists()) {
                    StatFs sdCardStat = new StatFs(mSdCard.getPath());
                    // Free bytes = available blocks × block size, e.g. 1,000 blocks of 4,096 bytes
                    // give 4,096,000. Casting to long before multiplying keeps large volumes from
                    // overflowing int.
                    removableSpace = (long) sdCardStat.getAvailableBlocks() * sdCardStat.getBlockSize();
                } else {
                    removableSpace = 0;
                }
            } else {
                removableSpace = 0;
            }

            File sd = Environment.getExternalStorageDirectory();
            StatFs internalStat = new StatFs(sd.getPath());
            internalSpace = (long) internalStat.getAvailableBlocks() * internalStat.getBlockSize();
        }
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);


        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }

    /**
     * Handles the 1001 request. A denial with no rationale to show (pre-M or "don't ask again")
     * opens the settings dialog. A denial that can be explained asks again. All granted sets up
     * the views.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {

        int version = Build.VERSION.SDK_INT;
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        if (requestCode == 1001) {
            // 0 = all granted, 1 = a denial that may be asked again, 2 = a denial that needs
            // settings; 2 breaks the loop, so it wins over an earlier 1.
            int permissionCheckResult = 0;
            int length = requestedPermissions.length;
            for (int i = 0; i < length; i++) {
                String permission = requestedPermissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (version < Build.VERSION_CODES.M || !shouldShowRequestPermissionRationale(permission)) {
                        showPermissionRationale();
                        permissionCheckResult = 2;
                        break;
                    }
                    permissionCheckResult = 1;
                }
            }
            if (permissionCheckResult == 1) {
                if (version >= Build.VERSION_CODES.M) {
                    validateRequestPermissionsRequestCode(1001);
                    requestPermissions(permissions, 1001);
                    return;
                }
                ActivityCompat.requestPermissions(this, permissions, 1001);
                return;
            }
            if (permissionCheckResult == 0) {
                setupViews();
            }
        }
    }

    /**
     * Below Marshmallow permissions come with the install, so the views are set up at once.
     * Otherwise any missing permission triggers a request, answered in onRequestPermissionsResult.
     */
    public void checkPermissions() {
        int version = Build.VERSION.SDK_INT;
        boolean permissionsGranted = false;
        if (version < Build.VERSION_CODES.M) {
            setupViews();
            return;
        }
        if (version >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                permissionsGranted = true;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                    }
                }
            } else {
                permissionsGranted = true;
            }
        }
        if (permissionsGranted) {
            setupViews();
        } else {
            requestPermissions(permissions, 1001);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Cancels the size pass, then pops the adapter's path stack and reloads the new top. With
     * exactly one entry left, the default back handling finishes the activity; a null stack does
     * nothing further.
     */
    public void handleBack() {
        boolean exitApp = true;
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        Stack<String> stack = adapter.pathStack;
        if (stack != null) {
            if (stack.size() != 1) {
                adapter.pathStack.pop();
                exitApp = false;
                adapter.mainActivity.loadDirectory(adapter.pathStack.peek());
            }
        } else {
            exitApp = false;
        }
        if (exitApp) {
            super.onBackPressed();
        }
    }
    /**
     * Inflates the search action and colors its text white. It filters the adapter on every text
     * change and submit; returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        AutoCompleteTextView searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHintTextColor(getResources().getColor(R.color.white));
        searchTextView.setTextColor(getResources().getColor(R.color.white));

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter callback: flips the selection flag of the entry at index in the filtered list
     * (selected is its old state) and shows the total size the adapter passes in.
     */
    @Override
    public void setItemSelected(long totalsize, int index, boolean selected) {

        FileListAdapter.filteredItems.get(index).selected = !selected;

        sizeText.setText(FileUtils.formatSize(totalsize));
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the tree picker only when something is selected and the listing is non-empty; the
     * result returns to onActivityResult under StorageConfig.requestCode.
     */
    @SuppressLint("WrongConstant")
    public void chooseDestination() {
        if (StorageConfig.selectedPaths.size() > 0 && items.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, StorageConfig.requestCode);
        }else {
            Toast.makeText(getApplicationContext(),"no file selected",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Background copy or move of each selected path. When the tree is an SD-card tree, writes go
     * through DocumentFile into the picked tree root. Otherwise plain File copying into
     * destinationPath renames targets on name clashes. When moving, each item's source is deleted
     * once that item finished with no failure and no stop.
     */
    public class CopyTask extends AsyncTask<String, String, String> {

        /**
         * Weak reference to the activity, used for UI updates in onPostExecute and
         * onProgressUpdate.
         */
        public WeakReference<Activity> activityRef;
        /**
         * Set when a file or folder of the current item could not be copied, so a move keeps that
         * item's source.
         */
        public boolean failed;

        public CopyTask(WeakReference<Activity> activityWeakReference) {
            activityRef = activityWeakReference;
        }

        /**
         * Clears cancelled so an earlier stop does not abort this run, and shows the dialog built
         * by showProgressDialog.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            cancelled = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });

        }

        /**
         * Switches the dialog to its finished state: status text and close button visible, stop
         * button gone, progress bars hidden but keeping their space.
         */
        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            ((MainActivity) activityRef.get()).statusText.setVisibility(View.VISIBLE);

            ((MainActivity) activityRef.get()).stopButton.setVisibility(View.GONE);
            ((MainActivity) activityRef.get()).cancelButton.setVisibility(View.VISIBLE);

            ((MainActivity) activityRef.get()).progressLayout.setVisibility(View.INVISIBLE);

        }

        /**
         * Processes selected paths in order until a check finds cancelled. For each path it posts
         * ItemStartRunnable, publishes the name, copies, and deletes the source when moving.
         * Afterwards, a move with a last processed file posts MoveDoneRunnable; anything else
         * posts CopyDoneRunnable.
         */
        @Override
        public String doInBackground(String... strings) {
            File lastFile = null;
            Iterator<String> stringIterator = StorageConfig.selectedPaths.iterator();
            Log.d("absolutesize", "" + StorageConfig.selectedPaths.size());

            while (stringIterator.hasNext()) {
                if (!cancelled) {
                    String sourcePath = stringIterator.next();
                    final File sourceFile = new File(sourcePath);
                    // With no destination, the item is only counted and nothing is copied.
                    if (destinationPath != null) {
                        runOnUiThread(new ItemStartRunnable(this));
                        publishProgress(sourceFile.getName());

                        // Below KitKat the item is announced but skipped; continue also skips
                        // progressCount and lastFile.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            continue;
                        }

                        // failed is reset per item, so one failure keeps only that item's source.
                        failed = false;
                        try {
                            if (!cancelled) {
                                // SD-card trees are written under documentFile, the tree root,
                                // whatever destinationPath says; other trees copy to
                                // destinationPath/name.
                                if (SdCardUtils.isSdCardUri(MainActivity.this.treeUri)) {
                                    copyDirectory(sourceFile, documentFile);
                                } else {
                                    copyItem(sourceFile, new File(destinationPath + File.separator + sourceFile.getName()));
                                }
                            }
                        } finally {
                            // a stopped or failed move keeps its source, its copy may be incomplete
                            if (moveMode && !cancelled && !failed) {
                                try {
                                    deleteRecursive(sourceFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    progressCount++;
                    lastFile = sourceFile;
                } else {

                    break;
                }
            }
            // lastFile stays null when nothing was processed or only pre-KitKat skips happened, so
            // those runs report a copy finish even in move mode.
            if (moveMode && lastFile != null) {
                runOnUiThread(new MoveDoneRunnable(this,lastFile));
            } else{
                runOnUiThread(new CopyDoneRunnable(this));
            }


            return null;
        }

        /**
         * A non-empty values[0] updates the item label and values[1] the file name; the copy loops
         * pass an empty first value, so only the file name changes.
         */
        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values.length > 0 && !values[0].isEmpty()) {
                ((MainActivity) activityRef.get()).folderText.setText(values[0]);
            }
            if (values.length > 1) {
                ((MainActivity) activityRef.get()).fileNameText.setText(values[1]);
            }

        }


        /**
         * Creates a document named after the file, with its MIME type taken from the extension,
         * and streams it in 16 KiB chunks. Cancellation is checked only before a file starts. A
         * file that cannot be read or created is skipped without notice and marks the item failed.
         */
        public void copyFile(File file, DocumentFile destDir) {
            try {
                if (cancelled) {
                    return;
                }
                FileInputStream in = new FileInputStream(file);
                ContentResolver resolver = getContentResolver();
                Uri fileUri = Uri.fromFile(file);
                String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()).toLowerCase());
                String fileName = file.getName();

                OutputStream out;
                DocumentFile destinationFile = destDir.createFile(fileType, fileName);
                if (destinationFile == null) {
                    in.close();
                    throw new FileNotFoundException(fileName);
                }

                out = resolver.openOutputStream(destinationFile.getUri());
                byte[] buffer = new byte[16384];
                int bytesRead;
                long count = 0;
                final long fileSize = file.length();
                Log.d("filename",file.getPath());
                while ((bytesRead = in.read(buffer)) != -1) {
                    count += bytesRead;
                    out.write(buffer, 0, bytesRead);
                    // Percent = bytes so far × 100 / file size, e.g. 49,152 of 98,304 bytes gives
                    // 50, computed in long before the int cast. An empty file never enters the
                    // loop, so a zero size is never divided by.
                    final long finalCount = count;
                                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fileProgress.setProgress((int) ((finalCount * 100) / fileSize));

                        }
                    });
                    // Each chunk also publishes the file name, so the label follows the current
                    // file.
                    publishProgress("", file.getName());
                }

                out.flush();
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                failed = true;
                return;
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
        }

        /**
         * Mirrors a directory into the tree, creating a child directory document and recursing
         * into it. If the directory cannot be created, its whole subtree is skipped and the item
         * fails.
         */
        public final void copyDirectory(File sourceDirectory, DocumentFile destinationDirectory) {

            // A null destination or a stop leaves the subtree uncopied without marking the item
            // failed.
            if (destinationDirectory != null && !cancelled) {
                if (sourceDirectory.isDirectory()) {
                    String newFolder = sourceDirectory.getName();
                    DocumentFile newDirectory = destinationDirectory.createDirectory(newFolder);
                    if (newDirectory != null) {
                        for (String file : sourceDirectory.list()) {
                            File f = new File(sourceDirectory, file);
                            if (f.isDirectory()) {
                                copyDirectory(f, newDirectory);
                            } else {
                                copyFile(f, newDirectory);
                            }
                        }
                    } else {
                        failed = true;
                    }
                } else {
                    // A plain file at this level is created directly in the destination.
                    copyFile(sourceDirectory, destinationDirectory);
                }
            }
        }


        /**
         * Copies source to target. When target exists, it retries with a numbered name built from
         * pathSegments and recurses until a free name is found. E.g. 'a.txt' with segments
         * ['a','txt'] tries 'a (1).txt', then 'a (2).txt'; 'notes' becomes 'notes (1)'.
         */
        public void copyFileRenamed(File source, File target, String parentPath) {
            if (target.exists()) {
                duplicateCount +=1;
                target = pathSegments==null?new File(new StringBuilder(parentPath).append(File.separator).append(target.getName()).append(" (").append(duplicateCount).append(")").toString())
                        :pathSegments.length>= 2? new File(new StringBuilder(parentPath).append(File.separator).append(pathSegments[0]).append(" ").append("(").append(duplicateCount).append(").").append(pathSegments[1] ).toString())
                        :pathSegments.length==1?new File(new StringBuilder(parentPath).append(File.separator).append(pathSegments[0]).append(" (").append(duplicateCount).append(")").toString())
                        :new File(new StringBuilder(parentPath).append(File.separator).append(target.getName()).append("(").append(duplicateCount).append(")").toString());
                copyFileRenamed(source, target, parentPath);
            }   else {
                // try-with-resources closes both streams; an I/O error marks the item failed and
                // may leave a partial target.
                try (FileInputStream in = new FileInputStream(source);
                     OutputStream out = new FileOutputStream(target)) {
                    // 1 KiB chunks with one UI post per chunk, so the number of progress updates
                    // grows with file size.
                    byte[] buffer = new byte[1024];
                    int read;
                    final long fileSize = source.length();
                    long count = 0;
                    while ((read = in.read(buffer)) != -1) {
                        count += read;
                        out.write(buffer, 0, read);
                        final long finalCount = count;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileProgress.setProgress((int) ((finalCount * 100) / fileSize));

                            }
                        });
                        publishProgress("", source.getName());
                    }
                    out.flush();
                } catch (IOException ioe) {
                    failed = true;
                }
            }
        }


        /**
         * Copies a  directory structure
         *
         * @param sourceFile      directory to copy
         * @param targetLocation  where to copy the directory
         * @param parentDirectory parent directory of the copied item
         */
        public final void copyDirectoryRenamed(File sourceFile, File targetLocation, String parentDirectory) {

            if (!cancelled) {

                // A clash retries under parentDirectory with folderName(n), e.g. 'Docs' becomes
                // 'Docs(1)', then 'Docs(2)'; unlike file names, there is no space before the
                // parenthesis.
                if (targetLocation.exists()) {
                    folderDuplicateCount +=1;
                    copyDirectoryRenamed(sourceFile, new File(new StringBuilder(parentDirectory).append(File.separator).append(folderName).append("(").append(folderDuplicateCount).append(")").toString()), parentDirectory);
                    return;
                }
                String[] children = sourceFile.list();
                // Children go through copyItem, so nested files and folders get the same clash
                // renaming inside the new directory.
                targetLocation.mkdir();

                for (String child : children) {
                    copyItem(new File(sourceFile, child), new File(targetLocation, child));
                }
            }
        }

        /**
         * Prepares renaming state for one file. It takes the parent path, resets duplicateCount to
         * 0, and splits the name at its last dot, e.g. 'a.b.txt' gives ['a.b','txt'].
         */
        public final void copyFileWithName(File sourcelocation, File targetlocation) {
            if (!cancelled) {
                String parentDirectory = targetlocation.getParentFile().getAbsolutePath();
                Log.d("filename",""+targetlocation);
                duplicateCount = 0;
                pathSegments = targetlocation.getName().split("\\.(?=[^\\.]+$)");
                copyFileRenamed(sourcelocation,targetlocation,parentDirectory);
        }}

        /**
         * Sends one source to the directory or file copier. For a directory it first resets
         * folderDuplicateCount and records the target name and parent used for renaming.
         */
        public void copyItem(File sourceFile, File targetLocation) {
            if (!cancelled) {
                if (sourceFile.isDirectory()) {
                    folderDuplicateCount = 0;
                    String parentDirectory = targetLocation.getParentFile().getAbsolutePath();
                    folderName = targetLocation.getName();
                    copyDirectoryRenamed(sourceFile, targetLocation, parentDirectory);

                } else {
                    copyFileWithName(sourceFile, targetLocation);
                }
            }
        }


    }


    /**
     * Fills details and size for each listed item off the UI thread, then redraws the list; a
     * failure on one item is logged and the rest continue.
     */
    public class SizeTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    try {
                        items.get(i).details = FileUtils.getDetails(new File(items.get(i).path));
                        items.get(i).size = FileUtils.getFileSize(new File(items.get(i).path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the loop, making the new sizes and details visible.
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }

}

/*
 * Robolectric tests of the storage-permission flow in MainActivity while the permissions are not
 * yet granted. setUp starts the activity, checks that it asked for the permissions with request
 * code 1001, and checks that no adapter has been built yet. One test refuses for good: the
 * dialog's OK opens the app-details settings, and coming back with the permissions granted lists
 * the storage. The other test marks both permissions as ones whose rationale may be shown and
 * expects a new request instead of the dialog.
 */
package elmevan.apps.movetosdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        TestSupport.write(new File(TestSupport.storage(false), "a.txt"), "a");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivityForResult(); // the system's permission request
        // No adapter is made until the permissions are granted, so nothing is listed yet.
        assertNull(activity.adapter);
    }

    @Test
    public void refusedForGoodShowsDialogWhoseOkOpensSettingsAndReturnRechecks() {
        // -1 is PERMISSION_DENIED for both permissions; with no rationale to show, the refusal
        // counts as final and the dialog opens.
        activity.onRequestPermissionsResult(1001, permissions, new int[]{-1, -1});
        assertTrue(activity.permissionDialog.isShowing());

        activity.permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names this app's package, so settings opens this app's own page.
        assertEquals("package:elmevan.apps.movetosdcard", settings.intent.getDataString());
        assertEquals(1001, settings.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // The result code makes no difference: returning with 1001 makes the activity check again,
        // and with the permissions now granted it lists the single file.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void refusalThatMayBeExplainedAsksAgain() {
        Object first = shadow.getLastRequestedPermission();
        for (String permission : permissions) {
            // With the rationale flag set for both permissions, the person can still be asked, so
            // the activity requests again.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1001, permissions, new int[]{-1, -1});
        // A new request object, still with code 1001, shows the activity asked again, and no
        // dialog was created.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        assertNull(activity.permissionDialog);
    }
}

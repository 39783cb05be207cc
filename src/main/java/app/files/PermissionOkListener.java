/*
 * Positive-button handler for the storage-permission dialog: it builds an app-details settings
 * intent for this package and starts it for a result with request code 1001, so the return reaches
 * MainActivity with that code.
 */
package app.files;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import elmevan.apps.movetosdcard.MainActivity;

/**
 * OK of the permission dialog: opens this app's details in settings; coming back with request
 * 1001 makes MainActivity check the permissions again.
 */
public class PermissionOkListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.fromParts gives "package:" followed by the package name, the data the app-details
        // screen needs; PermissionTest checks this exact string.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1001);
    }
}

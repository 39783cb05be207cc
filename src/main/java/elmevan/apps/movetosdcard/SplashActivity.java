/*
 * Splash screen that requests storage permissions and starts loading an interstitial ad. After
 * three seconds it opens the start screen, shows the ad if it has loaded, and finishes itself. The
 * timer runs whatever the permission dialog's outcome, and onDestroy cancels it if the splash goes
 * away first.
 */
package elmevan.apps.movetosdcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.files.InterstitialAdListener;

public class SplashActivity extends Activity {

    public static final int startupFlag = 0;
    public InterstitialAd interstitialAd;
    public Handler handler;
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts here so the ad has the three-second delay to arrive; the listener is
        // attached right after the load call.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new InterstitialAdListener(this));


        // Handler() binds to the main looper here because onCreate runs on it. The Runnable runs
        // once, 3000 ms from now, unless this splash is destroyed before.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The start screen opens first and the interstitial, if ready, shows over it;
                // finish then drops the splash, so back never returns to it.
                startActivity(new Intent(SplashActivity.this, ElmevanStart_Activity.class));

                if (interstitialAd != null) {
                    // An ad that has not finished loading is skipped and logged, not waited for.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
                    }
                } else {
                    Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
                }

                finish();
            }
        }, 3000);

        // Test mode for audience network
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        // Storage permissions are requested at runtime on Android 6.0 (API level 23) and higher
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            boolean isPermissionsGranted = isPermissionsGranted(
                    SplashActivity.this, permissions);
            // The dialog is requested only when at least one of the two permissions is missing.
            if (!isPermissionsGranted) {
                int REQUEST_EXTERNAL_STORAGE = 1001;
                requestPermissions(
                        permissions,
                        REQUEST_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * Returns false at the first permission that is not granted; below API 23, or with a null
     * array, it returns true without checking.
     */
    private static boolean isPermissionsGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending Runnable stops it from opening the start screen after the splash is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

      /**
       * Without the call to super, the back key is ignored, so the splash stays until the timer
       * finishes it.
       */
      @Override
    public void onBackPressed() {

    }
}

/*
 * Ad callback for the splash screen's interstitial that writes a debug line under the tag "TAG
 * Admob" once the ad has loaded; it changes nothing on the screen.
 */
package app.files;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import elmevan.apps.movetosdcard.SplashActivity;

/**
 * The splash's interstitial listener: logs the load; the splash's timer shows the ad.
 */
public class InterstitialAdListener extends AdListener {
    public final SplashActivity activity;

    public InterstitialAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Log.d("TAG Admob", "The interstitial has loaded.");
    }
}

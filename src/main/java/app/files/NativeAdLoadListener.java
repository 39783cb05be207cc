/*
 * Native-ad callback for the start screen: when the ad loads, it looks up the two ad views by id,
 * stores them in the activity's adLayout and adContainer fields, and makes both visible.
 */
package app.files;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;

import elmevan.apps.movetosdcard.ElmevanStart_Activity;
import elmevan.apps.movetosdcard.R;

/**
 * Puts the start screen's native ad on the screen once it has loaded.
 */
public class NativeAdLoadListener implements NativeAdListener {
    public final ElmevanStart_Activity activity;

    public NativeAdLoadListener(ElmevanStart_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The views are stored on the activity, so the activity's other code can reach them after
        // this callback has run.
        activity.adLayout = activity.findViewById(R.id.native_ad_container);
        activity.adContainer = activity.findViewById(R.id.ad_unit);
        activity.adLayout.setVisibility(View.VISIBLE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}

/*
 * Robolectric tests of the launch flow and the start screen. The first steps the main looper in
 * two slices to pin when the splash hands over to the start screen and shows its interstitial. The
 * second clicks each start-screen button and reads the intent it started. The third inflates a
 * list row to see which font asset each text view uses.
 */
package elmevan.apps.movetosdcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashAndStartTest {

    @Test
    public void splashAsksForStorageThenOpensStartScreenWithItsInterstitial() {
        // The launcher's intent for this package, so the splash is built the way the home screen
        // would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("elmevan.apps.movetosdcard");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // While the splash waits, the app name must be the only shown, non-empty text under the
        // content view.
        assertEquals(Arrays.asList(splash.getString(R.string.app_name)),
                TestSupport.texts(splash.findViewById(android.R.id.content)));
        // Robolectric records the last requestPermissions call; read must come before write, since
        // assertArrayEquals compares order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);

        // Pressing back during the wait must neither finish the splash nor skip ahead, as the
        // checks after the next idle show.
        splash.onBackPressed();
        // 2900 ms here plus 100 ms below make 3000 ms: nothing may open by the first mark, and the
        // start screen must open by the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadow.getNextStartedActivity(); // the permission request
        assertNull(shadow.getNextStartedActivity());
        // The interstitial's load was posted to the main looper, so the idle above has run it.
        assertTrue(splash.interstitialAd.isLoaded());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ElmevanStart_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // show() clears the loaded flag, so false here proves the splash called show() while
        // handing over.
        assertFalse("the loaded interstitial was shown", splash.interstitialAd.isLoaded());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenLinksAndNativeAd() {
        ElmevanStart_Activity start = Robolectric.buildActivity(ElmevanStart_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        // isShown() also needs every ancestor visible, so the ad layout's parents must not be
        // hidden either.
        assertEquals(View.VISIBLE, start.adLayout.getVisibility());
        assertEquals(View.VISIBLE, start.adContainer.getVisibility());
        assertTrue(start.adLayout.isShown());

        start.shareButton.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=elmevan.apps.movetosdcard",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // No app takes market:// here: the toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start.rateButton.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // With checking off, startActivity records the intent without resolving it, so the second
        // click gets past the toast and leaves the market URI to read.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        start.rateButton.performClick();
        assertEquals("market://details?id=elmevan.apps.movetosdcard", shadow.getNextStartedActivity().getDataString());

        start.moreButton.performClick();
        // peek does not consume the intent, so the get below reads the same one.
        assertEquals(Intent.ACTION_VIEW, shadow.peekNextStartedActivity().getAction());
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        start.privacyButton.performClick();
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

        start.startButton.performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(start.isFinishing());
    }

    @Test
    public void layoutTextViewsLoadTheirFontsFromAssets() {
        LinearLayout row = (LinearLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.itemlayout, null);
        assertFont("poppins_regular.ttf", row.findViewById(R.id.filename));
        assertFont("font/lato.ttf", row.findViewById(R.id.size));
    }

    /**
     * The typeface shadow keeps the asset path the typeface came from as its family name, so paths
     * are compared relative to the assets folder.
     */
    private static void assertFont(String asset, TextView view) {
        Typeface typeface = view.getTypeface();
        assertEquals(asset, shadowOf(typeface).getFontDescription().getFamilyName());
    }
}

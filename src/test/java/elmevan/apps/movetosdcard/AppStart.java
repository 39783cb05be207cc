/*
 * Runs the app under Robolectric from its launcher entry, through the splash and start screens and
 * on to MainActivity. It puts three sample files in shared storage, grants both storage
 * permissions as a person answering the request would, and moves the main looper's clock forward
 * so the splash's delayed step runs. At each stop, show lets pending work finish first, then
 * prints the texts TestSupport.texts finds and saves the decor view as a PNG.
 */
package elmevan.apps.movetosdcard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (the README's start command runs it): launches the app as a phone does,
 * prints each screen's visible texts and draws it to target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        File root = TestSupport.storage(false);
        // These files give MainActivity's list something to show: two files at the root and a
        // Music folder with one larger file.
        TestSupport.write(new File(root, "notes.txt"), "Shopping: milk, bread");
        TestSupport.write(new File(root, "report.csv"), "month,total\n1,20\n2,35\n");
        TestSupport.write(new File(root, "Music/song.mp3"), "x".repeat(300000));
        Application app = RuntimeEnvironment.getApplication();

        // The launcher intent comes from the manifest, so the first screen is whatever the
        // manifest declares rather than a class named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        show("1-splash", splash);
        // The person allows the storage permissions the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Discards the first intent the splash started, so the next read returns the screen it
        // opens after its delay.
        shadowOf(splash).getNextStartedActivity();
        // Moves the main looper's clock forward 3000 ms so that messages the splash posted with a
        // delay run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        Activity start = open(shadowOf(splash).getNextStartedActivity());
        show("2-start", start);
        // The start button starts MainActivity, which the next line reads back from the started
        // intents.
        start.findViewById(R.id.spalsh_start).performClick();

        MainActivity main = (MainActivity) open(shadowOf(start).getNextStartedActivity());
        // Lets MainActivity's delayed work run, then waits for refreshTask, so sizes are already
        // filled in when the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.finish(main.refreshTask);
        show("3-main", main);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent names its target only as a class name, so the class is loaded and checked to
        // be an Activity before buildActivity can create it with that intent.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views are laid out and can be drawn.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void show(String name, Activity activity) throws Exception {
        // Running the pending work first means the printed text and the picture show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + TestSupport.texts(decor));
        // The bitmap takes the decor's laid-out size from the device qualifiers, and NATIVE
        // graphics mode draws real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }
}

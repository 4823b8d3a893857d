/*
 * Walks the app's screens the way a launcher would: it starts the package's launch activity, runs
 * its main looper and clock, captures the decor view as a PNG, then follows whichever activity
 * that screen started. The loop ends when a screen starts nothing more.
 */
package apps.hdwallpapers.livewallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (mvn test -Dtest=Launch): starts the launcher activity as Android would, lets the
 * splash's 2.5 s pass, starts the activity that it asked for, and writes a screenshot of each
 * screen into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry; if none is declared it is
        // null and no screen is visited.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("apps.hdwallpapers.livewallpapers");
        // Each pass consumes the one intent the previous screen started, so the screens are
        // numbered in the order they were reached.
        for (int screen = 0; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Idling alone runs only what is already queued; the real 10 ms sleeps, up to about
            // half a second in all, give background work such as image loading time to post its
            // results before the shot.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shot(activity, screen + "-" + activity.getLocalClassName());
            // Advancing the clock 2.5 s lets the splash's delayed start fire; a screen that starts
            // nothing leaves the next intent null and ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Needs a laid-out decor view: a width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; files of the same name are overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + name + ": " + file);
    }
}

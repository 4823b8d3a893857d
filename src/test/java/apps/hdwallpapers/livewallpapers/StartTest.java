/*
 * Drives Splash and Main through Robolectric, checking the splash's delayed hand-off to Main, that
 * it is dropped when the user leaves early, the retry dialog shown without a network, and what
 * Main attaches with and without one. Each test builds its own activity; offline() must run before
 * setup so the screen already sees no network when it checks.
 */
package apps.hdwallpapers.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash and Main, with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * With no active network info the connectivity manager reports no network, which is how both
     * screens decide they are offline.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void splashOpensMainAfterItsTime() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The two idle steps bracket the delay: nothing at 2400 ms, Main at 2500 ms, so the splash
        // waits more than 2.4 s and at most 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithBackWithinItsTimeOpensNothing() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed and the activity destroyed before the clock reaches 2.5 s, so the
        // assertion proves the pending start does not outlive the splash.
        splash.get().getOnBackPressedDispatcher().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashOfflineAsksToRetry() {
        offline();
        Robolectric.buildActivity(Splash.class).setup();
        // The network check runs only once the splash's time is up, which is why the dialog is
        // looked for after 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Turn On Internet !!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Retry starts the splash again: its timer and its network check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second full wait is needed because Retry restarts the same timed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Dialog again = ShadowDialog.getLatestDialog();
        // A different, showing dialog proves the check ran again rather than the first dialog
        // staying open.
        assertTrue(again != dialog && again.isShowing());
    }

    @Test
    public void mainWithANetworkShowsTheListAndTheBanner() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With a network Main attaches the wallpaper list to container_body on creation.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof LoveWallpaper);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void mainOfflineShowsAToastAndNoList() {
        offline();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("Internet Connection Required.", ShadowToast.getTextOfLatestToast());
        // Offline Main attaches no fragment, yet the banner is still made visible.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }
}

package apps.hdwallpapers.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** The wallpaper list and the full-screen view, as Main joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    Main main;

    @Before
    public void setUp() {
        Glide.tearDown();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps the grid's cell at position, as a user would, and waits until Glide has delivered the bitmap. */
    FullScreenFragment open(int position) throws InterruptedException {
        GridView grid = (GridView) shown().getView();
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        FullScreenFragment full = (FullScreenFragment) shown();
        for (int i = 0; i < 500 && (full.mBitmap == null || full.image.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return full;
    }

    @Test
    public void listOpensTheTappedWallpaperAndBackReturns() throws Exception {
        GridView grid = (GridView) shown().getView();
        assertEquals(6, grid.getChildCount());
        FullScreenFragment full = open(4);
        assertEquals(R.drawable.wall5, full.getArguments().getInt("url"));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown() instanceof LoveWallpaper);
    }

    @Test
    public void fullScreenShowsTheWallpaperAndOffersTheSpeedDial() throws Exception {
        FullScreenFragment full = open(2);
        assertEquals(0xFFFDD835, full.mBitmap.getPixel(10, 10));
        assertEquals(0xFFFDD835, ((BitmapDrawable) full.image.getDrawable()).getBitmap().getPixel(10, 10));
        full.getView().findViewById(R.id.fab_speed_dial).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Set Wallpaper", menu.findItem(R.id.action_wall).getTitle());
        assertEquals("Download", menu.findItem(R.id.action_down).getTitle());
        assertEquals("Share", menu.findItem(R.id.action_share).getTitle());
    }
}

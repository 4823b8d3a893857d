/*
 * Exercises the wallpaper grid and FullScreenFragment through a real Main: tapping a cell, waiting
 * for Glide's bitmap, picking speed-dial items and checking the toasts, MediaStore rows, files and
 * chooser intents they produce. open() must run before pick() or speedDial(), since both use the
 * fragment it returns. Tests that lower SDK_INT to 32 take the file path under IMAGES; the rest
 * take the MediaStore path. setUp gives every test a fresh activity, Glide and empty folder.
 */
package apps.hdwallpapers.livewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The wallpaper list, the full-screen view and its speed dial's actions, as Main joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    // FileProvider keeps the roots that it first saw: one fixed folder for all external storage.
    static final File STORAGE = new File("target/storage").getAbsoluteFile();
    /**
     * Where the pre-33 path writes its files; setUp empties it so a test can count what it wrote.
     */
    static final File IMAGES = new File(STORAGE, "Download/Images");
    /**
     * The ARGB value the tests expect at sample pixels of wall3, the wallpaper at grid position 2.
     */
    static final int YELLOW = 0xFFFDD835;
    Main main;

    @Before
    public void setUp() {
        // Drops Glide's process-wide instance so no request or cache from an earlier test's
        // activity reaches this one.
        Glide.tearDown();
        // Both external roots point at the same fixed folder every time, since FileProvider would
        // keep serving the root it saw first.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        // Deletes only the files directly in IMAGES, then the folder itself, so
        // below33WithoutStoragePermission can expect list() to be null and the save test exactly
        // one file.
        File[] old = IMAGES.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        IMAGES.delete();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    Fragment shown() {
        // Pending fragment transactions, such as a tap's replace or Back's pop, run only when the
        // looper idles, so lookups before this would see the old fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps the grid's cell at position, as a user would, and waits until Glide has delivered the bitmap. */
    FullScreenFragment open(int position) throws InterruptedException {
        GridView grid = (GridView) shown().getView();
        // The cell's view and id are passed as a real tap would pass them; getChildAt works
        // because setup laid the grid out.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        FullScreenFragment full = (FullScreenFragment) shown();
        // Polls for up to 500 × 10 ms = 5 s until both the fragment's bitmap and the ImageView's
        // drawable are set; on timeout it returns anyway and the caller's assertions fail.
        for (int i = 0; i < 500 && (full.mBitmap == null || full.image.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return full;
    }

    @After
    public void restoreSdk() {
        // Tests set SDK_INT to 32 by reflection, and this puts back 35 so the next test does not
        // inherit the lowered value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Taps the speed dial and returns the menu that it offers. */
    PopupMenu speedDial(FullScreenFragment full) {
        full.getView().findViewById(R.id.fab_speed_dial).performClick();
        // The popup comes from the speed dial's click handler, so this returns the most recent
        // popup shown in the process.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Opens the speed dial and picks the item, as a user would. */
    void pick(FullScreenFragment full, int id) {
        PopupMenu popup = speedDial(full);
        // Calls the popup's listener directly instead of clicking a menu row, and asserts true so
        // an item the fragment does not handle fails here.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id)));
    }

    /** The target of the chooser that the fragment started last, after checking the chooser's title. */
    Intent chosen(String title) {
        // Consumes the last started activity; if nothing was started it is null and the next line
        // throws.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The content behind the Uri is a PNG of the third wallpaper. */
    void assertWallpaper(Uri uri) throws Exception {
        // Decodes whatever the Uri serves and samples pixel (5, 5), so this passes for a
        // FileProvider file and a MediaStore row alike.
        assertEquals(YELLOW, BitmapFactory.decodeStream(main.getContentResolver().openInputStream(uri)).getPixel(5, 5));
    }

    @Test
    public void listOpensTheTappedWallpaperAndBackReturns() throws Exception {
        GridView grid = (GridView) shown().getView();
        // Six children, one per entry of LoveWallpaper.WALLPAPERS.
        assertEquals(6, grid.getChildCount());
        FullScreenFragment full = open(4);
        // Position 4 is the fifth drawable, passed under the argument key "url".
        assertEquals(R.drawable.wall5, full.getArguments().getInt("url"));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown() instanceof LoveWallpaper);
    }

    @Test
    public void fullScreenShowsTheWallpaperAndOffersTheSpeedDial() throws Exception {
        FullScreenFragment full = open(2);
        // Checks both the kept bitmap and the shown drawable, so a load that set only one of them
        // fails.
        assertEquals(YELLOW, full.mBitmap.getPixel(10, 10));
        assertEquals(YELLOW, ((BitmapDrawable) full.image.getDrawable()).getBitmap().getPixel(10, 10));
        Menu menu = speedDial(full).getMenu();
        assertEquals("Set Wallpaper", menu.findItem(R.id.action_wall).getTitle());
        assertEquals("Download", menu.findItem(R.id.action_down).getTitle());
        assertEquals("Share", menu.findItem(R.id.action_share).getTitle());
    }

    @Test
    public void saveWritesAMediaStoreRowInTheAppsDownloadFolder() throws Exception {
        pick(open(2), R.id.action_down);
        assertEquals("Image Saved to gallery", ShadowToast.getTextOfLatestToast());
        Cursor row = main.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.RELATIVE_PATH},
                null, null, null);
        // Exactly one row, which relies on each test starting with an empty MediaStore.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The name must be img_, 8 digits, 4 digits, 13 digits and .png; the name is the failure
        // message.
        assertTrue(row.getString(1), row.getString(1).matches("img_\\d{8}_\\d{4}_\\d{13}\\.png"));
        assertEquals("Download/HD Wallpapers", row.getString(2));
        // The row's _ID appended to the Downloads Uri addresses the stored image.
        assertWallpaper(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, row.getString(0)));
    }

    @Test
    public void setWallpaperOffersTheWrittenRowToSetAs() throws Exception {
        pick(open(2), R.id.action_wall);
        Intent target = chosen("Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        assertEquals("image/*", target.getType());
        // Without the read grant the receiving app could not open the Uri.
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertWallpaper(target.getData());
    }

    @Test
    public void shareSendsTheWrittenRow() throws Exception {
        pick(open(2), R.id.action_share);
        Intent target = chosen("Choose one");
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertWallpaper(target.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void actionsBeforeTheBitmapHasLoadedWriteAndOfferNothing() throws Exception {
        FullScreenFragment full = open(2);
        // Clearing the bitmap after loading is enough, since the actions check only this field.
        full.mBitmap = null; // as before Glide's callback has run
        for (int id : new int[]{R.id.action_wall, R.id.action_down, R.id.action_share}) {
            pick(full, id);
            assertEquals("Image not loaded yet", ShadowToast.getTextOfLatestToast());
        }
        // Each action must stop before starting a chooser or inserting a row.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void below33ASaveThatCannotWriteSaysSo() throws Exception {
        FullScreenFragment full = open(2);
        // The SDK is lowered only after open, so Main and the fragment were set up on the default
        // SDK path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        full.mBitmap = null; // as before Glide's callback has run
        // save1 is called directly because with the permission granted it is the write itself; a
        // null bitmap must make it report failure.
        full.save1();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void below33WithoutStoragePermissionEachActionAsksForItAndWritesNothing() throws Exception {
        FullScreenFragment full = open(2);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        for (int id : new int[]{R.id.action_wall, R.id.action_down, R.id.action_share}) {
            pick(full, id);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Storage permission is needed to save, share or set the wallpaper.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Allow must lead to the permission request; the assertion checks what was requested,
            // not a grant.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
        }
        // No action wrote anything: the folder was never created, so list() is null.
        assertNull(IMAGES.list());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void below33WithStoragePermissionActionsWriteFilesUnderDownloadImages() throws Exception {
        FullScreenFragment full = open(2);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        pick(full, R.id.action_down);
        assertEquals("Image Saved to gallery", ShadowToast.getTextOfLatestToast());
        File[] saved = IMAGES.listFiles();
        assertEquals(1, saved.length);
        // The pre-33 path names files share_image_ followed by 13 digits, unlike the MediaStore
        // path.
        assertTrue(saved[0].getName(), saved[0].getName().matches("share_image_\\d{13}\\.png"));
        assertEquals(YELLOW, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5));

        pick(full, R.id.action_share);
        // The pre-33 share chooser is titled "Share via", not "Choose one" as on the MediaStore
        // path.
        Uri shared = chosen("Share via").getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is served through the app's FileProvider authority.
        assertEquals("apps.hdwallpapers.livewallpapers.fileprovider", shared.getAuthority());
        assertWallpaper(shared);

        pick(full, R.id.action_wall);
        Intent target = chosen("Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        assertEquals("apps.hdwallpapers.livewallpapers.fileprovider", target.getData().getAuthority());
        assertWallpaper(target.getData());
    }
}

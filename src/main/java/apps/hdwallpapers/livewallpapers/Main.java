/*
 * Hosts the wallpaper list. When a network connection is active, a LoveWallpaper fragment is put
 * into container_body; otherwise only a toast appears and the body stays empty. The StartApp
 * banner is loaded and shown in both cases.
 */
package apps.hdwallpapers.livewallpapers;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;

public class Main extends AppCompatActivity {
    Cursor res;
    private static String TAG="Main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Internet Connection Required.", Toast.LENGTH_SHORT).show();
        } else {
            LoveWallpaper libraryFragment = new LoveWallpaper();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, so a re-created activity does
            // not stack a second copy.
            transaction.replace(R.id.container_body, libraryFragment);
            transaction.commit();
        }

        BannerStandard banner = findViewById(R.id.adView);
        banner.loadAd();
        banner.showBanner();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }
}

/*
 * Shows a launch screen, starts the StartApp SDK, and after a delay either opens Main or, when
 * there is no network, asks the user to retry or exit. On Lollipop and later the content is laid
 * out behind a transparent status bar.
 */
package apps.hdwallpapers.livewallpapers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppSDK;

public class Splash extends AppCompatActivity {
    private long time;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * on the UI thread, where starting activities and showing dialogs is allowed.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN draws content under the status bar
            // while keeping the insets constant as the bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        changeStatusBarColor();

        // After 2.5 s, a connected device moves on to Main and finishes the splash so Back
        // cannot return to it. Otherwise the retry/exit dialog is shown. onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    startActivity(new Intent(getApplicationContext(), Main.class));
                    Splash.this.finish();
                } else {
                    exitdialog();
                }
            }
        }, 2500L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor has no effect without this flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only if there is an active network that is both available and
        // connected; a null active network counts as offline.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void exitdialog() {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Exit ends the whole process at once, not only this activity.
                    System.exit(0);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Retry re-creates the activity: onDestroy clears the old callback, and
                    // onCreate runs again and schedules a fresh 2.5 s check.
                    recreate();

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("Please Turn On Internet !!")
                .setPositiveButton("Retry", dialogListener)
                .setNegativeButton("Exit", dialogListener);


        builder.show();
    }
}

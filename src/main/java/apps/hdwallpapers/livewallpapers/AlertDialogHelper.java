/*
 * Shows a dialog whose Allow button asks the given activity for write access to external storage
 * and whose Cancel button only closes the dialog; nothing is granted or checked here.
 */
package apps.hdwallpapers.livewallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the storage permission that setting, saving and sharing a wallpaper need below
 * Android 13.
 */
public class AlertDialogHelper {
    public void ShowDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Storage permission is needed to save, share or set the wallpaper.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer arrives asynchronously in the activity's
                        // onRequestPermissionsResult with request code 1, not here, so the action
                        // the user wanted is not retried by this class.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

/*
 * Asks the system media scanner to index one file: the constructor connects, the connected
 * callback scans the stored path, and the completion callback disconnects.
 */
package apps.hdwallpapers.livewallpapers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private File mFile;

    public SingleMediaScanner(Context context, File f) {
        mFile = f;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // A null MIME type lets the scanner infer the type from the file extension; any
            // exception here is ignored.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }catch(Exception e ){}
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mMs.disconnect();
    }
}

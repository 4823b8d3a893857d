/*
 * Shows one wallpaper full screen and offers a speed-dial menu to set it as wallpaper, save it or
 * share it. The int resource id given to newInstance travels in the fragment arguments and is read
 * back in onCreateView. Glide then loads it twice: once into the ImageView for display, and once
 * as a Bitmap kept in mBitmap. Each menu action needs mBitmap first; on Android 13 and above it
 * goes straight to setWallPaper, save1 or share1, while older versions first need
 * WRITE_EXTERNAL_STORAGE. Those methods write mBitmap as a PNG, through a MediaStore Downloads row
 * on 13 and above or as a file under the public Downloads folder below it.
 */
package apps.hdwallpapers.livewallpapers;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullScreenFragment extends Fragment {
    private static final String URL_KEY = "url";
    File dir,file;
    String dirName;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    ImageView image;
    /**
     * Full-size bitmap from the first Glide request; it stays null until that asynchronous load
     * finishes, and every save, share and wallpaper action writes from it.
     */
    Bitmap mBitmap;
    int wallpaperRequested,shareRequested,saveRequested;
    String name;
    private ProgressBar progressBar;

    private Integer wallpaperId;
    public FullScreenFragment(){}

    /**
     * The id goes into the arguments bundle so it survives the fragment being re-created, which
     * the system does through the public no-argument constructor.
     */
    public static FullScreenFragment newInstance(Integer wallpaperId) {
        FullScreenFragment fragment = new FullScreenFragment();
        Bundle args = new Bundle();
        args.putInt(URL_KEY, wallpaperId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_full_screen,container,false);

        image = root.findViewById(R.id.fullimage_View);
        // getArguments() is non-null only when the fragment was built by newInstance; Glide treats
        // the Integer as an Android resource id.
        wallpaperId = getArguments().getInt(URL_KEY);
        progressBar = root.findViewById(R.id.progress);

        // This request only fills mBitmap and draws nothing, so a tap that arrives before it
        // completes is refused by the menu handler.
        Glide.with(getContext())
                .asBitmap()
                .load(wallpaperId)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mBitmap = resource;
                    }
                });

        // A separate request for display; DiskCacheStrategy.ALL caches both the source data and
        // the transformed result on disk.
        Glide.with(getContext())
                .load(wallpaperId).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);


       FabSpeedDial fabSpeedDial = root.findViewById(R.id.fab_speed_dial);
        // Every path returns true, marking the tap as handled; an IOException from a write method
        // is rethrown as a RuntimeException.
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter(){


            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (mBitmap == null) { // Glide has not delivered the image yet
                    Toast.makeText(getContext(),"Image not loaded yet",Toast.LENGTH_LONG).show();
                    return true;
                }
                if(menuItem.getItemId() == R.id.action_wall) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // no storage permission check on Android 13 and above
                        try {
                            setWallPaper();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        // Below Android 13, writing to public Downloads depends on the storage
                        // permission; without it AlertDialogHelper.ShowDialog is called with the
                        // activity and nothing is written.
                        if (checkWriteExternalPermission()) {
                            try {
                                setWallPaper();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            wallpaperRequested = 1;
                        } else {
                            new AlertDialogHelper().ShowDialog(getActivity(), getActivity());
                        }
                    }
                }
                else if(menuItem.getItemId() == R.id.action_down) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // no storage permission check on Android 13 and above
                        try {
                            save1();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        if (checkWriteExternalPermission()) {
                            saveRequested = 1;
                            try {
                                save1();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            new AlertDialogHelper().ShowDialog(getActivity(), getActivity());
                        }
                    }
                }
                else if(menuItem.getItemId() == R.id.action_share) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // no storage permission check on Android 13 and above
                        try {
                            share1();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        if (checkWriteExternalPermission()) {
                            shareRequested = 1;
                            try {
                                share1();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            new AlertDialogHelper().ShowDialog(getActivity(), getActivity());
                        }
                    }
                }
                return true;
            }
        });
        return  root;
    }
    /**
     * On Android 13 and above, the PNG goes into a new MediaStore Downloads row and that content
     * URI is sent through an ACTION_SEND chooser. Below 13, it is written to
     * Downloads/Images/share_image_<millis>.png and shared through a FileProvider URI; for
     * example, time 1234 gives share_image_1234.png.
     */
    public void share1() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Deletes any earlier temp.png in Downloads by plain file path before a new row titled
            // temp is inserted.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator+"temp.png");
            if (f.exists()) f.delete();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.TITLE, "temp");
            values.put(MediaStore.Downloads.DISPLAY_NAME, "temp");
            values.put(MediaStore.Downloads.MIME_TYPE, "image/png");
            // insert returns the content URI of a new, still empty row; openFileDescriptor with
            // mode "w" opens that row's file for writing.
            Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            ParcelFileDescriptor pfd;
            pfd = getActivity().getContentResolver().
                    openFileDescriptor(imageUri, "w");

            FileDescriptor fd = pfd.getFileDescriptor();
            //here you set the file descriptor of the image file
            OutputStream fout = new FileOutputStream(fd);
            // PNG is lossless, so the quality value of 100 does not change the bytes written.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            // The stream and the descriptor are both closed before the URI is handed on, so the
            // receiving app sees the complete PNG.
            fout.close();
            pfd.close();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        }
        else {
            //to share Bitmap  (images)
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            File path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Images");
            long time = System.currentTimeMillis();
            File file = new File(path2, "share_image_"+time+".png");
            file.getParentFile().mkdirs();
            // The URI is derived from the path alone, so it can be built before the file exists;
            // getUriForFile throws unless a FileProvider with this authority covers the
            // Downloads/Images path.
            Uri fileUri = FileProvider.getUriForFile(getContext(), "apps.hdwallpapers.livewallpapers.fileprovider", file);
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG , 100 , fout);
                fout.close();
            }
            catch (Exception e) {
                Toast.makeText(getContext(),"Could not save the image",Toast.LENGTH_LONG).show();
                return;
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM  ,  fileUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }
    /**
     * Writes mBitmap the same way share1 does, then sends ACTION_ATTACH_DATA with a "Set as:"
     * chooser. The data URI is the MediaStore row on Android 13 and above, and a FileProvider URI
     * below it.
     */
    public void setWallPaper() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.TITLE, "temp");
            values.put(MediaStore.Downloads.DISPLAY_NAME, "temp");
            values.put(MediaStore.Downloads.MIME_TYPE, "image/png");
            Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            ParcelFileDescriptor pfd;
            pfd = getActivity().getContentResolver().
                    openFileDescriptor(imageUri, "w");

            FileDescriptor fd = pfd.getFileDescriptor();
            //here you set the file descriptor of the image file
            OutputStream fout = new FileOutputStream(fd);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
            pfd.close();
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the chosen app read the content URI without holding any storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Set as:"));
        }
        else {
            //to share Bitmap  (images)
            File path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Images");
            long time = System.currentTimeMillis();
            File file = new File(path2, "share_image_" + time + ".png");
            file.getParentFile().mkdirs();
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();
            } catch (Exception e) {
                Toast.makeText(getContext(),"Could not save the image",Toast.LENGTH_LONG).show();
                return;
            }
            // Here the URI is built only after the write has succeeded.
            Uri fileUri = FileProvider.getUriForFile(getContext(), "apps.hdwallpapers.livewallpapers.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Set as:"));

        }
    }
    /**
     * On Android 13 and above, saves a copy as img_<ddMMyyyy_HHmm>_<millis>.png in Downloads/<app
     * name> through MediaStore. Below 13, the copy goes to
     * Downloads/Images/share_image_<millis>.png. The millisecond suffix keeps two saves made in
     * the same minute from getting the same name.
     */
    public void save1() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmm");
            Date now = new Date();
            String fileName = formatter.format(now);
            String fnamePNG = "img_"+fileName+"_"+System.currentTimeMillis()+".png";

            File myDir;
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // The folder is also made through the File API; the MediaStore row is placed by the
            // RELATIVE_PATH value below, which names the same folder.
            myDir = new File(root, getString(R.string.app_name));
            myDir.mkdir();
            
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.TITLE, fnamePNG);
            values.put(MediaStore.Downloads.DISPLAY_NAME, fnamePNG);
            values.put(MediaStore.Downloads.MIME_TYPE, "image/png");
            // RELATIVE_PATH, for example Download/<app name>, puts the row in that subfolder of
            // the shared Downloads collection; the key is the generic MediaColumns one, inherited
            // by Images.Media.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+ File.separator+getString(R.string.app_name));

            Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            ParcelFileDescriptor pfd;
            pfd = getActivity().getContentResolver().
                    openFileDescriptor(imageUri, "w");
            FileDescriptor fd = pfd.getFileDescriptor();
            //here you set the file descriptor of the image file
            OutputStream fout = new FileOutputStream(fd);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
            pfd.close();

            Toast.makeText(getContext(),"Image Saved to gallery",Toast.LENGTH_LONG).show();
        }
        else {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            File path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Images");
            long time = System.currentTimeMillis();
            File file = new File(path2, "share_image_" + time + ".png");
            file.getParentFile().mkdirs();
            // Connects to the media scanner asynchronously and scans this path once connected, so
            // gallery apps can list the file.
            SingleMediaScanner scanner = new SingleMediaScanner(getContext(),file);
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG , 100 , fout);
                fout.close();
            }
            catch (Exception e) {
                Toast.makeText(getContext(),"Could not save the image",Toast.LENGTH_LONG).show();
                return;
            }

            // The toast is shown only once the write above has succeeded.
            Toast.makeText(getContext(),"Image Saved to gallery",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; it is checked again on every tap,
     * so a grant made in the meantime takes effect at once.
     */
    public boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = getActivity().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


}

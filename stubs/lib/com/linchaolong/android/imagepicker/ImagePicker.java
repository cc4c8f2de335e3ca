// Stand-in for the linchaolong ImagePicker library (not served): picks an image through the system
// chooser and, with cropping on, crops it into a file as the callback's crop settings ask.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.IOException;

public class ImagePicker {

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);

        /** Sets how the picked image is cropped. */
        void cropConfig(CropImage.ActivityBuilder builder);

        void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final int REQUEST_PICK = 0x1e01;
    private static final int REQUEST_PERMISSION = 0x1e02;

    private String title;
    private boolean cropImage;
    private Callback callback;

    /** Title of the chooser. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        // From API 33 the picked content's grant is enough; before it, reading images is a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, title), REQUEST_PICK);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || callback == null) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied(requestCode, permissions, grantResults);
                return;
            }
        }
        startChooser(activity, callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || callback == null) return;
        callback.onPickImage(data.getData());
        if (!cropImage) return;
        // The crop is made at once, with no crop screen, from the image's centre at the set aspect
        // ratio, whereas the library opens its crop activity and lets the user choose the area
        // before onCropImage is called.
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
        callback.cropConfig(builder);
        try {
            callback.onCropImage(builder.crop(activity, data.getData()));
        } catch (IOException e) {
            Log.e("ImagePicker", "cannot crop " + data.getData(), e);
        }
    }
}

// Stand-in for the linchaolong ImagePicker library (not served): crop settings, and a crop that
// needs no crop screen: the centre of the image at the aspect ratio, scaled to the requested size.
package com.linchaolong.android.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage {

    public static class ActivityBuilder {

        private int aspectX;
        private int aspectY;
        private int requestedWidth;
        private int requestedHeight;

        /** The crop is not done by hand, so there is no crop window to touch. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        /** The crop is not done by hand, so there is no crop window to draw guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** RECTANGLE, the only shape, is what crop makes. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            requestedWidth = width;
            requestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Crops the image at source into a JPEG file in the cache dir and gives that file's Uri. */
        public Uri crop(Context context, Uri source) throws IOException {
            Bitmap picked;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                picked = BitmapFactory.decodeStream(in);
            }
            if (picked == null) throw new IOException("not an image: " + source);
            int width = picked.getWidth();
            int height = picked.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if (width * aspectY > height * aspectX) width = height * aspectX / aspectY;
                else height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2,
                    (picked.getHeight() - height) / 2, width, height);
            if (requestedWidth > 0 && requestedHeight > 0) {
                // Fits the crop inside the requested size, keeping its ratio.
                float scale = Math.min((float) requestedWidth / width, (float) requestedHeight / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            }
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        }
    }
}

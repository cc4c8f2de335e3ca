// Stand-in for the linchaolong ImagePicker library (not served): the crop settings' constants the app uses.
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }
}

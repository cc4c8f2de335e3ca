/*
 * Opens the back camera onto a full-screen SurfaceView, runs a ZXing QR reader over each preview
 * frame, and returns the first decoded text to the caller. The preview starts only once both the
 * camera and the surface exist, whichever comes second; hasSurface and the camera field hold that
 * shared state. The camera opens only after the CAMERA permission is granted. onPause always
 * releases it and onResume reopens it.
 */
package com.cylerel.molinks;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码界面。BindActivity 以 ScanMode=512（二维码模式，应用只用这一种）打开，
 * 识别到二维码后以 RESULT_OK 返回，extra "result" 为二维码内容。
 */
public class CommonScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera reads it to decide whether the
     * preview starts now or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * A single reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, as when the dialog is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // 没有相机权限无法扫码，直接返回（RESULT_CANCELED）
                finish();
            }
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Both onResume and a permission grant can call this, so a second call returns early.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // 预览要等 surface 创建后才能开始
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // If the surface cannot be attached, the camera is freed and the screen closes with
            // the default RESULT_CANCELED.
            releaseCamera();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets openCamera open a fresh camera after the next onResume.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 每一帧预览（NV21，前 width*height 字节是亮度）都尝试识别二维码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the whole frame, with no crop and no mirroring: a 640x480 preview uses the first
        // 307200 bytes of data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有可识别的二维码，等下一帧
            return;
        } finally {
            // Runs on both outcomes, including the early return, so no reader state carries into
            // the next frame.
            reader.reset();
        }
        // Releasing first clears the preview callback, so no later frame decodes again after the
        // result is set.
        releaseCamera();
        setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
        finish();
    }
}

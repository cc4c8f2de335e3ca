/*
 * Drives bike binding end to end through the activities and the test server from AppTestBase. A
 * signed-in user without a bike reaches BindActivity from the main screen, posts nickname, real
 * name and SN, and the outcome is checked in the app's stored user and bike info and again through
 * a fresh server login. Validation is checked by refusing each field in turn. The QR path feeds
 * CommonScanActivity synthetic camera frames and hands its result back to BindActivity by hand.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class BindTest extends AppTestBase {

    @Test
    public void bindsTheBikeAndOpensActivation() {
        // A fresh account has no bike yet, which is why the battery button below leads to
        // BindActivity.
        String mobile = freshUser("123456").getMobile();
        signIn(mobile);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btn_buttery);
        BindActivity bind = openNext(main, BindActivity.class);
        fill(bind, "小蓝", "张蓝", "ML20230004");
        click(bind, R.id.btn_post);
        waitFor(bind::isFinishing);

        // Activation is opened with type 1, and the app must already hold the new bike's id, name
        // and SN.
        assertEquals(1, started(bind, ActivateActivity.class).getIntExtra("type", 0));
        assertEquals(4, app().getUserInfo().getElectrombileId());
        assertEquals("魔灵 T4", app().getUserInfo().getElectrombileName());
        assertEquals("ML20230004", app().getElectrombileInfo().getSn());
        // A new server login shows the bind was stored there, not only in the app.
        UserInfo onServer = serverLogin(mobile, "123456");
        assertEquals("4 小蓝 张蓝", onServer.getElectrombileId() + " " + onServer.getNickName() + " "
                + onServer.getRealName());
    }

    @Test
    public void refusesEachEmptyField() {
        BindActivity bind = open(BindActivity.class);
        fill(bind, "", "张蓝", "ML20230004");
        assertRefused(bind, R.string.nick_name_can_not_be_null);
        // A single space is refused like an empty field, so the real name is checked after
        // trimming.
        fill(bind, "小蓝", " ", "ML20230004");
        assertRefused(bind, R.string.real_name_can_not_be_null);
        fill(bind, "小蓝", "张蓝", "");
        assertRefused(bind, R.string.sn_can_not_be_null);
    }

    @Test
    public void scannedQrCodeFillsTheSn() throws Exception {
        BindActivity bind = open(BindActivity.class);
        click(bind, R.id.tv_scan_code_input);
        // The same intent opens the scanner below and later routes its result back, since
        // Robolectric does not deliver results by itself.
        ShadowActivity.IntentForResult scan = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(512, scan.intent.getIntExtra("ScanMode", 0));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CommonScanActivity scanner = open(CommonScanActivity.class, scan.intent);

        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // A blank frame holds no code, so the scanner must keep running; only the frame with the
        // QR finishes it.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("ML20230005"));
        assertTrue(scanner.isFinishing());
        shadowOf(bind).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        assertEquals("ML20230005", text(bind, R.id.et_sn_code));
    }

    private static void fill(BindActivity bind, String nickName, String realName, String sn) {
        type(bind, R.id.et_nickname, nickName);
        type(bind, R.id.et_real_name, realName);
        type(bind, R.id.et_sn_code, sn);
    }

    /**
     * A refusal is the toast with that message and no started activity.
     */
    private void assertRefused(BindActivity bind, int message) {
        assertEquals(bind.getString(message), toastOf(bind, R.id.btn_post));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    /** A 640x480 NV21 preview frame (the camera's size) showing the text as a QR code, or blank. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a 640x480 luma plane plus half as many chroma bytes: 640*480*3/2 = 460800 bytes,
        // all set to 255 so the picture starts white.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // The 300x300 code is centred in the luma plane at column 170 and row 90,
                    // (640-300)/2 and (480-300)/2; module (0,0) lands at 90*640+170 = 57770, and
                    // dark modules become 0.
                    nv21[(y + 90) * 640 + x + 170] = qr.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return nv21;
    }
}

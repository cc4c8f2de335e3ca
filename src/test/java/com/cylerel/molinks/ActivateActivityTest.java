package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.elmetra.ble.EVBHelperTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inuker.bluetooth.library.EBikeStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Activating a bike after binding it: the app, the server stand-in and the stand-in bikes. */
public class ActivateActivityTest extends AppTestBase {
    private static int users;
    private final MoLinksApplication app = (MoLinksApplication) RuntimeEnvironment.getApplication();
    private ActivityController<ActivateActivity> controller;

    @Before
    public void setUp() throws Exception {
        EVBHelperTest.freshSdk();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh user binds the bike on the server; the app holds what BindActivity leaves, then opens this screen. */
    private ActivateActivity bindAndOpen(String sn) {
        String mobile = String.format("1995%07d", ++users);
        post("/Common/SendVerifyCode", "Mobile=" + mobile + "&VerifyCodeType=Register");
        UserInfo user = new Gson().fromJson(post("/User/Register", "Mobile=" + mobile + "&Password=123456&VerifyCode="
                + server.lastCode(mobile)).get("datas"), UserInfo.class);
        ElectrombileInfo bike = new Gson().fromJson(post("/Electrombile/BindElectrombile",
                "Token=" + user.getToken() + "&SN=" + sn).get("datas"), ElectrombileInfo.class);
        app.setUserInfo(user);
        user.setElectrombileId(bike.getId());
        app.setElectrombileInfo(bike);
        controller = Robolectric.buildActivity(ActivateActivity.class,
                new Intent(app, ActivateActivity.class).putExtra("type", 1)).setup();
        return controller.get();
    }

    private static void click(ActivateActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the bike's time pass (100 ms a step) and the network answer until done. */
    private static void run(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private boolean toasted(int text) {
        return ShadowToast.showedToast(app.getString(text));
    }

    @Test
    public void activatesTheBikeThenRefreshesTheTokenAndOpensTheMainScreen() {
        ActivateActivity activity = bindAndOpen("ML20230006");
        String token = app.getToken();
        click(activity, R.id.btn_activate);
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(toasted(R.string.tips_connect_bluetooth_success)
                && toasted(R.string.tips_authoried_bluetooth_success) && toasted(R.string.tips_bind_bluetooth_success));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotEquals(token, app.getToken());
        assertEquals(1, EBikeStandIn.state("C4:7F:51:0A:12:06"));
        waitFor(() -> post("/Electrombile/GetElectrombile", "Token=" + app.getToken() + "&ElectrombileId="
                + app.getElectrombileInfo().getId()).getAsJsonObject("datas").get("state").getAsInt() == 2);
    }

    @Test
    public void unbindSendsTheCommandAndShowsTheResult() {
        ActivateActivity activity = bindAndOpen("ML20230007");
        click(activity, R.id.btn_activate);
        run(() -> toasted(R.string.tips_connect_bluetooth_success));
        click(activity, R.id.btn_unbind);
        run(() -> toasted(R.string.tips_unbind_bluetooth_success));
    }

    @Test
    public void bluetoothOffOutOfRangeAndAWrongSignEachEndInTheirMessage() throws IOException {
        String mac = "C4:7F:51:0A:12:09", data = System.getProperty("bike.data");
        File wrongKey = File.createTempFile("bikes", ".json");
        wrongKey.deleteOnExit();
        Files.write(wrongKey.toPath(), ("{\"bikes\":[{\"sn\":\"ML20230009\",\"mac\":\"" + mac + "\",\"name\":\"T9\","
                + "\"did\":\"4D4C2023000900A9\",\"key\":\"00112233445566778899AABBCCDDEEFF\"}]}").getBytes());
        try {
            System.setProperty("bike.data", wrongKey.getPath());
            System.setProperty("bike.inrange", "");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            ActivateActivity activity = bindAndOpen("ML20230009");
            click(activity, R.id.btn_activate);
            assertEquals(app.getString(R.string.tips_open_bluetooth), ShadowToast.getTextOfLatestToast());

            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            click(activity, R.id.btn_activate);
            run(() -> toasted(R.string.tips_disconnect_bluetooth_success));

            System.clearProperty("bike.inrange"); // the SDK finds it on its next try
            run(() -> toasted(R.string.tips_bind_bluetooth_failed));
            assertTrue(toasted(R.string.tips_authoried_bluetooth_failed));
            int shown = ShadowToast.shownToastCount();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(shown, ShadowToast.shownToastCount());
            assertEquals(3, EBikeStandIn.state(mac));
        } finally {
            System.setProperty("bike.data", data);
            System.clearProperty("bike.inrange");
            EBikeStandIn.reset();
        }
    }
}

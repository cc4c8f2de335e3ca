package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.EBikeStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Activating a bike after binding it: the app, the server stand-in and the stand-in bikes. */
public class ActivateActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        freshSdk();
    }

    /** A fresh user binds the bike on the server; the app holds what BindActivity leaves, then opens this screen. */
    private ActivateActivity bindAndOpen(String sn) {
        UserInfo user = freshUser("123456");
        // The datas object of the bind reply becomes the app's bike, and its id is copied onto the
        // user.
        ElectrombileInfo bike = new Gson().fromJson(post("/Electrombile/BindElectrombile",
                "Token=" + user.getToken() + "&SN=" + sn).get("datas"), ElectrombileInfo.class);
        app().setUserInfo(user);
        user.setElectrombileId(bike.getId());
        app().setElectrombileInfo(bike);
        return open(ActivateActivity.class, new Intent(app(), ActivateActivity.class).putExtra("type", 1));
    }

    /** Lets the bike's time pass (100 ms a step) and the network answer until done. */
    private static void run(BooleanSupplier done) {
        // Each check advances the main looper by 100 ms, on top of waitFor's own idle and 10 ms
        // sleep; the whole wait is still capped at ten seconds of wall time.
        waitFor(() -> {
            idle(100);
            return done.getAsBoolean();
        });
    }

    private boolean toasted(int text) {
        return ShadowToast.showedToast(app().getString(text));
    }

    @Test
    public void activatesTheBikeThenRefreshesTheTokenAndOpensTheMainScreen() {
        ActivateActivity activity = bindAndOpen("ML20230006");
        // This is the token from before activation, kept to show that activation replaces it.
        String token = app().getToken();
        click(activity, R.id.btn_activate);
        // Peeking leaves the started intent in place, so started can still take and check it
        // below.
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(toasted(R.string.tips_connect_bluetooth_success)
                && toasted(R.string.tips_authoried_bluetooth_success) && toasted(R.string.tips_bind_bluetooth_success));
        started(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        assertNotEquals(token, app().getToken());
        assertEquals(1, EBikeStandIn.state("C4:7F:51:0A:12:06"));
        waitFor(() -> post("/Electrombile/GetElectrombile", "Token=" + app().getToken() + "&ElectrombileId="
                + app().getElectrombileInfo().getId()).getAsJsonObject("datas").get("state").getAsInt() == 2);
    }

    @Test
    public void unbindSendsTheCommandAndShowsTheResult() {
        ActivateActivity activity = bindAndOpen("ML20230007");
        click(activity, R.id.btn_activate);
        // Unbinding is tried only once the connection toast has shown.
        run(() -> toasted(R.string.tips_connect_bluetooth_success));
        click(activity, R.id.btn_unbind);
        run(() -> toasted(R.string.tips_unbind_bluetooth_success));
    }

    @Test
    public void bluetoothOffOutOfRangeAndAWrongSignEachEndInTheirMessage() throws IOException {
        String mac = "C4:7F:51:0A:12:09", data = System.getProperty("bike.data");
        File wrongKey = File.createTempFile("bikes", ".json");
        wrongKey.deleteOnExit();
        // The file holds only this bike, under its serial number and address but with the key the
        // test treats as wrong, so the sign check fails.
        Files.write(wrongKey.toPath(), ("{\"bikes\":[{\"sn\":\"ML20230009\",\"mac\":\"" + mac + "\",\"name\":\"T9\","
                + "\"did\":\"4D4C2023000900A9\",\"key\":\"00112233445566778899AABBCCDDEEFF\"}]}").getBytes());
        try {
            System.setProperty("bike.data", wrongKey.getPath());
            // While bike.inrange is set, even to an empty value, the bike counts as out of range;
            // it is cleared further down.
            System.setProperty("bike.inrange", "");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            ActivateActivity activity = bindAndOpen("ML20230009");
            click(activity, R.id.btn_activate);
            // With bluetooth off, the first click gets the open-bluetooth toast at once, without
            // any looper time.
            assertEquals(app().getString(R.string.tips_open_bluetooth), ShadowToast.getTextOfLatestToast());

            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            // The state-changed broadcast tells the app's receivers that the adapter is on again.
            app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            click(activity, R.id.btn_activate);
            run(() -> toasted(R.string.tips_disconnect_bluetooth_success));

            System.clearProperty("bike.inrange"); // the SDK finds it on its next try
            // Once the bind-failed toast shows, the authorization-failed toast must have shown as
            // well.
            run(() -> toasted(R.string.tips_bind_bluetooth_failed));
            assertTrue(toasted(R.string.tips_authoried_bluetooth_failed));
            int shown = ShadowToast.shownToastCount();
            // Fifteen more seconds of looper time bring no further toast, so the failure is not
            // repeated.
            idle(15000);
            assertEquals(shown, ShadowToast.shownToastCount());
            assertEquals(3, EBikeStandIn.state(mac));
        } finally {
            System.setProperty("bike.data", data);
            System.clearProperty("bike.inrange");
            EBikeStandIn.reset();
        }
    }
}

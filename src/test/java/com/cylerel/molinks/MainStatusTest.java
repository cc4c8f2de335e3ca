/*
 * Checks the main screen's bike status panel and lock button against the test server. After
 * sign-in the screen is launched or paused and resumed, and the test waits until the app holds
 * bike info. Only then does it read battery percent, range, the battery bar's arc and the icons.
 * Locking is confirmed both on screen and by asking the server for the bike. The bike buttons are
 * also checked when logged out, when the bike is not activated and when its status could not be
 * fetched.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainStatusTest extends AccountTestBase {

    @Test
    public void showsTheBikeStatusAfterLogin() {
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        click(main.get(), R.id.btn_user);
        signIn(openNext(main.get(), LoginActivity.class), "13800138000");
        // Resuming after the login makes the screen fetch the bike info for the new user.
        main.pause().resume();
        waitFor(() -> app().getElectrombileInfo() != null);

        // For this account the bar's arc equals the battery percent shown as text.
        assertStatus(main.get(), "76.0", "42.4", 76f);
        assertEquals(R.mipmap.buttery1, image(main.get(), R.id.btn_buttery));
        assertEquals(R.mipmap.collect_circle1, image(main.get(), R.id.btn_statistics));
        assertEquals(R.mipmap.car_lock, image(main.get(), R.id.img_unlock));
    }

    @Test
    public void showsTheSecondBatteryAndResetsWithoutBike() {
        signIn("13800138101");
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        waitFor(() -> app().getElectrombileInfo() != null);
        assertStatus(main.get(), "90.0", "45.0", 90f);

        // A fresh account has no bike, so the same screen must reset on resume.
        signIn(freshUser("123456").getMobile());
        main.pause().resume();
        // Without a bike the texts show "0" rather than "0.0", and the arc drops to zero.
        assertStatus(main.get(), "0", "0", 0f);
        assertEquals(R.mipmap.buttery2, image(main.get(), R.id.btn_buttery));
        assertEquals(R.mipmap.collect_circle2, image(main.get(), R.id.btn_statistics));
    }

    @Test
    public void locksAndUnlocksTheBike() {
        signIn("13800138001");
        MainActivity main = open(MainActivity.class);
        waitFor(() -> app().getElectrombileInfo() != null);
        // The bike starts in state 1 on the server; each click below flips it, and the app's state
        // must match the server's.
        assertEquals(1, serverBike(3).get("mobileState").getAsInt());

        click(main, R.id.relative_unlock);
        waitFor(() -> app().getElectrombileInfo().getMobileState() == 2);
        assertEquals(main.getString(R.string.unlock_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.car_unlock, image(main, R.id.img_unlock));
        assertEquals(2, serverBike(3).get("mobileState").getAsInt());

        click(main, R.id.relative_unlock);
        waitFor(() -> app().getElectrombileInfo().getMobileState() == 1);
        assertEquals(main.getString(R.string.lock_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.car_lock, image(main, R.id.img_unlock));
        assertEquals(1, serverBike(3).get("mobileState").getAsInt());
    }

    @Test
    public void lockButtonAsksForLoginThenActivation() {
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        click(main.get(), R.id.relative_unlock);
        started(main.get(), LoginActivity.class);

        UserInfo user = freshUser("123456");
        // Binding straight on the server leaves the bike not activated, which the lock button must
        // detect.
        post("/Electrombile/BindElectrombile", "Token=" + user.getToken() + "&SN=ML20230005&NickName=a&RealName=b");
        signIn(user.getMobile());
        main.pause().resume();
        waitFor(() -> app().getElectrombileInfo() != null);
        assertEquals(main.get().getString(R.string.tips_un_activated), toastOf(main.get(), R.id.relative_unlock));
        started(main.get(), ActivateActivity.class);
        // The refused click sends nothing, so the server still has state 1.
        assertEquals(1, serverBike(5).get("mobileState").getAsInt());
    }

    @Test
    public void bikeButtonsWaitForTheBikesStatus() {
        signIn("13800138000");
        offline(() -> {
            MainActivity main = open(MainActivity.class);
            // The failed status fetch is marked by its error toast; until then the screen has no
            // bike info.
            waitFor(() -> main.getString(R.string.error_get_electrombileInfo).equals(ShadowToast.getTextOfLatestToast()));
            for (int button : new int[]{R.id.btn_buttery, R.id.btn_statistics, R.id.relative_unlock}) {
                click(main, button);
                // Without a status none of the three bike buttons may start an activity.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        });
    }

    /** The bike as the server has it now, asked with the app's token. */
    private static JsonObject serverBike(long id) {
        // Uses the token the app stored at sign-in and returns the response's datas object.
        return post("/Electrombile/GetElectrombile", "Token=" + app().getToken() + "&ElectrombileId=" + id)
                .getAsJsonObject("datas");
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the view's drawable was created from, so icons compare as
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertStatus(MainActivity main, String percent, String range, float arc) {
        assertEquals(percent, text(main, R.id.txt_battery_percent));
        assertEquals(range, text(main, R.id.txt_distance_last));
        // The bar's arc is read from its private currentValue field, since the view exposes no
        // getter used here.
        assertEquals(arc, (float) ReflectionHelpers.getField(main.findViewById(R.id.bar_battery), "currentValue"), 0);
    }
}

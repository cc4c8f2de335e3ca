package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerel.molinks.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Helpers of the vehicle tests: signing in, fresh users, screens opened from screens. */
abstract class VehicleTestBase extends AppTestBase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys the screens, so their presenters leave the event bus. */
    @After
    public void destroyScreens() {
        idle();
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).destroy();
        }
    }

    static MoLinksApplication app() {
        return (MoLinksApplication) RuntimeEnvironment.getApplication();
    }

    <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The intent by which `from` started the screen last. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    <T extends Activity> T open(Activity from, Class<T> screen) {
        return start(screen, next(from, screen)).get();
    }

    /** Signs in on the login screen (password 123456). */
    static void signIn(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }

    void login(String mobile) {
        signIn(start(LoginActivity.class, null).get(), mobile);
    }

    /** Registers a fresh user (password 123456) on the server; answers its UserInfo. */
    static JsonObject register() throws IOException {
        String mobile = String.format("147%08d", new Random().nextInt(100000000));
        post("/Common/SendVerifyCode", "Mobile=" + mobile + "&VerifyCodeType=Register");
        return post("/User/Register", "Mobile=" + mobile + "&Password=123456&VerifyCode="
                + server.lastCode(mobile)).getAsJsonObject("datas");
    }

    static JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The bike as the server has it now, asked with the app's token. */
    static JsonObject serverBike(long id) throws IOException {
        return post("/Electrombile/GetElectrombile", "Token=" + app().getToken() + "&ElectrombileId=" + id)
                .getAsJsonObject("datas");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets ButterKnife enable clicks again (its switch is shared by all views). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

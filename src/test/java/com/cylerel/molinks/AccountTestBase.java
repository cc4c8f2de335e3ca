package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.RequestUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens of the account jobs: opens them, types, clicks, and asks the server stand-in directly. */
public abstract class AccountTestBase extends AppTestBase {

    private static int next = (int) (System.nanoTime() % 5000);
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens, so their presenters leave the EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    protected static MoLinksApplication app() {
        return (MoLinksApplication) RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen the activity started last, checking its class. */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // ButterKnife's debouncing takes clicks again once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the switch: it tells its listener when its animation ends. */
    protected static void tap(SwitchButton s) {
        s.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the action and waits for the next toast, answering its text. */
    protected static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String toastOf(Activity a, int id) {
        return toastAfter(() -> click(a, id));
    }

    /** Runs the action with the app's requests sent to a closed port. */
    protected static void offline(Runnable action) {
        RequestQueue online = RequestUtil.getRequestQueue(app());
        String closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://127.0.0.1:" + s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RequestUtil.requestQueue = com.cylerel.molinks.net.Volley.newRequestQueue(app(),
                new HurlStack(url -> closed + url.substring(server.url().length())), false, 0);
        try {
            action.run();
        } finally {
            RequestUtil.requestQueue.stop();
            RequestUtil.requestQueue = online;
        }
    }

    /** A number no user has (the server sends no find-password code to it). */
    protected static String freshMobile() {
        String mobile;
        do {
            mobile = String.format("1390000%04d", next++ % 10000);
        } while (post("/Common/SendVerifyCode", "VerifyCodeType=FindPassword&Mobile=" + mobile)
                .get("isSuccess").getAsString().equals("1"));
        return mobile;
    }

    /** Registers a new user through the server; answers the mobile. */
    protected static String freshUser(String password) {
        String mobile = freshMobile();
        post("/Common/SendVerifyCode", "VerifyCodeType=Register&Mobile=" + mobile);
        assertEquals("1", post("/User/Register", "Mobile=" + mobile + "&Password=" + password
                + "&VerifyCode=" + server.lastCode(mobile)).get("isSuccess").getAsString());
        return mobile;
    }

    /** The user as the server answers a login, or null when it refuses. */
    protected static UserInfo serverLogin(String mobile, String password) {
        JsonObject reply = post("/User/Login", "Mobile=" + mobile + "&Password=" + password);
        return reply.get("isSuccess").getAsString().equals("1")
                ? new Gson().fromJson(reply.get("datas"), UserInfo.class) : null;
    }

    /** Logs the app in as the user, as a login on another screen would. */
    protected static UserInfo logIn(String mobile, String password) {
        app().setUserInfo(serverLogin(mobile, password));
        return app().getUserInfo();
    }

    protected static boolean tokenWorks(String token) {
        return post("/Common/GetOssToken", "Token=" + token).get("isSuccess").getAsString().equals("1");
    }

    protected static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.elmetra.ble.flow.StateNotifier;
import com.elmetra.ble.util.BleManager;
import com.elmetra.ble.util.BleScanAndConnect;
import com.elmetra.ble.util.EvbBleManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.EBikeStandIn;
import com.karumi.dexter.Dexter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import standin.server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in. Each Robolectric sandbox (one per
 * test configuration) loads its own copy of the app and starts its own server; the settings point
 * at it before the sandbox loads any app class, and again before each of its tests.
 * The helpers open screens, type, click, and ask the server stand-in directly.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * One server per sandbox: each sandbox loads this class again.
     */
    protected static final StandInServer server;
    /**
     * The first number tried depends on the start time, so separate runs mostly begin at different
     * numbers.
     */
    private static int next = (int) (System.nanoTime() % 5000);
    /**
     * Screens opened by the current test, closed after it in reverse order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    static {
        try {
            server = StandInServer.start(0, new File("src/test/resources/data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Runs before any app class loads in this sandbox.
        pointAtServer();
    }

    private static void pointAtServer() {
        for (String name : new String[]{"molinks.server", "amap.server", "bike.server"}) {
            System.setProperty(name, server.url());
        }
        // By host name: the OSS SDK takes an IP endpoint only with a Host header setting the app does not make.
        System.setProperty("molinks.oss", server.url().replace("127.0.0.1", "localhost"));
        System.setProperty("bike.data", new File("src/test/resources/data.json").getAbsolutePath());
    }

    @Before
    public void freshProcess() {
        // System properties are shared by every sandbox in the JVM, and tests change them, so they
        // are set again for this sandbox's server.
        pointAtServer();
        // Statics outlive a Robolectric test: Dexter keeps the first test's application, and
        // ButterKnife's click debouncing stays off when a test ends before its re-enabling ran.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Destroys the screens, so their presenters leave the EventBus. */
    @After
    public void closeScreens() {
        idle();
        // Closes the last opened screen first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** As in a new process: the BLE SDK's singletons are dropped (after disconnecting), the stand-in bikes reread. */
    protected static void freshSdk() {
        // Disconnects before the singleton is dropped, so no connection outlives it.
        EvbBleManager manager = ReflectionHelpers.getStaticField(EvbBleManager.class, "instance");
        if (manager != null) {
            manager.disconnectAll();
        }
        for (Class<?> c : new Class<?>[]{EvbBleManager.class, BleManager.class, StateNotifier.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The scan flag and pending connections are static too, so they are reset as well.
        ReflectionHelpers.setStaticField(BleScanAndConnect.class, "scanning", false);
        ReflectionHelpers.<Map<?, ?>>getStaticField(BleScanAndConnect.class, "pendingConnections").clear();
        EBikeStandIn.reset();
        // The device reports BLE and has Bluetooth on.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    protected static MoLinksApplication app() {
        return (MoLinksApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the screen (null intent: the plain one); it is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    /** The intent by which `from` started a screen last, checking its class. */
    protected static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the shadow's list, so each start is checked once; nothing started
        // gives an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, checking its class. */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // ButterKnife's debouncing takes clicks again once the main looper has run.
        idle();
    }

    /** Runs the action and waits for the next toast, answering its text. */
    protected static String toastAfter(Runnable action) {
        // Counted before the action, so a toast shown during it still counts. With several new
        // toasts, the last one's text is returned.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String toastOf(Activity a, int id) {
        return toastAfter(() -> click(a, id));
    }

    /** Signs in on the login screen as a user would (password 123456). */
    protected static void signIn(LoginActivity login, String mobile) {
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The login screen closes on success.
        waitFor(login::isFinishing);
    }

    protected void signIn(String mobile) {
        signIn(open(LoginActivity.class), mobile);
    }

    /** A number no user has (the server sends no find-password code to it); one counter for all tests. */
    protected static String freshMobile() {
        String mobile;
        do {
            // Eleven digits, e.g. next 4321 gives "13900004321"; numbers wrap after 10000.
            mobile = String.format("1390000%04d", next++ % 10000);
        } while (post("/Common/SendVerifyCode", "VerifyCodeType=FindPassword&Mobile=" + mobile)
                .get("isSuccess").getAsString().equals("1"));
        return mobile;
    }

    /** Registers a new user through the server; answers the user as the server registered it. */
    protected static UserInfo freshUser(String password) {
        String mobile = freshMobile();
        assertEquals("1", post("/Common/SendVerifyCode", "VerifyCodeType=Register&Mobile=" + mobile)
                .get("isSuccess").getAsString());
        JsonObject reply = post("/User/Register", "Mobile=" + mobile + "&Password=" + password
                + "&VerifyCode=" + server.lastCode(mobile));
        assertEquals("1", reply.get("isSuccess").getAsString());
        return new Gson().fromJson(reply.get("datas"), UserInfo.class);
    }

    /** The user as the server answers a login, or null when it refuses. */
    protected static UserInfo serverLogin(String mobile, String password) {
        JsonObject reply = post("/User/Login", "Mobile=" + mobile + "&Password=" + password);
        // isSuccess "1" means the login was accepted.
        return reply.get("isSuccess").getAsString().equals("1")
                ? new Gson().fromJson(reply.get("datas"), UserInfo.class) : null;
    }

    /** Posts the form to the server stand-in; answers its reply. */
    protected static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // Asking for output turns the request into a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Error statuses make getInputStream throw and end as IllegalStateException.
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, whatever looper time passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails only when the condition is still false at the limit.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The pause lets the network threads answer between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

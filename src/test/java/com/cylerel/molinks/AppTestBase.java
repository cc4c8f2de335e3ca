package com.cylerel.molinks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.karumi.dexter.Dexter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import standin.server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in. Each Robolectric sandbox (one per
 * test configuration) loads its own copy of the app and starts its own server; the settings point
 * at it before the sandbox loads any app class, and again before each of its tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StandInServer server;

    static {
        try {
            server = StandInServer.start(0, new File("src/test/resources/data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
        pointAtServer();
        // Statics outlive a Robolectric test: Dexter keeps the first test's application, and
        // ButterKnife's click debouncing stays off when a test ends before its re-enabling ran.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

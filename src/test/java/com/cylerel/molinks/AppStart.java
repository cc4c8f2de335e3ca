package com.cylerel.molinks;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylerel.molinks.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.StandInServer;

/**
 * The start command (mvn test -Pstart, not part of the test run): the server stand-in with the
 * example data, then the app under Robolectric as its host. Prints the main screen's visible texts
 * and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {

    static {
        try {
            StandInServer server = StandInServer.start(0, new File("stubs/server/data.json"));
            for (String name : new String[]{"molinks.server", "amap.server", "bike.server"}) {
                System.setProperty(name, server.url());
            }
            // As in AppTestBase, the OSS endpoint uses the host name instead of the IP address.
            System.setProperty("molinks.oss", server.url().replace("127.0.0.1", "localhost"));
            System.setProperty("bike.data", new File("stubs/server/data.json").getAbsolutePath());
            System.out.println("stand-in server at " + server.url());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during start-up run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap has the laid-out size of the window, which the Config qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its parents is not visible, so hidden subtrees
        // are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

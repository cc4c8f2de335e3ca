package com.cylerel.molinks;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.RequestUtil;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Helpers of the account jobs: logging in without the login screen, the push switch, tokens, no network (also for the main screen's failed query). */
public abstract class AccountTestBase extends AppTestBase {

    /** Taps the switch: it tells its listener when its animation ends. */
    protected static void tap(SwitchButton s) {
        s.toggle();
        // Moves the main looper's clock on a second so the switch's animation can end and its
        // listener run.
        idle(1000);
    }

    /** Runs the action with the app's requests sent to a closed port. */
    protected static void offline(Runnable action) {
        RequestQueue online = RequestUtil.getRequestQueue(app());
        String closed;
        // Binds a free port and closes it when the block ends, so connections there are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://127.0.0.1:" + s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Every request URL keeps its path but goes to the closed port, e.g. server.url() +
        // "/User/Login" becomes closed + "/User/Login".
        RequestUtil.requestQueue = com.cylerel.molinks.net.Volley.newRequestQueue(app(),
                new HurlStack(url -> closed + url.substring(server.url().length())), false, 0);
        try {
            action.run();
        } finally {
            // The offline queue's threads stop before the normal queue is put back, even when the
            // action throws.
            RequestUtil.requestQueue.stop();
            RequestUtil.requestQueue = online;
        }
    }

    /** Logs the app in as the user, as a login on another screen would. */
    protected static UserInfo logIn(String mobile, String password) {
        app().setUserInfo(serverLogin(mobile, password));
        return app().getUserInfo();
    }

    protected static boolean tokenWorks(String token) {
        // A token works while the server answers isSuccess "1" for it.
        return post("/Common/GetOssToken", "Token=" + token).get("isSuccess").getAsString().equals("1");
    }
}

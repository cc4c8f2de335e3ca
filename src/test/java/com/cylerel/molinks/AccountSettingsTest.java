package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylerel.molinks.net.RequestUtil;
import com.cylerel.molinks.ui.changemobile.ChangeMobileActivity;
import com.cylerel.molinks.ui.changepassword.ChangePasswordActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.setting.SettingActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** SettingActivity and the screens it opens: password, phone number, push switch, log out. */
public class AccountSettingsTest extends AccountTestBase {

    @Test
    public void changedPasswordReplacesTheOldOne() {
        String mobile = freshUser("abc123").getMobile();
        logIn(mobile, "abc123");
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.change_pass);
        // openNext fails unless the settings screen started ChangePasswordActivity, and it opens
        // that screen with that very intent.
        ChangePasswordActivity change = openNext(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "abc123");
        type(change, R.id.et_new_password, "new4567");
        type(change, R.id.et_re_new_password, "new4567");
        assertEquals(change.getString(R.string.tip_change_password_success), toastOf(change, R.id.btn_post));
        // serverLogin answers null on a refused login, so here the old password must no longer
        // work.
        assertNull(serverLogin(mobile, "abc123"));
        assertNotNull(serverLogin(mobile, "new4567"));
    }

    @Test
    public void changedPhoneNumberGetsTheCodeAndLogsIn() {
        String mobile = freshUser("abc123").getMobile(), newMobile = freshMobile();
        logIn(mobile, "abc123");
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.change_mobile);
        ChangeMobileActivity change = openNext(settings, ChangeMobileActivity.class);
        type(change, R.id.et_phone_number, newMobile);
        // The code is sent before it is read back: lastCode is used for the new number only after
        // this send, as freshUser does for registration.
        assertEquals(change.getString(R.string.tip_send_sms_success), toastOf(change, R.id.btn_get_verify_code));
        type(change, R.id.et_input_password, "abc123");
        type(change, R.id.et_auth_code, server.lastCode(newMobile));
        assertEquals(change.getString(R.string.tip_change_mobile_success), toastOf(change, R.id.btn_post));
        // A successful change closes the screen.
        assertTrue(change.isFinishing());
        assertNull(serverLogin(mobile, "abc123"));
        assertNotNull(serverLogin(newMobile, "abc123"));
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() {
        String mobile = freshUser("abc123").getMobile();
        logIn(mobile, "abc123");
        // launch keeps the controller, so the test can pause and resume this same screen later.
        ActivityController<SettingActivity> screen = launch(SettingActivity.class, null);
        SettingActivity settings = screen.get();
        SwitchButton push = settings.findViewById(R.id.switch_button);
        assertTrue(push.isChecked());
        // A new user starts with push on; tap lets the switch finish before toastAfter waits for
        // the save's toast.
        assertEquals(settings.getString(R.string.tips_close_push_success), toastAfter(() -> tap(push)));
        // logIn fetches the user again from the server, so 0 here shows that the save reached it;
        // a second screen then opens with the switch off.
        assertEquals(0, logIn(mobile, "abc123").getIsPush());
        assertFalse(open(SettingActivity.class).<SwitchButton>findViewById(R.id.switch_button).isChecked());

        // back on the screen, the switch shows the saved setting and sends nothing for it
        AtomicInteger sent = new AtomicInteger();
        RequestUtil.getRequestQueue(app()).addRequestFinishedListener(request -> sent.incrementAndGet());
        // The app's user now says push is on while this screen's switch is off; on resume the
        // screen must move the switch to match without sending a save.
        app().getUserInfo().setIsPush(1);
        screen.pause().resume();
        // About one second of wall time, in half-second looper steps, gives any request the resume
        // might send time to finish and be counted.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> {
            idle(500);
            return System.currentTimeMillis() > end;
        });
        assertTrue(push.isChecked());
        assertEquals(0, sent.get());
    }

    @Test
    public void failedPushSaveShowsOneToastAndPutsTheSwitchBack() {
        String mobile = freshUser("abc123").getMobile();
        logIn(mobile, "abc123");
        SettingActivity settings = open(SettingActivity.class);
        SwitchButton push = settings.findViewById(R.id.switch_button);
        AtomicInteger sent = new AtomicInteger();
        offline(() -> {
            // Inside offline the app's queue is the one pointed at the closed port, so the
            // listener goes on that queue.
            RequestUtil.requestQueue.addRequestFinishedListener(request -> sent.incrementAndGet());
            int shown = ShadowToast.shownToastCount();
            assertEquals(settings.getString(R.string.error_pushSetting), toastAfter(() -> tap(push)));
            long end = System.currentTimeMillis() + 2000;
            waitFor(() -> {
                idle(500);
                return System.currentTimeMillis() > end;
            });
            // Over two more seconds there is still exactly one toast and one finished request: the
            // failed save is neither retried nor reported twice.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(1, sent.get());
        });
        // After the failure the switch is back on, and the server still has push on because the
        // request never reached it.
        assertTrue(push.isChecked());
        assertEquals(1, serverLogin(mobile, "abc123").getIsPush());
    }

    @Test
    public void logOutEndsTheTokenAndOpensLogin() {
        String token = logIn(freshUser("abc123").getMobile(), "abc123").getToken();
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.btn_logout);
        started(settings, LoginActivity.class);
        assertFalse(app().isLogin());
        // The server is asked until it refuses the token, within waitFor's ten seconds, since the
        // login screen can open before that happens.
        waitFor(() -> !tokenWorks(token));
    }

    @Test
    public void changePasswordRefusesBadInputAndAWrongOldPassword() {
        logIn(freshUser("abc123").getMobile(), "abc123");
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // Each row is the old password, the new password, the repeat and the expected toast. A
        // five-character old or new password fails the format check, and entries that differ fail
        // the repeat check. A well-formed but wrong old password expects the refusal text as a
        // literal.
        String[][] cases = {
                {"abc12", "new4567", "new4567", change.getString(R.string.old_password_format_error)},
                {"abc123", "new45", "new45", change.getString(R.string.new_password_format_error)},
                {"abc123", "new4567", "new4568", change.getString(R.string.password_twice_format_error)},
                {"abc124", "new4567", "new4567", "原密码错误"}};
        for (String[] c : cases) {
            type(change, R.id.et_old_password, c[0]);
            type(change, R.id.et_new_password, c[1]);
            type(change, R.id.et_re_new_password, c[2]);
            assertEquals(c[3], toastOf(change, R.id.btn_post));
        }
        // Refusals leave the post button clickable for the next try.
        assertTrue(change.findViewById(R.id.btn_post).isClickable());
    }

    @Test
    public void changePhoneNumberRefusesBadInputAndAWrongPassword() {
        logIn(freshUser("abc123").getMobile(), "abc123");
        ChangeMobileActivity change = open(ChangeMobileActivity.class);
        type(change, R.id.et_phone_number, "2390000123");
        assertEquals(change.getString(R.string.phone_format_error), toastOf(change, R.id.btn_get_verify_code));
        // The ten-digit number 2390000123 is refused before any code is sent, and the button stays
        // enabled.
        assertTrue(change.findViewById(R.id.btn_get_verify_code).isEnabled());
        String newMobile = freshMobile();
        // Rows are the password, the number, the code and the expected toast. Each row differs
        // from valid input in one field; the last passes every format check but has the wrong
        // password.
        String[][] cases = {
                {"abc12", newMobile, "123456", change.getString(R.string.password_format_error)},
                {"abc123", "2390000123", "123456", change.getString(R.string.phone_format_error)},
                {"abc123", newMobile, "12a456", change.getString(R.string.checkcode_format_error)},
                {"abc124", newMobile, "123456", "密码错误"}};
        for (String[] c : cases) {
            type(change, R.id.et_input_password, c[0]);
            type(change, R.id.et_phone_number, c[1]);
            type(change, R.id.et_auth_code, c[2]);
            assertEquals(c[3], toastOf(change, R.id.btn_post));
        }
        // None of the refusals closes the screen.
        assertFalse(change.isFinishing());
    }
}

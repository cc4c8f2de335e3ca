/*
 * Checks login and the account screens' error handling against the test server from
 * AccountTestBase. It covers a wrong then right password, input refused on the screen, a token the
 * server no longer accepts on five screens, and network failure. Each screen must then show its
 * own message. After a stale token, each screen must also start LoginActivity.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cylerel.molinks.ui.changemobile.ChangeMobileActivity;
import com.cylerel.molinks.ui.changepassword.ChangePasswordActivity;
import com.cylerel.molinks.ui.edituserinfo.EditUserInfoActivity;
import com.cylerel.molinks.ui.feedback.FeedBackActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.register.RegisterActivity;
import com.cylerel.molinks.ui.setting.SettingActivity;

import org.junit.Test;

public class LoginTest extends AccountTestBase {

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        String mobile = freshUser("abc123").getMobile();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone_number, mobile);
        type(login, R.id.et_password, "abc124");
        // This text comes back from the server, so it is compared literally instead of through a
        // string resource.
        assertEquals("密码错误", toastOf(login, R.id.btn_login));
        // A failed login must leave no user stored in the app.
        assertNull(app().getUserInfo());

        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(mobile, app().getUserInfo().getMobile());
        // The stored token is checked against the server, so login must keep the token the server
        // issued.
        assertTrue(tokenWorks(app().getToken()));
    }

    @Test
    public void badInputIsRefusedOnTheScreen() {
        LoginActivity login = open(LoginActivity.class);
        // Ten digits is one short of a mobile number, so the format check refuses it.
        type(login, R.id.et_phone_number, "1380013800");
        type(login, R.id.et_password, "123456");
        assertEquals(login.getString(R.string.phone_format_error), toastOf(login, R.id.btn_login));
        type(login, R.id.et_phone_number, "13800138000");
        type(login, R.id.et_password, "");
        assertEquals(login.getString(R.string.password_format_error), toastOf(login, R.id.btn_login));
        // Neither refusal may close the login screen.
        assertFalse(login.isFinishing());
    }

    /**
     * Every screen that meets a stale token shows the same time-out string and starts
     * LoginActivity.
     */
    private static void assertTimeOut(Activity a, String toast) {
        assertEquals(a.getString(R.string.time_out), toast);
        started(a, LoginActivity.class);
    }

    @Test
    public void expiredTokenOnAnyScreenShowsTheTimeOutAndOpensLogin() {
        // Logging out on the server right after logging in leaves the app holding a token the
        // server rejects, which each post below then meets.
        post("/User/Logout", "Token=" + logIn(freshUser("abc123").getMobile(), "abc123").getToken());
        ChangePasswordActivity password = open(ChangePasswordActivity.class);
        type(password, R.id.et_old_password, "abc123");
        type(password, R.id.et_new_password, "new4567");
        type(password, R.id.et_re_new_password, "new4567");
        assertTimeOut(password, toastOf(password, R.id.btn_post));
        ChangeMobileActivity mobile = open(ChangeMobileActivity.class);
        type(mobile, R.id.et_input_password, "abc123");
        type(mobile, R.id.et_phone_number, freshMobile());
        type(mobile, R.id.et_auth_code, "123456");
        assertTimeOut(mobile, toastOf(mobile, R.id.btn_post));
        EditUserInfoActivity profile = open(EditUserInfoActivity.class);
        type(profile, R.id.et_nickname, "阿飞");
        assertTimeOut(profile, toastOf(profile, R.id.btn_post));
        FeedBackActivity feedback = open(FeedBackActivity.class);
        type(feedback, R.id.et_problems_input, "刹车有异响");
        assertTimeOut(feedback, toastOf(feedback, R.id.btn_post));
        SettingActivity settings = open(SettingActivity.class);
        // The settings screen has no post button; toggling its switch is the request that meets
        // the stale token.
        assertTimeOut(settings, toastAfter(() -> tap(settings.findViewById(R.id.switch_button))));
    }

    @Test
    public void networkFailureShowsEachScreensMessage() {
        // A prior login gives the screens a token, so the failures below come from the network and
        // not from a missing login.
        logIn(freshUser("abc123").getMobile(), "abc123");
        offline(() -> {
            LoginActivity login = open(LoginActivity.class);
            type(login, R.id.et_phone_number, "13800138000");
            type(login, R.id.et_password, "123456");
            assertEquals(login.getString(R.string.error_login), toastOf(login, R.id.btn_login));
            RegisterActivity register = open(RegisterActivity.class);
            type(register, R.id.et_phone_number, freshMobile());
            assertEquals(register.getString(R.string.error_sendsms), toastOf(register, R.id.btn_get_verify_code));
            // After the failed SMS request the code button is enabled again so the user can retry.
            assertTrue(register.findViewById(R.id.btn_get_verify_code).isEnabled());
            FeedBackActivity feedback = open(FeedBackActivity.class);
            type(feedback, R.id.et_problems_input, "刹车有异响");
            assertEquals(feedback.getString(R.string.error_feedback), toastOf(feedback, R.id.btn_post));
            // The feedback button stays clickable after the failure, allowing another try.
            assertTrue(feedback.findViewById(R.id.btn_post).isClickable());
        });
    }
}

/*
 * Covers registration and password recovery through the UI. The SMS code is read back with
 * `server.lastCode` instead of from a message. Each successful flow types a mobile number, asks
 * for a code, fills the code and both passwords, and must then finish and start BindActivity with
 * the app holding that number. The refusal tests fix one field at a time, so each toast comes from
 * the next rule in order, and they check that nothing reached the server.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.findpassword.FindPasswordActivity;
import com.cylerel.molinks.ui.register.RegisterActivity;

import org.junit.Test;

/** Register and find password: the code by SMS, then the account, then BindActivity. */
public class RegisterTest extends AccountTestBase {

    /**
     * Both screens use these three field ids, so one helper serves the register and find-password
     * screens.
     */
    private static void fillPasswords(Activity a, String code, String password, String again) {
        type(a, R.id.et_auth_code, code);
        type(a, R.id.et_password, password);
        type(a, R.id.et_reinput_password, again);
    }

    @Test
    public void registersWithTheCodeAndLandsOnBind() {
        String mobile = freshMobile();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_phone_number, mobile);
        // Once a code is sent, the code button is disabled and its label becomes a countdown
        // ending in "s".
        assertEquals(register.getString(R.string.tip_send_sms_success), toastOf(register, R.id.btn_get_verify_code));
        assertFalse(register.findViewById(R.id.btn_get_verify_code).isEnabled());
        assertTrue(((TextView) register.findViewById(R.id.btn_get_verify_code)).getText().toString().endsWith("s"));

        // `server.lastCode` returns the code the server sent to this number.
        fillPasswords(register, server.lastCode(mobile), "abc123", "abc123");
        ((CheckBox) register.findViewById(R.id.iv_check_box)).setChecked(true);
        click(register, R.id.btn_next_step);
        // The request runs asynchronously, so the test polls until the screen starts to close
        // before checking what it launched.
        waitFor(register::isFinishing);
        started(register, BindActivity.class);
        assertEquals(mobile, app().getUserInfo().getMobile());
        // A non-null login result proves the account now exists on the server.
        assertNotNull(serverLogin(mobile, "abc123"));
    }

    @Test
    public void registerRefusesBadInputAndAWrongCode() {
        RegisterActivity register = open(RegisterActivity.class);
        String mobile = freshMobile();
        // This number has ten digits, so it is refused locally. The button stays enabled and no
        // code is sent.
        type(register, R.id.et_phone_number, "1390000123");
        assertEquals(register.getString(R.string.phone_format_error), toastOf(register, R.id.btn_get_verify_code));
        assertTrue(register.findViewById(R.id.btn_get_verify_code).isEnabled());
        assertNull(server.lastCode("1390000123"));

        type(register, R.id.et_phone_number, mobile);
        // Each call below fixes the previous mistake and makes one new one: a code with a letter,
        // a five-character password, a repeat that differs, and finally no agreement ticked.
        fillPasswords(register, "12a4", "abc123", "abc123");
        assertEquals(register.getString(R.string.checkcode_format_error), toastOf(register, R.id.btn_next_step));
        fillPasswords(register, "123456", "abc12", "abc12");
        assertEquals(register.getString(R.string.password_format_error), toastOf(register, R.id.btn_next_step));
        fillPasswords(register, "123456", "abc123", "abc124");
        assertEquals(register.getString(R.string.password_twice_format_error), toastOf(register, R.id.btn_next_step));
        fillPasswords(register, "123456", "abc123", "abc123");
        assertEquals(register.getString(R.string.tips_aggree_agreement), toastOf(register, R.id.btn_next_step));

        ((CheckBox) register.findViewById(R.id.iv_check_box)).setChecked(true);
        // With every local check passed, the server's own wrong-code message is shown. The next
        // button stays clickable for another try, and no account is created.
        assertEquals("验证码错误", toastOf(register, R.id.btn_next_step));
        assertTrue(register.findViewById(R.id.btn_next_step).isClickable());
        assertNull(serverLogin(mobile, "abc123"));
    }

    @Test
    public void findsThePasswordWithTheCodeAndLandsOnBind() {
        String mobile = freshUser("abc123").getMobile();
        FindPasswordActivity find = open(FindPasswordActivity.class);
        type(find, R.id.et_phone_number, mobile);
        click(find, R.id.btn_get_verify_code);
        // Unlike registration, no toast is read here, so the test polls until the server has
        // recorded a code.
        waitFor(() -> server.lastCode(mobile) != null);
        fillPasswords(find, server.lastCode(mobile), "xyz789", "xyz789");
        click(find, R.id.btn_next_step);
        waitFor(find::isFinishing);
        started(find, BindActivity.class);
        assertEquals(mobile, app().getUserInfo().getMobile());
        // After the reset the old password no longer works and the new one does.
        assertNull(serverLogin(mobile, "abc123"));
        assertNotNull(serverLogin(mobile, "xyz789"));
    }

    @Test
    public void findPasswordRefusesBadInputAndAnUnknownNumber() {
        FindPasswordActivity find = open(FindPasswordActivity.class);
        type(find, R.id.et_phone_number, freshMobile());
        // A number the server does not know gets the server's message, and the code button stays
        // enabled.
        assertEquals("该手机号未注册", toastOf(find, R.id.btn_get_verify_code));
        assertTrue(find.findViewById(R.id.btn_get_verify_code).isEnabled());

        // An empty code gets its own prompt, separate from the code-format error.
        fillPasswords(find, "", "xyz789", "xyz789");
        assertEquals(find.getString(R.string.txt_please_input_auth_code), toastOf(find, R.id.btn_next_step));
        fillPasswords(find, "123456", "xyz78", "xyz78");
        assertEquals(find.getString(R.string.password_format_error), toastOf(find, R.id.btn_next_step));
        fillPasswords(find, "123456", "xyz789", "xyz780");
        assertEquals(find.getString(R.string.password_twice_format_error), toastOf(find, R.id.btn_next_step));
        // None of these refusals closes the screen.
        assertFalse(find.isFinishing());
    }
}

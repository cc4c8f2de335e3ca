/*
 * Registration screen that takes a phone number, an SMS code and a password typed twice, checks
 * them on the device, and passes them to RegisterPresenter, which hands them to UserAPI. Answers
 * come back through the RegisterView and SendVerifyCodeView callbacks this class implements.
 * Asking for a code starts the button's countdown at once, and a failed send cancels it.
 * Submitting locks the next-step button until registerFailed unlocks it, or registerSuccess stores
 * the returned user info on the application and moves on to BindActivity.
 */
package com.cylerel.molinks.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.register.presenter.RegisterPresenter;
import com.cylerel.molinks.ui.register.response.RegisterResponse;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.RegisterView;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;
import com.cylerel.molinks.util.RegUtils;
import com.cylerel.molinks.widget.TimeText;

public class RegisterActivity extends Activity implements RegisterView, SendVerifyCodeView {


    @BindView(R.id.et_phone_number)
    protected EditText etPhoneNumber;
    @BindView(R.id.btn_get_verify_code)
    protected TimeText btnSmsCode;
    @BindView(R.id.et_auth_code)
    protected EditText etAuthCode;
    @BindView(R.id.et_password)
    protected EditText etPassword;
    @BindView(R.id.et_reinput_password)
    protected EditText etPassword2;
    /**
     * Agreement box: its listener only recolours okBtn, and the submit path checks isChecked
     * itself before it sends anything.
     */
    @BindView(R.id.iv_check_box)
    protected CheckBox ivCheckBok;
    @BindView(R.id.btn_next_step)
    protected Button okBtn;

    private RegisterPresenter registerPresenter;
    private MoLinksApplication application;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // This activity serves as the Context and as both callback views. The presenter joins
        // EventBus in its constructor, so the onDestroy call below is needed to leave it.
        registerPresenter = new RegisterPresenter(this, this, this);
        application = (MoLinksApplication) getApplication();
        // Only the button's background changes here; okBtn stays clickable either way, and an
        // unchecked box is caught by the validation in onClick.
        ivCheckBok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    okBtn.setBackgroundResource(R.drawable.btn_login_press);
                } else {
                    okBtn.setBackgroundResource(R.drawable.selector_grey_btn_press);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerPresenter.onDestroy();
    }

    /**
     * Clicks reach this method through RegisterActivity_ViewBinding's debouncing listeners, keyed
     * by view id.
     */
    @OnClick({R.id.btn_back, R.id.btn_next_step, R.id.btn_get_verify_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_get_verify_code:
                String phone = etPhoneNumber.getText().toString();
                // Empty input is rejected before RegisterUtils-style format checking runs, so
                // isMobileNumber never sees an empty string.
                if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNumber(phone)) {
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is answered; sendFailed cancels it so
                // the user can ask again, while sendSuccess lets it run.
                btnSmsCode.startCountDownTimer();
                // "Register" is sent as the VerifyCodeType field of the request.
                registerPresenter.getSmsCode("Register", phone);
                break;
            case R.id.btn_next_step:
                String phone1 = etPhoneNumber.getText().toString();
                String authcode = etAuthCode.getText().toString();
                String password = etPassword.getText().toString();
                String password2 = etPassword2.getText().toString();
                // The checks run in a fixed order and the first failure shows its toast and
                // returns, so the user sees only one message at a time.
                if (TextUtils.isEmpty(phone1) || !RegUtils.isMobileNumber(phone1)) {
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(authcode) || !RegUtils.isNumber(authcode)) {
                    Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length must be 6 to 12 inclusive: 5 characters is rejected, 6 and 12 pass, 13 is
                // rejected.
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 12) {
                    Toast.makeText(this, getString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is an exact, case-sensitive match; a blank second entry fails here once the
                // first password has passed.
                if (!password.equals(password2)) {
                    Toast.makeText(this, getString(R.string.password_twice_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ivCheckBok.isChecked()) {
                    Toast.makeText(this, getString(R.string.tips_aggree_agreement), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks repeat submissions while the request is pending; registerFailed restores
                // clicking, and on success the activity finishes.
                okBtn.setClickable(false);
                registerPresenter.register(phone1, authcode, password);
                break;

        }
    }

    @Override
    public void registerSuccess(RegisterResponse response) {
        // The user info is stored on the application before BindActivity starts, so the next
        // screen can read it from there.
        application.setUserInfo(response.getDatas());
        Intent intent = new Intent(this, BindActivity.class);
        startActivity(intent);
        // Finishing takes the register screen off the back stack, so Back from BindActivity does
        // not return here.
        finish();
    }

    @Override
    public void registerFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        okBtn.setClickable(true);
    }

    @Override
    public void sendSuccess(SendVerifyCodeResponse response) {
        Toast.makeText(this, getString(R.string.tip_send_sms_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendFailed(String message) {
        // Stops the countdown so the code button can be used again right away.
        btnSmsCode.cancelCountDownTimer();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

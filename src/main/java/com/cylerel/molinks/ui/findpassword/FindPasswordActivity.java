/*
 * Screen for resetting a forgotten password. The user enters a phone number, requests an SMS code,
 * then enters the code and a new password twice. onClick validates each input locally before
 * handing it to FindPasswordPresenter. The presenter answers through the two view interfaces this
 * activity implements. On success, the returned user info is stored in the application, and the
 * user moves on to BindActivity.
 */
package com.cylerel.molinks.ui.findpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.findpassword.presenter.FindPasswordPresenter;
import com.cylerel.molinks.ui.findpassword.response.FindPasswordResponse;
import com.cylerel.molinks.ui.findpassword.view.FindPasswordView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;
import com.cylerel.molinks.util.RegUtils;
import com.cylerel.molinks.widget.TimeText;
import com.socks.library.KLog;

/**
 * 找回密码界面
 */

public class FindPasswordActivity extends Activity implements SendVerifyCodeView, FindPasswordView {

    protected EditText etPhoneNumber;

    protected TimeText btnSmsCode;

    protected EditText etAuthCode;

    protected EditText etPassword;

    protected EditText etPassword2;

    protected Button okBtn;

    private FindPasswordPresenter findPasswordPresenter;
    /**
     * Receives the user info after a successful reset, so later screens can read it.
     */
    private MoLinksApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);

        application = (MoLinksApplication) getApplication();
        // The activity is passed three times because it is an Activity and also implements both
        // view interfaces.
        findPasswordPresenter = new FindPasswordPresenter(this, this, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the screen.
        findPasswordPresenter.onDestroy();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                String phone = etPhoneNumber.getText().toString();
                // An invalid number stops here, before the countdown starts or any request is
                // sent.
                if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNumber(phone)) {
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request goes out; sendFailed cancels it if
                // sending fails.
                btnSmsCode.startCountDownTimer();
                // "FindPassword" tells the presenter which kind of verification code this request
                // is for.
                findPasswordPresenter.getSmsCode("FindPassword", phone);

                break;

            case R.id.btn_next_step:
                // The checks run in order, and the first one that fails shows its toast and
                // returns, so the user sees only one error at a time.
                if (TextUtils.isEmpty(etAuthCode.getText().toString())) {

                    Toast.makeText(this, getString(R.string.txt_please_input_auth_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The length must be from 6 to 12 inclusive: "abc12" (5) is rejected, "abc123" (6)
                // passes, and a 13-character password is rejected.
                if (TextUtils.isEmpty(etPassword.getText()) || etPassword.getText().length() < 6 || etPassword.getText().length() > 12) {
                    Toast.makeText(this, getString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(etPassword2.getText()) || etPassword2.getText().length() < 6 || etPassword2.getText().length() > 12) {
                    Toast.makeText(this, getString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Runs only after both entries pass the length check; the two entries must then
                // match exactly, or the request is not sent.
                if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
                    Toast.makeText(this, getString(R.string.password_twice_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                findPasswordPresenter.findPassword(etPhoneNumber.getText().toString(), etAuthCode.getText().toString(), etPassword.getText().toString());
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void sendSuccess(SendVerifyCodeResponse response) {
        // A successful send only logs; the countdown started in onClick keeps running.
        KLog.i("短信发送成功！");

    }

    @Override
    public void sendFailed(String errorMsg) {
        btnSmsCode.cancelCountDownTimer();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void findPasswordSuccess(FindPasswordResponse response) {
        KLog.i(FindPasswordActivity.class.getSimpleName(), response.getDatas());


        // 设置member
        application.setUserInfo(response.getDatas() == null ? response.getMember() : response.getDatas());

        // 进入绑定界面
        startActivity(new Intent(this, BindActivity.class));

        // 结束当前界面
        finish();
    }

    @Override
    public void findPasswordFailed(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the timeout message and opens LoginActivity with the extra "type" set to 1; this
     * screen is not finished here.
     */
    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

}

/*
 * Screen for changing the account's mobile number: the user requests an SMS code for the new
 * number, then submits password, number and code. One ChangeMobilePresenter serves both steps,
 * with this activity passed in as both the change view and the send-code view. Results therefore
 * arrive at changeMobileSuccess, changeMobileFailed, sendSuccess, sendFailed or timeOut. The
 * submit button's clickability and the countdown button carry state between these callbacks.
 */
package com.cylerel.molinks.ui.changemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.changemobile.presenter.ChangeMobilePresenter;
import com.cylerel.molinks.ui.changemobile.response.ChangeMobileResponse;
import com.cylerel.molinks.ui.changemobile.view.ChangeMobileView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;
import com.cylerel.molinks.util.RegUtils;
import com.cylerel.molinks.widget.TimeText;

public class ChangeMobileActivity extends Activity implements ChangeMobileView, SendVerifyCodeView {

    protected EditText etInputPassword;
    protected EditText etPhoneNumber;
    protected TimeText btnGetVerifyCode;
    protected EditText etAuthCode;
    protected View btnPost;

    private MoLinksApplication application;

    private ChangeMobilePresenter changeMobilePresenter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        // Field binding must follow setContentView so the views exist before the presenter can
        // trigger callbacks that use them.
        ButterKnife.bind(this);

        application = (MoLinksApplication) getApplication();
        changeMobilePresenter = new ChangeMobilePresenter(ChangeMobileActivity.this,this,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        changeMobilePresenter.onDestroy();
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_get_verify_code:
                String phone = etPhoneNumber.getText().toString();

                // The countdown starts before the request so the button cannot be tapped again
                // while waiting; sendFailed cancels it. "ChangeMobile" is passed as the purpose of
                // the code.
                if(RegUtils.isMobileNumber(phone)){//手机号码正确
                    btnGetVerifyCode.startCountDownTimer();
                    changeMobilePresenter.getSmsCode("ChangeMobile", phone, application.getToken());
                }else{
                    Toast.makeText(ChangeMobileActivity.this,getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_post:
                String password = etInputPassword.getText().toString();
                // The password must be 6 to 12 characters inclusive: "abc12" (5) and
                // "abcdefghijklm" (13) are rejected, while "abc123" passes. Unlike the bind
                // screen, the text is not trimmed, so spaces count toward the length.
                if(TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 12){
                    Toast.makeText(this, getString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                String mobileNumber = etPhoneNumber.getText().toString();
                if(!RegUtils.isMobileNumber(mobileNumber)){
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                String verifyCode = etAuthCode.getText().toString();
                // The code must be non-empty and satisfy RegUtils.isNumber.
                if(TextUtils.isEmpty(verifyCode) || !RegUtils.isNumber(verifyCode)){
                    Toast.makeText(this, getString(R.string.checkcode_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Submit is disabled until a reply comes back, which blocks duplicate requests;
                // changeMobileFailed turns it back on.
                btnPost.setClickable(false);
                changeMobilePresenter.changeMobile(application.getToken(),password,mobileNumber,verifyCode);
                break;
        }
    }

    @Override
    public void changeMobileSuccess(ChangeMobileResponse response) {
        Toast.makeText(ChangeMobileActivity.this, getString(R.string.tip_change_mobile_success), Toast.LENGTH_SHORT).show();
        // Closing on success returns the user to the previous screen.
        finish();
    }

    @Override
    public void changeMobileFailed(String msg) {
        Toast.makeText(ChangeMobileActivity.this,msg, Toast.LENGTH_SHORT).show();
        btnPost.setClickable(true);
    }

    @Override
    public void sendSuccess(SendVerifyCodeResponse sendVerifyCodeResponse) {
        Toast.makeText(ChangeMobileActivity.this, getString(R.string.tip_send_sms_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendFailed(String msg) {
        Toast.makeText(ChangeMobileActivity.this,msg, Toast.LENGTH_SHORT).show();
        // Cancelling the countdown lets the user ask for a new code right away.
        btnGetVerifyCode.cancelCountDownTimer();
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        // A timeout sends the user to login with type 1.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

}

/*
 * Login form: the phone must pass RegUtils.isMobileNumber and the password must be non-empty
 * before LoginPresenter sends them. The presenter delivers the server reply through loginSuccess
 * or loginFailed. On success the returned user goes into MoLinksApplication, the password is
 * stored under "pass", and the screen closes. Register and forgot-password only open their own
 * screens.
 */
package com.cylerel.molinks.ui.login;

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
import com.cylerel.molinks.ui.findpassword.FindPasswordActivity;
import com.cylerel.molinks.ui.register.RegisterActivity;
import com.cylerel.molinks.util.RegUtils;
import com.cylerel.molinks.util.SPUtils;

/**
 * 登录界面；应用内需要登录时打开（type=1），登录成功后关闭，回到打开它的界面
 */
public class LoginActivity extends Activity implements LoginView {
    protected EditText etPhoneNumber;
    protected EditText etPassword;
    private MoLinksApplication application;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        loginPresenter = new LoginPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter unregisters from EventBus here, so a closed login screen no longer
        // receives LoginResponse events.
        loginPresenter.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_forget_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.btn_login:
                String phone = etPhoneNumber.getText().toString().trim();
                // Unlike the phone, the password is not trimmed, so leading and trailing spaces
                // are sent as typed.
                String password = etPassword.getText().toString();
                // "13812345678" passes; "12345678901" fails, because its second digit is 2.
                if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNumber(phone)) {
                    Toast.makeText(this, getString(R.string.phone_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, getString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginPresenter.login(phone, password);
                break;
        }
    }

    @Override
    public void loginSuccess(LoginResponse response) {
        // getDatas() is the UserInfo parsed from the response body.
        application.setUserInfo(response.getDatas());
        // 退出登录时 MoLinksApplication.loginOut 删除 "pass"
        SPUtils.put(this, "pass", etPassword.getText().toString());
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}

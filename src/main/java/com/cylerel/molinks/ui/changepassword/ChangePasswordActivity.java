/*
 * Screen where the user changes their password. onClick checks the three fields locally, and only
 * when all checks pass does it disable the submit button and hand the application token and both
 * passwords to ChangePassPresenter. The presenter answers through the ChangePassView callbacks.
 * Success and failure show a toast and make the button clickable again, while timeout opens
 * LoginActivity. The presenter is created in onCreate after view binding, and onDestroy
 * unregisters it.
 */
package com.cylerel.molinks.ui.changepassword;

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
import com.cylerel.molinks.ui.changepassword.presenter.ChangePassPresenter;
import com.cylerel.molinks.ui.changepassword.view.ChangePassView;
import com.cylerel.molinks.ui.login.LoginActivity;

public class ChangePasswordActivity extends Activity implements ChangePassView {
    /**
     * These fields are filled by the view binding during onCreate and are null before that.
     */
    protected EditText etOldPassword;
    protected EditText etNewPassword1;
    protected EditText etNewPassword2;
    private MoLinksApplication application;
    private ChangePassPresenter changePassPresenter;
    protected View postBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        changePassPresenter = new ChangePassPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        changePassPresenter.onDestroy();
    }

    /**
     * Reached through the binding's click listeners on btn_post and btn_back.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post: {
                // The old password is not trimmed, unlike the two new ones, so spaces count toward
                // its length.
                String oldPassword = etOldPassword.getText().toString();
                String newPassword1 = etNewPassword1.getText().toString().trim();
                String newPassword2 = etNewPassword2.getText().toString().trim();
                // 旧密码不能为空
                if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 18) {
                    // Reached when the old password is empty or outside 6 to 18 characters: length
                    // 5 or 19 fails, while 6 and 18 pass.
                    Toast.makeText(this, getString(R.string.old_password_format_error),
                            Toast.LENGTH_SHORT).show();
                }
                // 新密码不能为空
                else if (TextUtils.isEmpty(newPassword1) || newPassword1.length() < 6 || newPassword1.length() > 18) {
                    // Same 6 to 18 rule, applied to the trimmed new password.
                    Toast.makeText(this, getString(R.string.new_password_format_error),
                            Toast.LENGTH_SHORT).show();
                }
                // 确认新密码不能为空或者密码不相等
                else if (TextUtils.isEmpty(newPassword1) || !TextUtils.equals(newPassword1, newPassword2)) {
                            // Reached when the two trimmed entries differ. Because both are
                            // trimmed, "abc123 " and "abc123" count as equal.
                            Toast.makeText(this, getString(R.string.password_twice_format_error),
                                    Toast.LENGTH_SHORT).show();
                } else{
                    // Blocks repeat submits until changePassSuccess or changePassFailed makes the
                    // button clickable again.
                    postBtn.setClickable(false);
                    changePassPresenter.changePassword(application.getToken(), oldPassword, newPassword1);
                }
                break;
            }
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void changePassSuccess() {
        Toast.makeText(ChangePasswordActivity.this, getString(R.string.tip_change_password_success),
                Toast.LENGTH_SHORT).show();
        postBtn.setClickable(true);
    }

    @Override
    public void changePassFailed(String message) {
        Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
        postBtn.setClickable(true);
    }

    @Override
    public void timeOut() {
        Toast.makeText(ChangePasswordActivity.this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent i = new Intent(ChangePasswordActivity.this,LoginActivity.class);
        i.putExtra("type",1);
        startActivity(i);
    }
}

/*
 * Settings screen with a push-notification switch and entries for changing the password, changing
 * the mobile number and logging out. The switch follows the push flag on the application's stored
 * user info. onResume sets the switch from that flag. Toggling it asks SettingPresenter to change
 * the flag and locks the switch until setPushSuccess or setPushFailed answers, and only success
 * writes the new value into the user info. Actions that need a login send a signed-out user to
 * LoginActivity with extra type 1, and timeOut does the same.
 */
package com.cylerel.molinks.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.changemobile.ChangeMobileActivity;
import com.cylerel.molinks.ui.changepassword.ChangePasswordActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.setting.presenter.SettingPresenter;
import com.cylerel.molinks.ui.setting.view.PushSettingView;
import com.suke.widget.SwitchButton;

public class SettingActivity extends Activity implements PushSettingView {

    @BindView(R.id.switch_button)
    protected SwitchButton switchButton;

    private MoLinksApplication application;
    private SettingPresenter settingPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        // This activity serves as the Context and as the PushSettingView; onDestroy releases the
        // presenter.
        settingPresenter = new SettingPresenter(this,this);
        initViews();
    }

    private void initViews(){
        // This listener also fires when onResume or setPushFailed calls setChecked; those put the
        // switch at the saved setting, so only a change from it sends a request.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // For a signed-out user a toggle sends no request and opens the login screen
                // instead.
                if (application.isLogin()){
                    // Example: if the saved flag is 1 and onResume sets the switch on, isChecked
                    // is true and 1 == 1 is true, so the method returns without a request.
                    if (isChecked == (application.getUserInfo().getIsPush() == 1)){
                        return;
                    }
                    // Locked until setPushSuccess or setPushFailed runs, which keeps a second
                    // toggle from racing the first request.
                    switchButton.setClickable(false);
                    if (isChecked){
                        // The requested flag is 1 for on and 0 for off.
                        settingPresenter.pushSetting(application.getToken(),1);
                    }else {
                        settingPresenter.pushSetting(application.getToken(),0);
                    }
                }else {
                    Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no user info the switch keeps whatever position it had.
        if (application.getUserInfo() != null){
            if (application.getUserInfo().getIsPush() == 1){
                switchButton.setChecked(true);
            }else {
                switchButton.setChecked(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingPresenter.onDestroy();
    }

    @OnClick({R.id.btn_back,R.id.change_pass,R.id.change_mobile,R.id.btn_logout})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.change_pass:
                if (application.isLogin()){
                    Intent intent = new Intent(this,ChangePasswordActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.change_mobile:
                if (application.isLogin()){
                    Intent intent = new Intent(this,ChangeMobileActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_logout:
                // The token is read and the logout request made before application.loginOut is
                // called. The screen does not wait for any reply.
                settingPresenter.logout(application.getToken());
                application.loginOut();
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setPushSuccess(int type) {
        // Only a confirmed change updates the stored flag, so the listener's comparison uses the
        // server-accepted value from then on.
        application.getUserInfo().setIsPush(type);
        if (type == 1){
            Toast.makeText(this,getString(R.string.tips_open_push_success),Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,getString(R.string.tips_close_push_success),Toast.LENGTH_SHORT).show();
        }
        switchButton.setClickable(true);
    }

    @Override
    public void setPushFailed(String message,int type) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        // Puts the switch back to the saved state before the failed request; the listener sends
        // nothing for it.
        if (type == 1){
            switchButton.setChecked(false);
        }else {
            switchButton.setChecked(true);
        }
        // Unlocks the switch that the listener locked before it sent the request.
        switchButton.setClickable(true);
    }

    @Override
    public void timeOut() {
        // On a timeout the user sees a message and the login screen opens with type 1; the stored
        // user info is not touched here.
        Toast.makeText(this,getString(R.string.time_out),Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }
}

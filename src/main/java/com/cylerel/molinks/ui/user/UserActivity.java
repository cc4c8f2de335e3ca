/*
 * Shows the signed-in user's avatar, nickname and bike state, all read from the MoLinksApplication
 * instance, and routes row taps to other screens. ButterKnife fills the view fields in onCreate,
 * and the binding class attaches onClick, so the layout must contain every bound id. The display
 * is rebuilt in onResume, so edits made on other screens show up on return.
 */
package com.cylerel.molinks.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.edituserinfo.EditUserInfoActivity;
import com.cylerel.molinks.ui.feedback.FeedBackActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.cylerel.molinks.ui.setting.SettingActivity;

public class UserActivity extends Activity {
    /**
     * 用户信息
     */
    protected SimpleDraweeView imgUserHeader;

    protected TextView txtUsername;
    /**
     * 电摩车信息
     */
    protected TextView molinkBikeName;

    protected ImageView bikeTag;

    private MoLinksApplication application;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Cached once, because both onResume and onClick read user and bike state through it.
        application = (MoLinksApplication) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(application.getUserInfo() != null){
            // An empty avatar leaves whatever image the view already shows. Values starting with
            // "http", which also covers https, are used as they are; any other value is treated as
            // a relative path and appended to a fixed image host prefix.
            if(!TextUtils.isEmpty(application.getUserInfo().getAvatar())){
                if(application.getUserInfo().getAvatar().startsWith("http")){
                    imgUserHeader.setImageURI(Uri.parse(application.getUserInfo().getAvatar()));
                } else {
                    imgUserHeader.setImageURI(Uri.parse("http://images.example/" + application.getUserInfo().getAvatar()));
                }
            }
            // An empty nickname leaves the text unchanged rather than clearing it.
            if(!TextUtils.isEmpty(application.getUserInfo().getNickName())){
                txtUsername.setText(application.getUserInfo().getNickName());
            }
        } else {
            // Only the name is reset when logged out; the avatar view is left as it was.
            txtUsername.setText(R.string.txt_unlogin);
        }

        //判断是否有绑定车辆，以及车辆激活状态
        if(application.getUserInfo() != null && application.getUserInfo().getElectrombileId() > 0){//手机用户信息中有绑定车辆的ID，说明已经绑定了车辆
            if(application.getElectrombileInfo() == null){//还没有获取到绑定车辆信息，先取用户信息接口中的
                // This branch leaves bikeTag unchanged.
                molinkBikeName.setText(application.getUserInfo().getElectrombileName());
            } else {
                // Bound only means not activated. Every other state value is treated as activated.
                if(application.getElectrombileInfo().getState() == ApiConstant.STATE_BINDED){//车辆未激活
                    molinkBikeName.setText(getString(R.string.state_unactivete));
                    bikeTag.setImageResource(R.mipmap.car_unactivated);
                } else {//车辆已激活
                    molinkBikeName.setText(application.getUserInfo().getElectrombileName());
                    bikeTag.setImageResource(R.mipmap.tag_bike);
                }
            }
        } else {//没有绑定车辆
            molinkBikeName.setText(R.string.state_unbind);
            bikeTag.setImageResource(R.mipmap.car_unbind);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view){
        // Ids not listed here are ignored.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.relative_molink_bike:
                // && binds tighter than ||, so the bike counts as bound when the user has a
                // positive bike id or when any bike info has been loaded. Once it counts as bound,
                // only the unactivated state opens a screen, and tapping an activated bike does
                // nothing.
                if(application.getUserInfo() != null && application.getUserInfo().getElectrombileId() > 0 || application.getElectrombileInfo() != null){//手机用户信息中有绑定车辆的ID，说明已经绑定了车辆
                    if(application.getElectrombileInfo() != null && application.getElectrombileInfo().getState() == ApiConstant.STATE_BINDED){//未激活，去激活页面
                        startActivity(new Intent(this, ActivateActivity.class));
                    }
                } else {//未绑定车辆
                    startActivity(new Intent(this, BindActivity.class));
                }
                break;
            case R.id.relative_feedback://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.relative_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.relative_about:
                // Logged-out users go to the login screen with the extra type set to 1, the same
                // as in the user_info case.
                if (application.isLogin()) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    Intent intent = new Intent(UserActivity.this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.user_info:
                if (application.isLogin()) {
                    startActivity(new Intent(this, EditUserInfoActivity.class));
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }
}

/*
 * Builds token-keyed parameter maps for push-setting and logout requests and hands them to
 * SettingAPI and UserAPI. It then turns PushSettingResponse events from the default EventBus into
 * calls on PushSettingView. The constructor registers with the bus, so each instance must be
 * paired with one onDestroy call, or the bus keeps holding the presenter, its view and its
 * context.
 */
package com.cylerel.molinks.ui.setting.presenter;

import android.content.Context;

import com.cylerel.molinks.api.SettingAPI;
import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.setting.response.PushSettingResponse;
import com.cylerel.molinks.ui.setting.view.PushSettingView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPresenter {
    private Context context;
    private PushSettingView pushSettingView;
    public SettingPresenter(Context context, PushSettingView pushSettingView) {
        this.context = context;
        this.pushSettingView = pushSettingView;
        EventBus.getDefault().register(this);
    }
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }
    /**
     * 设置推送
     * @param token Token
     * @param isPush 推送设置值
     */
    public void pushSetting(String token ,int isPush) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        // isPush is sent as its decimal text, so 1 becomes "1", and it is also given to SettingAPI
        // as its own argument.
        params.put("IsPush", String.valueOf(isPush));
        SettingAPI.pushSetting(context, params, isPush);
    }

    public void logout(String token){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        UserAPI.logout(context, params);
    }

    /**
     * 推送设置请求结果
     *
     * @param response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushSettingResponse response) {
        // Success is tested before timeout, and only the success and failure paths pass the
        // response's type back to the view.
        if (response.isReturnSuccess()) {
            pushSettingView.setPushSuccess(response.getType());
        } else if(response.isTimeOut()){
            pushSettingView.timeOut();
        } else {
            pushSettingView.setPushFailed(response.getMessage(), response.getType());
        }
    }

}

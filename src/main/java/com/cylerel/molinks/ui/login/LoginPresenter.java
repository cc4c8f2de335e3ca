/*
 * Sends the login form through UserAPI and relays the LoginResponse event back to the LoginView.
 * The constructor registers with EventBus, so onDestroy must be called to unregister. Until then,
 * every live instance receives every LoginResponse posted, whichever presenter sent the request.
 */
package com.cylerel.molinks.ui.login;

import android.content.Context;

import com.cylerel.molinks.api.UserAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录；结果通过EventBus的LoginResponse返回
 */
public class LoginPresenter {
    private Context context;
    private LoginView loginView;

    public LoginPresenter(Context context, LoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void login(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("Mobile", phone);
        // The keys "Mobile" and "Password" are the form field names that UserAPI.login sends.
        map.put("Password", password);
        UserAPI.login(context, map);
    }

    /**
     * 超时（400）也按失败处理，显示服务器的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResponse response) {
        // Because of ThreadMode.MAIN, the view callbacks run on the UI thread even when the event
        // is posted from a network thread.
        if (response.isReturnSuccess()) {
            loginView.loginSuccess(response);
        } else {
            loginView.loginFailed(response.getMessage());
        }
    }
}

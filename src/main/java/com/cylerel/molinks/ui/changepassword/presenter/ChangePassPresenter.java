/*
 * Sends a change-password request through UserAPI and maps the result, which arrives as an
 * EventBus event, to ChangePassView on the main thread. The presenter is registered on the default
 * EventBus from construction until onDestroy, which the owning screen must call.
 */
package com.cylerel.molinks.ui.changepassword.presenter;

import android.content.Context;

import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.changepassword.response.ChangePassResponse;
import com.cylerel.molinks.ui.changepassword.view.ChangePassView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePassPresenter {
    private ChangePassView changePassView;
    private Context context;

    public ChangePassPresenter(Context context,ChangePassView changePassView) {
        this.context = context;
        this.changePassView = changePassView;
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The outcome arrives asynchronously as a ChangePassResponse event, not as a return value.
     */
    public void changePassword(String token, String oldPass, String newPass) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("Token", token);
        paramsMap.put("OldPassword", oldPass);
        paramsMap.put("NewPassword", newPass);
        UserAPI.changePassword(context, paramsMap);
    }

    /**
     * Success is checked before timeout. A timeout goes to timeOut, and any other failure passes
     * on the response message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangePassResponse response) {
        if (response.isReturnSuccess()) {
            changePassView.changePassSuccess();
        } else if (response.isTimeOut()) {
            changePassView.timeOut();
        } else {
            changePassView.changePassFailed(response.getMessage());
        }
    }
}

/*
 * Sends verify-code and password-reset requests through UserAPI and passes their replies to two
 * views. Each request is built as a map of string parameters, and the call returns nothing.
 * Replies arrive later as EventBus events, and the two subscriber methods handle them on the main
 * thread. The constructor registers this object on the default bus, so onDestroy must be called
 * when the screen goes away to unregister it.
 */
package com.cylerel.molinks.ui.findpassword.presenter;

import android.content.Context;

import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.findpassword.response.FindPasswordResponse;
import com.cylerel.molinks.ui.findpassword.view.FindPasswordView;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordPresenter {
    private Context context;
    private FindPasswordView findPasswordView;
    private SendVerifyCodeView sendVerifyCodeView;

    public FindPasswordPresenter(Context context, FindPasswordView findPasswordView, SendVerifyCodeView sendVerifyCodeView) {
        this.context = context;
        this.findPasswordView = findPasswordView;
        this.sendVerifyCodeView = sendVerifyCodeView;
        // Registration happens before any request can be sent, so no reply event is missed.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void getSmsCode(String verifyCodeType, String mobile) {
        //准备参数
        Map<String, String> data = new HashMap<>();
        // The map keys are the request parameter names handed to UserAPI unchanged.
        data.put("VerifyCodeType", verifyCodeType);
        data.put("Mobile", mobile);
        //调用接口
        UserAPI.sendVerifyCode(context, data);
    }

    public void findPassword(String mobile, String verifyCode, String newPwd) {
        //准备参数
        Map<String, String> data = new HashMap<>();
        data.put("VerifyCode", verifyCode);
        data.put("Mobile", mobile);
        data.put("NewPwd", newPwd);
        UserAPI.findPassword(context, data);
    }


    /**
     * This runs for every SendVerifyCodeResponse posted on the default bus while registered, not
     * only for requests sent from here. A success hands the whole response to the view, and a
     * failure passes only its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendVerifyCodeResponse response) {
        if (response.isReturnSuccess()) {
            sendVerifyCodeView.sendSuccess(response);
        } else {
            sendVerifyCodeView.sendFailed(response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FindPasswordResponse response) {
        if (response.isReturnSuccess()) {
            findPasswordView.findPasswordSuccess(response);
        } else {
            // A failed reply is checked for timeout first, so a timeout goes to its own callback
            // and never to findPasswordFailed.
            if (response.isTimeOut()) {
                findPasswordView.timeOut();
            } else {
                findPasswordView.findPasswordFailed(response.getMessage());
            }
        }
    }
}

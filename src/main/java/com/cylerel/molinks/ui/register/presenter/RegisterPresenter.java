/*
 * Turns registration input into string maps for UserAPI and sends the answers back to the screen.
 * The requests return nothing directly. SendVerifyCodeResponse and RegisterResponse objects posted
 * to the default EventBus reach the two subscriber methods, which run on the main thread and use
 * isReturnSuccess to call either the success or the failure callback. The presenter joins the bus
 * in its constructor, and onDestroy must be called to leave it.
 */
package com.cylerel.molinks.ui.register.presenter;

import android.content.Context;

import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.register.response.RegisterResponse;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.RegisterView;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterPresenter {

    private Context context;
    private RegisterView registerView;
    private SendVerifyCodeView sendVerifyCodeView;

    public RegisterPresenter(Context context,RegisterView registerView,SendVerifyCodeView sendVerifyCodeView){
        this.context = context;
        this.registerView = registerView;
        this.sendVerifyCodeView = sendVerifyCodeView;
        // From this call on, every response of the two subscribed types posted to the default bus
        // reaches this instance.
        EventBus.getDefault().register(this);
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    public void getSmsCode(String type,String phone){
        // The map keys are the request field names passed to UserAPI.
        Map<String,String> map = new HashMap<>();
        map.put("VerifyCodeType",type);
        map.put("Mobile",phone);
        UserAPI.sendVerifyCode(context,map);
    }

    public void register(String phone,String code,String password){
        Map<String,String> map = new HashMap<>();
        map.put("VerifyCode",code);
        map.put("Mobile",phone);
        map.put("Password",password);
        UserAPI.register(context,map);
    }

    /**
     * EventBus picks the subscriber by parameter type, so both methods can share one name. MAIN
     * lets the view callbacks touch widgets directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendVerifyCodeResponse response){
        if (response.isReturnSuccess()){
            sendVerifyCodeView.sendSuccess(response);
        }else {
            sendVerifyCodeView.sendFailed(response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterResponse response){
        // On failure only the message is passed on, and on success the whole response is.
        if (response.isReturnSuccess()){
            registerView.registerSuccess(response);
        }else {
            registerView.registerFailed(response.getMessage());
        }
    }
}

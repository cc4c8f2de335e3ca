/*
 * Builds string parameter maps for change-mobile and verification-code requests and passes them to
 * UserAPI. Results come back as EventBus events and are routed on the main thread to two separate
 * view callbacks. The constructor registers this presenter on the default EventBus and onDestroy
 * unregisters it, so the owning screen must call onDestroy. Requests and results are not paired:
 * any matching response posted while this presenter is registered reaches these handlers.
 */
package com.cylerel.molinks.ui.changemobile.presenter;

import android.content.Context;

import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.changemobile.response.ChangeMobileResponse;
import com.cylerel.molinks.ui.changemobile.view.ChangeMobileView;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.register.view.SendVerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeMobilePresenter {
    public Context context;
    private ChangeMobileView changeMobileView;
    private SendVerifyCodeView sendVerifyCodeView;

    /**
     * Both views must be non-null, since each handler calls its view without a check.
     */
    public ChangeMobilePresenter(Context context, ChangeMobileView changeMobileView, SendVerifyCodeView sendVerifyCodeView){
        this.context = context;
        this.changeMobileView = changeMobileView;
        this.sendVerifyCodeView = sendVerifyCodeView;
        EventBus.getDefault().register(this);
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * The outcome arrives later as a ChangeMobileResponse event, not as a return value. HashMap
     * accepts null values, so a null argument is passed on as a null entry.
     */
    public void changeMobile(String token, String password, String phone, String code){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("Token", token);
        paramsMap.put("Password", password);
        paramsMap.put("NewMobile", phone);
        paramsMap.put("VerifyCode", code);
        UserAPI.changeMobile(context, paramsMap);
    }

    public void getSmsCode(String codeType, String phone, String token){
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("VerifyCodeType",codeType);
        paramsMap.put("Mobile",phone);
        paramsMap.put("Token",token);
        UserAPI.sendVerifyCode(context,paramsMap);
    }

    /**
     * Success is tested before timeout, so a response flagged both ways counts as success. Every
     * other case passes on the response message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeMobileResponse response) {
        if(response.isReturnSuccess()){
            changeMobileView.changeMobileSuccess(response);
        }else if(response.isTimeOut()){
            changeMobileView.timeOut();
        }else{
            changeMobileView.changeMobileFailed(response.getMessage());
        }
    }

    /**
     * There is no timeout branch here, so a timed-out send is reported through sendFailed with its
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendVerifyCodeResponse response) {
        if(response.isReturnSuccess()){
            sendVerifyCodeView.sendSuccess(response);
        }else{
            sendVerifyCodeView.sendFailed(response.getMessage());
        }
    }

}

/*
 * Sends a bind request with the user's token, serial number, nickname and real name, then relays
 * the outcome to a BindView. Results come back as BindResponse events on the default EventBus and
 * are handled on the main thread while this presenter is registered.
 */
package com.cylerel.molinks.ui.bind.presenter;

import android.content.Context;

import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.bind.response.BindResponse;
import com.cylerel.molinks.ui.bind.view.BindView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPresenter {
    private Context context;
    private BindView bindView;

    public BindPresenter(Context context, BindView bindView) {
        this.context = context;
        this.bindView = bindView;

        // The presenter stays registered from construction until onDestroy; without that call the
        // bus keeps this presenter and its view alive.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void bind(String token, String sn, String nickName, String realName){
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("Token", token);
        // BindActivity passes the scanned or typed serial number as sn, and it is sent under the
        // key SN.
        paramsMap.put("SN", sn);
        paramsMap.put("NickName", nickName);
        paramsMap.put("RealName", realName);
        ElectrombileAPI.bindElectrombile(context, paramsMap);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindResponse response){
        if(response.isReturnSuccess()){//绑定成功
            bindView.bindSuccess(response);
        }else{
            // Failure splits in two: a timed-out session goes to timeOut, and any other failure
            // shows the server message through bindFailed.
            if(response.isTimeOut()){
                bindView.timeOut();
            }else{
                bindView.bindFailed(response.getMessage());
            }
        }
    }

}

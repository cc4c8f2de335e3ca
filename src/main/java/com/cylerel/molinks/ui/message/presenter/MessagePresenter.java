/*
 * Requests pages of car and activity messages for a MessageView and sends the replies back to it.
 * Each get method builds form data holding the token, page index, page size and a notification
 * type ("1" for car, "2" for activity), then hands it to ElectrombileAPI. Responses come back as
 * EventBus events delivered on the main thread. Each message kind has a busy flag that drops calls
 * while a request is pending and is cleared when its response arrives. The constructor registers
 * with EventBus, so onDestroy has to be called to unregister.
 */
package com.cylerel.molinks.ui.message.presenter;

import android.content.Context;

import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.message.response.ActivityMsgResponse;
import com.cylerel.molinks.ui.message.response.CarMsgResponse;
import com.cylerel.molinks.ui.message.view.MessageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePresenter {
    private Context mContext;
    private boolean isGettingCar;
    private boolean isGettingActivity;
    private MessageView messageView;

    public MessagePresenter(Context context,MessageView view) {
        this.mContext = context;
        this.messageView=view;
        EventBus.getDefault().register(this);
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    public void getCarMessages(String token, int pageIndex, int pageSize) {
        // A call made while a car request is pending returns without sending, so that page is not
        // requested. Callers can check isGettingCar first.
        if (isGettingCar) return;
        isGettingCar = true;
        Map<String, String> formData = new HashMap<>();
        formData.put("Token", token);
        formData.put("PageIndex", String.valueOf(pageIndex));
        formData.put("PageSize", String.valueOf(pageSize));
        formData.put("NotificationType", "1");
        ElectrombileAPI.getCarMessages(mContext, formData, pageIndex);
    }

    public void getActivityMessages(String token, int pageIndex, int pageSize) {
        // A call made while an activity request is pending is dropped in the same way.
        if (isGettingActivity) return;
        isGettingActivity = true;
        Map<String, String> formData = new HashMap<>();
        formData.put("Token", token);
        formData.put("PageIndex", String.valueOf(pageIndex));
        formData.put("PageSize", String.valueOf(pageSize));
        formData.put("NotificationType", "2");
        ElectrombileAPI.getActivityMessages(mContext, formData, pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarMsgResponse response) {
        // Timeout is checked first, so a timed-out response reaches neither the success nor the
        // error callback.
        if (response.isTimeOut()) {
            messageView.timeOut();
        }else if(response.isReturnSuccess()){
            messageView.getCarMsgSuccess(response);
        }else{
            messageView.getCarMsgError(response.getMessage());
        }
        // The flag is reset after every outcome, timeout included, so the next getCarMessages call
        // goes through.
        isGettingCar=false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityMsgResponse response) {
        if (response.isTimeOut()) {
            messageView.timeOut();
        }else if(response.isReturnSuccess()){
            messageView.getActiviyMsgSuccess(response);
        }else{
            messageView.getActiviyMsgError(response.getMessage());
        }
        // Reset after every outcome, so the next getActivityMessages call is sent.
        isGettingActivity=false;
    }

    public boolean isGettingCar() {
        return isGettingCar;
    }

    public boolean isGettingActivity() {
        return isGettingActivity;
    }
}

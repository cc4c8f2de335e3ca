/*
 * Sends the user's feedback text to the server and reports the outcome to a FeedBackView. feedBack
 * packs the token and content into a map for SettingAPI. Replies reach this presenter as
 * FeedBackResponse events on the default EventBus, and onEventMainThread turns each one into one
 * view callback.
 */
package com.cylerel.molinks.ui.feedback.presenter;

import android.content.Context;

import com.cylerel.molinks.api.SettingAPI;
import com.cylerel.molinks.ui.feedback.response.FeedBackResponse;
import com.cylerel.molinks.ui.feedback.view.FeedBackView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 反馈
 */

public class FeedBackPresenter {

    private Context context;
    private FeedBackView feedBackView;

    public FeedBackPresenter(Context context, FeedBackView feedBackView) {
        this.context = context;
        this.feedBackView = feedBackView;
        // Registering in the constructor has to be matched by a call to onDestroy; until then the
        // bus keeps this presenter and its view reachable.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    // 反馈
    public void feedBack(String token, String content) {
        Map<String, String> datas = new HashMap<>();
        datas.put("Token", token);
        datas.put("Content", content);

        SettingAPI.feedBack(context, datas);

    }

    /**
     * Runs on the main thread, so the view may update UI. A failed response becomes either timeOut
     * or feedBackFailed with the server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedBackResponse response) {
        if (response.isReturnSuccess()) {
            feedBackView.feedBackSuccess();

        } else {
            if (response.isTimeOut()) {
                feedBackView.timeOut();
            } else {
                feedBackView.feedBackFailed(response.getMessage());
            }
        }

    }

}

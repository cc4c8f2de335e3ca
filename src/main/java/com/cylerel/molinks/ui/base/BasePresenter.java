/*
 * Base for presenters that subscribe to the default EventBus for their whole lifetime. Calling
 * refreshToken sends the stored refresh token and mobile number through UserAPI and returns
 * nothing. The outcome arrives only through onEventMainThread, which stores the new user info in
 * the application and then calls one of the two abstract hooks.
 */
package com.cylerel.molinks.ui.base;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.ui.base.response.RefreshResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter {
    private MoLinksApplication application;

    public BasePresenter(MoLinksApplication application) {
        this.application = application;
        // Registration happens in the constructor, so every instance receives events until
        // onDestroy unregisters it; a presenter whose onDestroy is never called keeps receiving
        // events.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void refreshToken() {
        Map<String,String> map = new HashMap<>();
        map.put("Token", application.getUserInfo().getRefreshToken());
        map.put("Mobile", application.getUserInfo().getMobile());
        UserAPI.refresh(application, map);
    }

    /**
     * EventBus hands each posted RefreshResponse to every registered presenter on the main thread.
     * A refresh started by one presenter therefore also triggers the success or failure hook of
     * all the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshResponse event) {
        if (event.isReturnSuccess()) {
            application.setUserInfo(event.getDatas());
            refreshTokenSuccess();
        } else {
            refreshTokenFailed();
        }
    }

    protected abstract void refreshTokenSuccess();
    protected abstract void refreshTokenFailed();
}

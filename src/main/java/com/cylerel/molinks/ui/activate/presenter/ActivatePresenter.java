/*
 * Presenter for activation. getActivateInfo sends the token and SN through ElectrombileAPI, and
 * the reply comes back as a GetActivateResponse EventBus event on the main thread. That event is
 * sorted into success, time-out or failure for the view. The presenter also passes token-refresh
 * results from BasePresenter to the view and tracks whether a fetch is in flight.
 */
package com.cylerel.molinks.ui.activate.presenter;

import android.content.Context;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.activate.response.GetActivateResponse;
import com.cylerel.molinks.ui.activate.view.IActivateView;
import com.cylerel.molinks.ui.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivatePresenter extends BasePresenter {

    private IActivateView activateView;
    private Context context;
    /**
     * Set when a request starts; only onEventMainThread clears it.
     */
    private boolean isGettingActivateInfo = false;

    public ActivatePresenter(Context context, IActivateView activateView) {
        // The cast requires the Context to be the MoLinksApplication, which is why
        // ActivateActivity passes getApplication().
        super((MoLinksApplication) context);
        this.context = context;
        this.activateView = activateView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus so responses stop reaching a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshTokenSuccess() {
        activateView.refreshTokenSuccess();
    }

    @Override
    public void refreshTokenFailed() {
        activateView.refreshTokenFailed();
    }

    public void getActivateInfo(String token, String sn) {
        isGettingActivateInfo = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("SN", sn);
        ElectrombileAPI.getActivateInfo(context, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetActivateResponse response) {
        isGettingActivateInfo = false;
        // Time-out is checked only when isReturnSuccess is false. It goes to timeOut instead of
        // getActivateFailed, so no error message is shown for it.
        if (response.isReturnSuccess()) {
            activateView.getActivateSuccess(response);
        } else {
            if (response.isTimeOut()) {
                activateView.timeOut();
            } else {
                activateView.getActivateFailed(response.getMessage());
            }
        }
    }

    public boolean isGettingActivateInfo() {
        return isGettingActivateInfo;
    }

}

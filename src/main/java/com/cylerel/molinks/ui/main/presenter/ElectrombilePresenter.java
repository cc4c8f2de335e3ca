/*
 * Sends lock, unlock and info-query requests for one electric bike through ElectrombileAPI and
 * routes the replies back to two views. Each request method builds a parameter map from the token
 * and bike id and hands it to the API. Results come back later as response events on the default
 * EventBus, which the constructor registers with, and are delivered on the main thread to the
 * onEventMainThread overload for that response type. Each handler tests success first, then
 * timeout, and otherwise passes the response message to a failure callback. onDestroy must be
 * called to unregister, or the bus keeps holding this presenter.
 */
package com.cylerel.molinks.ui.main.presenter;

import android.content.Context;

import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.main.response.DoLockResponse;
import com.cylerel.molinks.ui.main.response.DoUnLockResponse;
import com.cylerel.molinks.ui.main.response.GetElectrombileInfoResponse;
import com.cylerel.molinks.ui.main.view.ElectrombileView;
import com.cylerel.molinks.ui.main.view.LockView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElectrombilePresenter {

    private Context mContext;
    private ElectrombileView electrombileView;
    private LockView lockView;

    public ElectrombilePresenter(Context context, ElectrombileView electrombileView, LockView lockView){
        this.mContext = context;
        this.electrombileView = electrombileView;
        this.lockView = lockView;
        // Registering in the constructor means each instance needs exactly one matching onDestroy;
        // EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
    }

    public void lock(String token, String eBikeId){
        // All three request methods send the same two keys, "Token" and "ElectrombileId".
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("ElectrombileId", eBikeId);
        ElectrombileAPI.doLock(mContext, params);
    }

    public void unLock(String token, String eBikeId){
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("ElectrombileId", eBikeId);
        ElectrombileAPI.doUnLock(mContext, params);
    }

    public void queryElectrombileInfo(String token, String eBikeId){
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("ElectrombileId", eBikeId);
        ElectrombileAPI.getElectrombileInfo(mContext, params);
    }

    /**
     * The three overloads share a name and differ only by parameter type, so EventBus gives each
     * posted response only to its matching overload. Timeout is checked only after success fails,
     * and any other outcome hands the server message to lockFailed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DoLockResponse doLockResponse){
        if(doLockResponse.isReturnSuccess()){
            lockView.lockSuccess();
        }else if(doLockResponse.isTimeOut()){
            lockView.timeOut();
        }else {
            lockView.lockFailed(doLockResponse.getMessage());
        }
    }

    /**
     * Unlock results also go to lockView and share its single timeOut callback with lock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DoUnLockResponse doUnLockResponse){
        if(doUnLockResponse.isReturnSuccess()){
            lockView.unLockSuccess();
        }else if(doUnLockResponse.isTimeOut()){
            lockView.timeOut();
        }else {
            lockView.unLockFailed(doUnLockResponse.getMessage());
        }
    }

    /**
     * On success the whole response object reaches the view, not just its data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetElectrombileInfoResponse getElectrombileInfoResponse){
        if(getElectrombileInfoResponse.isReturnSuccess()){
            electrombileView.queryInfoSuccess(getElectrombileInfoResponse);
        }else if(getElectrombileInfoResponse.isTimeOut()){
            electrombileView.timeOut();
        }else {
            electrombileView.queryInfoFailed(getElectrombileInfoResponse.getMessage());
        }
    }
}

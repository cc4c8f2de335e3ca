/*
 * Issues the vehicle-related server calls and turns each reply into an EventBus event. These cover
 * vehicle status, lock, unlock, binding, battery and riding statistics, activation info, and paged
 * car and activity messages. Every method builds a GsonRequest for an ApiConstant endpoint and a
 * response class, hands it with the caller's params to RequestUtil.sendRequest, and returns it at
 * once; the answer arrives later through the listeners. On success the parsed response is posted,
 * sometimes after small adjustments. On a Volley error a fresh response of the same class carrying
 * a localized failure message is posted instead, so callers get results by subscribing to the
 * response class, not from the return value.
 */
package com.cylerel.molinks.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylerel.molinks.R;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.bean.ElectircStatistic;
import com.cylerel.molinks.bean.ElectricChart;
import com.cylerel.molinks.net.GsonRequest;
import com.cylerel.molinks.net.RequestUtil;
import com.cylerel.molinks.ui.activate.response.GetActivateResponse;
import com.cylerel.molinks.ui.battery.response.GetElectircStatisticsResponse;
import com.cylerel.molinks.ui.bind.response.BindResponse;
import com.cylerel.molinks.ui.drivestatistic.response.ElectrombileStatiticResponse;
import com.cylerel.molinks.ui.main.response.DoLockResponse;
import com.cylerel.molinks.ui.main.response.DoUnLockResponse;
import com.cylerel.molinks.ui.main.response.GetElectrombileInfoResponse;
import com.cylerel.molinks.ui.message.response.ActivityMsgResponse;
import com.cylerel.molinks.ui.message.response.CarMsgResponse;
import com.cylerel.molinks.util.DateFormatUtil;
import com.socks.library.KLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 和车相关的接口
 */
public class ElectrombileAPI {
    /**
     * 获取车辆信息状态
     */
    public static Request getElectrombileInfo(final Context context, Map<String, String> params) {
        // The response class given here is both what the JSON reply is parsed into and the event
        // type posted on either path, so a subscriber to GetElectrombileInfoResponse gets one
        // event per call whether it succeeded or not.
        GsonRequest request = new GsonRequest<GetElectrombileInfoResponse>(ApiConstant.GET_ELECTIRC_INFO
                , GetElectrombileInfoResponse.class,
                new Response.Listener<GetElectrombileInfoResponse>() {

                    @Override
                    public void onResponse(GetElectrombileInfoResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the Volley error is only logged; the posted object is a new response
                // whose only set field is the message from string resources, which is why the
                // method's Context is final and captured by this listener.
                KLog.e("网络异常:" + error.getMessage());
                GetElectrombileInfoResponse response = new GetElectrombileInfoResponse();
                response.setMessage(context.getString(R.string.error_get_electrombileInfo));
                EventBus.getDefault().post(response);
            }

        });
        // Sending is delegated to RequestUtil together with params; the same object is returned so
        // the caller can keep it, for instance to cancel it through Volley's Request.cancel() when
        // the screen goes away.
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 车上锁
     */
    public static Request doLock(final Context context, Map<String, String> params) {
        // The lock command follows the same pattern: the DoLockResponse, either parsed or built
        // with the error_lock message, is the only signal of the outcome.
        GsonRequest request = new GsonRequest<>(ApiConstant.DO_LOCK, DoLockResponse.class,
                new Response.Listener<DoLockResponse>() {

                    @Override
                    public void onResponse(DoLockResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                DoLockResponse response = new DoLockResponse();
                response.setMessage(context.getString(R.string.error_lock));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 车解锁
     */
    public static Request doUnLock(final Context context, Map<String, String> params) {
        // Unlock mirrors doLock with DoUnLockResponse and the error_unlock message, so lock and
        // unlock results are kept apart only by event class.
        GsonRequest request = new GsonRequest<>(ApiConstant.DO_UNLOCK, DoUnLockResponse.class,
                new Response.Listener<DoUnLockResponse>() {

                    @Override
                    public void onResponse(DoUnLockResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                DoUnLockResponse response = new DoUnLockResponse();
                response.setMessage(context.getString(R.string.error_unlock));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 绑定车辆
     */
    public static Request bindElectrombile(final Context context, Map<String, String> params) {
        // Binding posts a BindResponse; on failure its message comes from error_bind.
        GsonRequest request = new GsonRequest<>(ApiConstant.BIND_ELECTRMOBILE, BindResponse.class,
                new Response.Listener<BindResponse>() {

                    @Override
                    public void onResponse(BindResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                BindResponse response = new BindResponse();
                response.setMessage(context.getString(R.string.error_bind));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 获取电瓶统计
     */
    public static Request getElectircStatistics(final Context context, Map<String, String> params) {
        // Battery statistics is the one call here that changes the parsed data before posting it.
        GsonRequest request = new GsonRequest<GetElectircStatisticsResponse>(ApiConstant.GET_ELECTIRC_STATISTICS
                , GetElectircStatisticsResponse.class,
                new Response.Listener<GetElectircStatisticsResponse>() {

                    @Override
                    public void onResponse(GetElectircStatisticsResponse response) {
                        // Chart labels are filled in only when the response reports success; a
                        // reply that parsed but reports failure is posted untouched.
                        if (response.isReturnSuccess()) {
                            ElectircStatistic datas = response.getDatas();
                            // A null chart list is skipped, so the response is posted with nothing
                            // to label; an empty list runs the loop zero times.
                            List<ElectricChart> electricCharts = datas.getElectricCharts();
                            if (electricCharts != null) {
                                for (ElectricChart electricChart : electricCharts) {
                                    // Each point's x-axis label is its createTime formatted with
                                    // the pattern "HH:mm", so a reading taken at 14:05 is labelled
                                    // "14:05"; the date part is dropped, so points from different
                                    // days with the same clock time get the same label.
                                    electricChart.setxName(DateFormatUtil.longToString(electricChart.getCreateTime(),"HH:mm"));
                                }
                            }
                        }
                        // Posting happens after the loop, so subscribers see the labels already
                        // set on a successful response.
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                GetElectircStatisticsResponse response = new GetElectircStatisticsResponse();
                response.setMessage(context.getString(R.string.error_getctircStatistics));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 电动车统计
     */
    public static Request getElectrombileStatitics(final Context context, Map<String, String> params) {
        // Riding statistics are posted unchanged; failures carry the
        // error_getElectrombileStatitics message.
        GsonRequest request = new GsonRequest<>(ApiConstant.GET_ELECTRMOBILE_STATITICS
                , ElectrombileStatiticResponse.class,
                new Response.Listener<ElectrombileStatiticResponse>() {

                    @Override
                    public void onResponse(ElectrombileStatiticResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ElectrombileStatiticResponse response = new ElectrombileStatiticResponse();
                response.setMessage(context.getString(R.string.error_getElectrombileStatitics));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 获取激活信息
     */
    public static Request getActivateInfo(final Context context, Map<String, String> params) {
        // Activation info follows the plain pattern with GetActivateResponse and the
        // error_getActivateInfo message.
        GsonRequest request = new GsonRequest<GetActivateResponse>(ApiConstant.GET_ACTIVATE_INFO
                , GetActivateResponse.class,
                new Response.Listener<GetActivateResponse>() {

                    @Override
                    public void onResponse(GetActivateResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                GetActivateResponse response = new GetActivateResponse();
                response.setMessage(context.getString(R.string.error_getActivateInfo));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 获取车辆消息
     */
    public static Request getCarMessages(final Context context, Map<String, String> params, final int pageIndex) {
        // pageIndex is not sent by this method. The listener captures it and writes it onto the
        // response so the subscriber knows which page the reply belongs to; for example, a call
        // with pageIndex 2 posts a CarMsgResponse whose page index reads 2.
        GsonRequest request = new GsonRequest<CarMsgResponse>(ApiConstant.NOTICATION_MESSAGE
                , CarMsgResponse.class,
                new Response.Listener<CarMsgResponse>() {

                    @Override
                    public void onResponse(CarMsgResponse response) {
                        response.setPageIndex(pageIndex);
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                // Only the success path sets the page index; the failure response is posted with
                // just its message, which comes from the error_getActivateInfo resource.
                CarMsgResponse response = new CarMsgResponse();
                response.setMessage(context.getString(R.string.error_getActivateInfo));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 获取活动消息
     */
    public static Request getActivityMessages(final Context context, Map<String, String> params, final int pageIndex) {
        // Activity messages use the same NOTICATION_MESSAGE endpoint as car messages, so which
        // list comes back depends on the caller's params, and the two replies are told apart
        // downstream only by the ActivityMsgResponse class.
        GsonRequest request = new GsonRequest<ActivityMsgResponse>(ApiConstant.NOTICATION_MESSAGE
                , ActivityMsgResponse.class,
                new Response.Listener<ActivityMsgResponse>() {

                    @Override
                    public void onResponse(ActivityMsgResponse response) {
                        // As in getCarMessages, the captured page index is stamped on the parsed
                        // response before it is posted.
                        response.setPageIndex(pageIndex);
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ActivityMsgResponse response = new ActivityMsgResponse();
                response.setMessage(context.getString(R.string.error_getActivateInfo));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }
}

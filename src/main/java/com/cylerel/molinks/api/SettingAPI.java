/*
 * Sends the settings-related requests, feedback and push-notification preferences, and reports
 * each result by posting a response object on EventBus. Both methods build a GsonRequest with
 * success and error listeners, pass it to RequestUtil.sendRequest with the params, and return the
 * request. On a Volley error, a new response carrying a localized message is posted in place of
 * the server's reply.
 */
package com.cylerel.molinks.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylerel.molinks.R;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.net.GsonRequest;
import com.cylerel.molinks.net.RequestUtil;
import com.cylerel.molinks.ui.feedback.response.FeedBackResponse;
import com.cylerel.molinks.ui.setting.response.PushSettingResponse;
import com.socks.library.KLog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置相关API
 */
public class SettingAPI {
    /**
     * 意见反馈
     */
    public static Request feedBack(final Context context, Map<String, String> params) {
        // Feedback posts a FeedBackResponse; on failure its message is error_feedback.
        GsonRequest request = new GsonRequest<>(ApiConstant.FEED_BACK, FeedBackResponse.class,
                new Response.Listener<FeedBackResponse>() {

                    @Override
                    public void onResponse(FeedBackResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                FeedBackResponse response = new FeedBackResponse();
                response.setMessage(context.getString(R.string.error_feedback));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 推送消息设置
     * @param type 设置类型，随响应一起回传
     */
    public static Request pushSetting(final Context context, Map<String, String> params,final int type) {
        // type is not part of the request; it is only kept by the listeners so the subscriber can
        // tell which setting this reply answers.
        GsonRequest request = new GsonRequest<>(ApiConstant.PUSH_SETTING, PushSettingResponse.class,
                new Response.Listener<PushSettingResponse>() {

                    @Override
                    public void onResponse(PushSettingResponse response) {
                        response.setType(type);
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                PushSettingResponse response = new PushSettingResponse();
                response.setMessage(context.getString(R.string.error_pushSetting));
                // The type is set on the failure response as well, so even an error event can be
                // matched to the setting of that type.
                response.setType(type);
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }
}

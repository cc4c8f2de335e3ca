/*
 * Performs the account-related server calls: login, logout, registration, sending a verification
 * code, password recovery and change, mobile change, profile and avatar updates, and a refresh
 * call. Each method creates a GsonRequest bound to an ApiConstant endpoint and a response class,
 * passes it with the caller's params to RequestUtil.sendRequest, and returns it immediately.
 * Results travel back only through EventBus. On success the parsed response is posted, and on a
 * Volley error a new response of the same class holding a message from string resources is posted.
 * Logout is the exception and posts nothing either way.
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
import com.cylerel.molinks.ui.base.response.RefreshResponse;
import com.cylerel.molinks.ui.changemobile.response.ChangeMobileResponse;
import com.cylerel.molinks.ui.changepassword.response.ChangePassResponse;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeAvatarResponse;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeProfileResponse;
import com.cylerel.molinks.ui.findpassword.response.FindPasswordResponse;
import com.cylerel.molinks.ui.login.LoginResponse;
import com.cylerel.molinks.ui.register.response.RegisterResponse;
import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;
import com.cylerel.molinks.ui.setting.response.LogoutResponse;
import com.socks.library.KLog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户相关接口
 */
public class UserAPI {
    /**
     * 登录
     */
    public static Request login(final Context context, Map<String, String> params) {
        // Whatever the login endpoint needs must already be in params; this method adds nothing to
        // the map.
        GsonRequest request = new GsonRequest<>(ApiConstant.LOGIN, LoginResponse.class,
                new Response.Listener<LoginResponse>() {

                    @Override
                    public void onResponse(LoginResponse response) {
                        // The parsed LoginResponse is forwarded untouched; deciding whether the
                        // login actually succeeded is left to the subscriber.
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError text goes only to the log. The subscriber instead receives a
                // fresh LoginResponse whose only set field is the error_login message, posted on
                // the same event type as a real reply.
                KLog.e("网络异常:" + error.getMessage());
                LoginResponse response = new LoginResponse();
                response.setMessage(context.getString(R.string.error_login));
                EventBus.getDefault().post(response);
            }

        });
        // The request is returned so the caller can keep a handle on it, for example to cancel it
        // with Volley's cancel() if the screen closes before the reply.
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 退出登录
     */
    public static Request logout(final Context context, Map<String, String> params) {
        GsonRequest request = new GsonRequest<>(ApiConstant.LOGIN_OUT, LogoutResponse.class,
                new Response.Listener<LogoutResponse>() {

                    // Logout's reply is parsed into LogoutResponse but dropped here, and the error
                    // listener only logs, so no event is posted and nothing on EventBus reveals
                    // the outcome.
                    @Override
                    public void onResponse(LogoutResponse response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
            }

        });
        RequestUtil.sendRequest(context, params, request);
        // The returned request is the only handle a caller has on the logout call.
        return request;
    }

    /**
     * 注册
     */
    public static Request register(final Context context, Map<String, String> params) {
        // Registration follows the standard pattern with RegisterResponse and the error_register
        // message.
        GsonRequest request = new GsonRequest<>(ApiConstant.REGISTER, RegisterResponse.class,
                new Response.Listener<RegisterResponse>() {

                    @Override
                    public void onResponse(RegisterResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                // Only the message is set; every other field keeps the class's defaults, so
                // subscribers get no data from this object.
                RegisterResponse response = new RegisterResponse();
                response.setMessage(context.getString(R.string.error_register));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 发送验证码
     */
    public static Request sendVerifyCode(final Context context, Map<String, String> params) {
        // Requesting a verification code posts SendVerifyCodeResponse; a network failure reports
        // error_sendsms instead.
        GsonRequest request = new GsonRequest<SendVerifyCodeResponse>(ApiConstant.SEND_CODE, SendVerifyCodeResponse.class,
                new Response.Listener<SendVerifyCodeResponse>() {

                    @Override
                    public void onResponse(SendVerifyCodeResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                SendVerifyCodeResponse response = new SendVerifyCodeResponse();
                // Code sending and registration report through separate event types, so a failed
                // code request does not reach a registration subscriber.
                response.setMessage(context.getString(R.string.error_sendsms));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 找回密码
     */
    public static Request findPassword(final Context context, Map<String, String> params) {
        // Password recovery posts FindPasswordResponse, with error_findpassword on failure.
        GsonRequest request = new GsonRequest<>(ApiConstant.FIND_PAS, FindPasswordResponse.class,
                new Response.Listener<FindPasswordResponse>() {

                    @Override
                    public void onResponse(FindPasswordResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                FindPasswordResponse response = new FindPasswordResponse();
                response.setMessage(context.getString(R.string.error_findpassword));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 修改密码
     */
    public static Request changePassword(final Context context, Map<String, String> params) {
        // Password change posts ChangePassResponse, with error_changepassword on failure.
        GsonRequest request = new GsonRequest<>(ApiConstant.CHANGE_PAS, ChangePassResponse.class,
                new Response.Listener<ChangePassResponse>() {

                    @Override
                    public void onResponse(ChangePassResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ChangePassResponse response = new ChangePassResponse();
                response.setMessage(context.getString(R.string.error_changepassword));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 修改手机号
     */
    public static Request changeMobile(final Context context, Map<String, String> params) {
        // Mobile change posts ChangeMobileResponse, with error_changemobile on failure.
        GsonRequest request = new GsonRequest<>(ApiConstant.CHANGE_PHONE, ChangeMobileResponse.class,
                new Response.Listener<ChangeMobileResponse>() {

                    @Override
                    public void onResponse(ChangeMobileResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ChangeMobileResponse response = new ChangeMobileResponse();
                response.setMessage(context.getString(R.string.error_changemobile));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 更改资料
     */
    public static Request changeProfile(final Context context, Map<String, String> params) {
        // Profile edits and avatar changes call the same CHANGE_USRINFO endpoint; what gets
        // updated depends on the params, and only the response class lets a subscriber tell the
        // two replies apart.
        GsonRequest request = new GsonRequest<>(ApiConstant.CHANGE_USRINFO, ChangeProfileResponse.class,
                new Response.Listener<ChangeProfileResponse>() {

                    @Override
                    public void onResponse(ChangeProfileResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ChangeProfileResponse response = new ChangeProfileResponse();
                response.setMessage(context.getString(R.string.error_changeprofile));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 更换头像
     */
    public static Request changeAvatar(final Context context, Map<String, String> params) {
        // Same endpoint as changeProfile, but parsed as ChangeAvatarResponse; if both are in
        // flight, each reply reaches only subscribers of its own class.
        GsonRequest request = new GsonRequest<>(ApiConstant.CHANGE_USRINFO, ChangeAvatarResponse.class,
                new Response.Listener<ChangeAvatarResponse>() {

                    @Override
                    public void onResponse(ChangeAvatarResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                ChangeAvatarResponse response = new ChangeAvatarResponse();
                response.setMessage(context.getString(R.string.error_changeavatar));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }

    /**
     * 刷新
     */
    public static Request refresh(final Context context, Map<String, String> params) {
        // Refresh posts the parsed RefreshResponse as it arrives.
        GsonRequest request = new GsonRequest<RefreshResponse>(ApiConstant.REFRESH
                , RefreshResponse.class,
                new Response.Listener<RefreshResponse>() {

                    @Override
                    public void onResponse(RefreshResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KLog.e("网络异常:" + error.getMessage());
                RefreshResponse response = new RefreshResponse();
                // On failure the message comes from the error_getActivateInfo resource, the same
                // key used by the activation and message calls in ElectrombileAPI.
                response.setMessage(context.getString(R.string.error_getActivateInfo));
                EventBus.getDefault().post(response);
            }

        });
        RequestUtil.sendRequest(context, params, request);
        return request;
    }
}

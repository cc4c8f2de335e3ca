/*
 * Sends profile and avatar changes for the edit screen and turns the server's answers into view
 * callbacks. Text changes go straight to UserAPI. An avatar change first uploads the local file to
 * object storage through the view's OSS client; once the upload succeeds, the stored key is sent
 * as the new avatar. Results come back as ChangeProfileResponse and ChangeAvatarResponse events on
 * the default EventBus. They are delivered on the main thread from registration in the constructor
 * until onDestroy.
 */
package com.cylerel.molinks.ui.edituserinfo.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cylerel.molinks.R;
import com.cylerel.molinks.api.UserAPI;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeAvatarResponse;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeProfileResponse;
import com.cylerel.molinks.ui.edituserinfo.view.ChangeProfileView;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeProfilePresenter {

    private Context context;

    private ChangeProfileView changeProfileView;

    public ChangeProfilePresenter(Context context,ChangeProfileView changeProfileView) {
        this.changeProfileView = changeProfileView;
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only non-empty values are added, so a blank field is left out of the request rather than
     * sent empty; e.g. nickName "" and realName "x" send just Token and RealName.
     */
    public void changeProfile(String token,String nickName, String realName, String avatar){
        Map<String, String> options = new HashMap<>();
        options.put("Token", token);
        if (!TextUtils.isEmpty(nickName)) {
            options.put("NickName", nickName);
        }
        if (!TextUtils.isEmpty(realName)) {
            options.put("RealName", realName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            options.put("Avatar", avatar);
        }

        UserAPI.changeProfile(context, options);
    }

    /**
     * Second step of an avatar change: records an already uploaded object key as the avatar, with
     * the answer arriving as a ChangeAvatarResponse.
     */
    public void updateUserIco(String token,String avatar) {
        Map<String, String> options = new HashMap<>();

        options.put("Token", token);
        options.put("Avatar", avatar);

        UserAPI.changeAvatar(context, options);
    }

    /**
     * First step: uploads the file at path under the key fileName, and on success passes the
     * request's key to the two-argument overload.
     */
    public void updateUserIco(final String token, String path, final String fileName) {
        // The same key later becomes the avatar value, so it decides where the image is read from.
        PutObjectRequest put = new PutObjectRequest(ApiConstant.BUCKET_NAME, fileName, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                KLog.d("PutObject", "currentSize: " + currentSize + "/" + "totalSize: " + totalSize);
            }
        });

        // The client comes from the view, so the activity must be able to supply an OSS instance
        // before an avatar is picked.
        changeProfileView.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                KLog.d("onSuccess", request.getUploadFilePath());
                // Called on the upload's callback thread; it only queues an API call, whose answer
                // the event bus delivers on the main thread.
                updateUserIco(token, request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    KLog.e(OSSAsyncTask.class.getSimpleName(), "客户端上传失败------异常");
                    KLog.e(OSSAsyncTask.class.getSimpleName(), clientExcepion.toString());
                }
                if (serviceException != null) {
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                }

                // Both client and service errors end in the same failure message, which lets the
                // view re-enable the avatar. This callback runs on the upload's thread, so the view
                // is told on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        changeProfileView.modifyUserIcoFailed(context.getString(R.string.error_updateUserIco));
                    }
                });
            }
        });
    }
    /**
     * Success first, then timeout, then the server message, in the same order as the avatar
     * handler below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeProfileResponse response) {
        if (response.isReturnSuccess()) {
            changeProfileView.changeProfileSuccess(response);
        } else {
            if (response.isTimeOut()) {
                changeProfileView.timeOut();
            } else {
                changeProfileView.changeProfileFailed(response.getMessage());
            }
        }
    }

    /**
     * A failed upload and a rejected avatar change both end in modifyUserIcoFailed, so the view
     * handles them the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeAvatarResponse response) {
        if (response.isReturnSuccess()) {
            changeProfileView.modifyUserIcoSuccess();
        } else {
            if (response.isTimeOut()) {
                changeProfileView.timeOut();
            } else {
                changeProfileView.modifyUserIcoFailed(response.getMessage());
            }
        }
    }
}

/*
 * Holds app-wide state and sets up services at startup. onCreate wires the presenter to this
 * object as its view, then starts Dexter, logging, Fresco image loading, push registration with
 * its notification channel, and Bugly crash reporting. The current UserInfo and ElectrombileInfo
 * live here in memory: setUserInfo binds the push account and drops ElectrombileInfo that belongs
 * to a different id, and loginOut unbinds push, clears both and removes the "pass" entry through
 * SPUtils. getOss lazily builds one OSS client whose credential provider asks the presenter for a
 * token using the current user's token, so credentials are fetched only while a user is set.
 */
package com.cylerel.molinks;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.karumi.dexter.Dexter;
import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.util.SPUtils;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public class MoLinksApplication extends Application implements IAppView {

    /**
     * Null until the first getOss call, then reused for the life of the app.
     */
    private OSS oss;
    private UserInfo userInfo;
    /**
     * Cleared when a new user's electrombile id differs from its id, and on logout.
     */
    private ElectrombileInfo electrombileInfo;

    private AppPresenterImpl appPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first so that getOss, which calls the presenter, can rely on it once the app is
        // running.
        appPresenter = new AppPresenterImpl(this);
        Dexter.initialize(this);
        //日志输出
        KLog.init(false, "MoLinks");
        KLog.i("KLog初始化完成");
        //初始化图片加载框架
        Fresco.initialize(this);
        //初始化阿里推送
        initCloudChannel();
        //Bugly崩溃日志上传
        KLog.i("Bugly初始化开始");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        KLog.i("Bugly初始化完成");
    }

    /**
     * The channel is created before push init and registration so notifications have a channel to
     * post to on Android 8 and later.
     */
    private void initCloudChannel() {
        // 创建通知通道
        createNotificationChannel();
        // 初始化
        PushServiceFactory.init(this);
        //注册推送服务
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                KLog.d("init cloudchannel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                KLog.e("init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1);
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Expects a non-null user, since it is dereferenced for logging, push binding and the id
     * check. The field is set before pushLogin because pushLogin reads the member id from it.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        KLog.i(MoLinksApplication.class.getSimpleName(), userInfo.toString());
        pushLogin();
        // Keeps the cached electrombile info only if its id matches the new user's electrombile
        // id; for example, cached id 5 with user id 7 clears it.
        if (electrombileInfo != null && electrombileInfo.getId() != userInfo.getElectrombileId())
            electrombileInfo = null;
    }

    public ElectrombileInfo getElectrombileInfo() {
        return electrombileInfo;
    }

    public void setElectrombileInfo(ElectrombileInfo electrombileInfo) {
        this.electrombileInfo = electrombileInfo;
    }

    public String getToken() {
        if (userInfo != null)
            return userInfo.getToken();
        return null;
    }

    /**
     * Logged in means a user is present with a non-empty token; a user whose token is empty counts
     * as logged out.
     */
    public boolean isLogin() {
        return userInfo != null && !TextUtils.isEmpty(this.userInfo.getToken());
    }

    /**
     * Push is unbound before the in-memory state is cleared.
     */
    public void loginOut() {
        pushLoginOut();
        userInfo = null;
        electrombileInfo = null;
        SPUtils.remove(this, "pass");

    }

    //阿里云推送登录
    private void pushLogin() {
        // Binds the push account to the member id; the outcome is only logged, so a failed bind is
        // not retried here.
        PushServiceFactory.getCloudPushService().bindAccount(userInfo.getMemberId(), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("绑定账号成功", "bindAccount success:" + s);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("绑定账号失败", "bindAccount fail:" + s);
                Log.d("绑定账号失败", "bindAccount fail:" + s1);
            }
        });
    }

    //阿里云推送退出
    private void pushLoginOut() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("推送解绑成功", "unbindAccount success:" + s);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("推送解绑失败", "unbindAccount failed:" + s);
            }
        });
    }

    /**
     * Builds the client once; later calls return the same instance.
     */
    public OSS getOss() {
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            // Timeouts are in milliseconds, so 15 * 1000 means 15 seconds for both connect and
            // socket reads.
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(6); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {

                @Override
                public OSSFederationToken getFederationToken() {
                    Log.i(OSSCredentialProvider.class.getSimpleName(), "getFederationToken------线程" + Thread.currentThread().getName());
                    if (userInfo != null) {
                        return appPresenter.getOssToken(userInfo.getToken());
                    } else {
                        return null;
                    }
                }
            };
            // The endpoint comes from the molinks.oss system property and falls back to the
            // Beijing endpoint URL when the property is absent.
            oss = new OSSClient(getApplicationContext(), System.getProperty("molinks.oss", "http://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
        }
        return oss;
    }

    /**
     * Channels exist only on API 26 and later; on older versions this does nothing.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel id is "1"; notifications posted with that id land in this channel, and
            // IMPORTANCE_HIGH lets them appear as pop-ups.
            NotificationChannel channel = new NotificationChannel("1", "系统通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("系统通知描述");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Android reads this as alternating wait and vibrate durations in milliseconds,
            // starting with a 100 ms wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public Context getContext() {
        // The application itself serves as the presenter's Context.
        return this;
    }
}

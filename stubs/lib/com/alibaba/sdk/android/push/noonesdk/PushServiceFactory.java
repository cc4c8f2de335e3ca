// Stand-in for the Alibaba Cloud push SDK (not served): a plain push service that answers at once
// and keeps the device id and the bound account in memory.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static CloudPushService service;

    public static void init(Context context) {
        if (service == null) service = new PlainPushService();
    }

    /** The service made by init, null before it. */
    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class PlainPushService implements CloudPushService {

        /**
         * A new id is drawn each time the process starts, while the push SDK keeps one device id
         * across restarts.
         */
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            callback.onSuccess(deviceId);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (TextUtils.isEmpty(account)) {
                callback.onFailed("INVALID_PARAMETER", "account is empty");
                return;
            }
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            if (account == null) {
                callback.onFailed("NO_ACCOUNT", "no account is bound");
                return;
            }
            String unbound = account;
            account = null;
            callback.onSuccess(unbound);
        }
    }
}

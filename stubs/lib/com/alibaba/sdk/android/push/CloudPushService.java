// Stand-in for the Alibaba Cloud push SDK (not served): the calls the app makes on the push service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** Answers onSuccess with this device's id. */
    void register(Context context, CommonCallback callback);

    /** Binds the device to the account; an empty account answers onFailed. */
    void bindAccount(String account, CommonCallback callback);

    /** Unbinds the bound account; with none bound it answers onFailed. */
    void unbindAccount(CommonCallback callback);
}

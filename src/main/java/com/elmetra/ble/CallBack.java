/*
 * Receives an update status together with a progress percentage.
 */
package com.elmetra.ble;

import com.elmetra.ble.util.UpdateStatus;

public interface CallBack {
    void onCallBack(UpdateStatus status, int percentage);
}

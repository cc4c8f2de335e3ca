/*
 * Asks the app for a device's sign model, answered through callBack.
 */
package com.elmetra.ble;

import com.elmetra.ble.model.EVBSignModel;

public interface IGetSaltCallback {
    void onGetSalt(String mac, ValueCallBack<EVBSignModel> callBack);
}

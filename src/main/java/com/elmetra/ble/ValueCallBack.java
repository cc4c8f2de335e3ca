/*
 * Single-value callback; StateNotifier uses it to deliver its state bytes.
 */
package com.elmetra.ble;

public interface ValueCallBack<T> {
    void onCallBack(T value);
}

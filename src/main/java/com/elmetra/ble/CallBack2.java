package com.elmetra.ble;

/**
 * Single-value callback; the value type is chosen by the caller.
 */
public interface CallBack2<T> {
    void onCallBack(T value);
}

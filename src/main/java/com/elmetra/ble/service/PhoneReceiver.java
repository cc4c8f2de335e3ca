/*
 * Turns call-state changes into StateNotifier updates. Each received broadcast stores the
 * application context and registers the single static PhoneStateListener. That listener's
 * callbacks pass through updateCallState, which suppresses non-ringing states that arrive just
 * after ringing. All state lives in static fields, so every receiver instance feeds the same
 * listener and the same suppression history.
 */
package com.elmetra.ble.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elmetra.ble.flow.StateNotifier;
import com.elmetra.ble.util.EVBLog;

/**
 * Registers the one call-state listener when a broadcast arrives and reports call state to
 * StateNotifier as type 4: 1 while ringing, 0 when idle or off-hook.
 */
public class PhoneReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneReceiver";
    /**
     * Time and state of the last accepted call state. The initial -1 matches no state, so the
     * first event is never suppressed.
     */
    private static long preTimeMillis = 0;
    private static int preCallState = -1;

    /**
     * Static so that the receiver instances created per broadcast share one listener, which
     * registering again replaces rather than adds.
     */
    private static Context mContext;
    private static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:  // 电话挂断
                    if (updateCallState(TelephonyManager.CALL_STATE_IDLE)) {
                        EVBLog.d(TAG, "挂断");
                        StateNotifier.getInstance(mContext).setState(4, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:   // 通话
                    if (updateCallState(TelephonyManager.CALL_STATE_OFFHOOK)) {
                        EVBLog.d(TAG, "接听");
                        // Off-hook reports 0, the same as idle, so the consumer sees only ringing
                        // versus not ringing.
                        StateNotifier.getInstance(mContext).setState(4, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:   // 响铃
                    if (updateCallState(TelephonyManager.CALL_STATE_RINGING)) {
                        EVBLog.d(TAG, "响铃:来电号码"+incomingNumber);
                        StateNotifier.getInstance(mContext).setState(4, 1);
                    }
                    break;
            }
        }
    };

    /**
     * Returns false, and leaves the history unchanged, for a non-ringing state within 500 ms of an
     * accepted ringing state. Otherwise it records the state and time and returns true. Example:
     * ringing at t=1000 is accepted, idle at t=1300 is dropped, and idle at t=1600 is accepted,
     * because the window is measured from the stored ringing time. Math.abs also drops such states
     * if the clock moves back by up to 500 ms.
     */
    private static boolean updateCallState(int state) {
        boolean result = false;
        long timeMillis = System.currentTimeMillis();
        // 响铃后500毫秒内的非响铃状态变化忽略
        if (state != TelephonyManager.CALL_STATE_RINGING && Math.abs(timeMillis - preTimeMillis) <= 500L && preCallState == TelephonyManager.CALL_STATE_RINGING) {
            result = false;
        } else {
            preCallState = state;
            preTimeMillis = timeMillis;
            result = true;
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the application context, since the static listener outlives this receiver and its
        // short-lived broadcast context.
        mContext = context.getApplicationContext();

        intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}

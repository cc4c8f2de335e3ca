/*
 * Drives a four-write authorization handshake for one mac: salt, did, validation, then sign, where
 * each write follows a successful notification for the one before it. The step field counts
 * notifications: start begins at 0, startFromDid begins at 1 and skips the salt, and each matching
 * onNotify advances step and calls writeStep. A successful write posts a 20 s timeout, and the
 * next step removes it. Any failed write response, failed notification or timeout sets idle and
 * reports one error code to the StepListener, while step 4 reports SUCCESS or ERROR_WRITE_SIGN.
 */
package com.elmetra.ble.flow;

import android.os.Handler;

import com.elmetra.ble.constans.Constans;
import com.elmetra.ble.model.EVBNotifyModel;
import com.elmetra.ble.model.EVBSignModel;
import com.elmetra.ble.util.BleManager;
import com.elmetra.ble.util.EVBLog;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

public class SignFlow {
    /**
     * False from start until an outcome is reported; while it is true, notifications and write
     * responses are dropped.
     */
    private boolean idle = true;
    private EVBSignModel sign;
    /**
     * Phase to run next: 0 salt, 1 did, 2 validation, 3 sign, 4 result; no case handles a higher
     * value.
     */
    private int step = 0;
    private String TAG = SignFlow.class.getSimpleName();

    private String mac;
    private BleManager writer;
    private Handler handler;

    public SignFlow(String mac, BleManager writer , Handler handler) {
        this.mac = mac;
        this.writer = writer;
        this.handler = handler;
    }

    /**
     * Posted after each successful write and removed when the next notification arrives; if it
     * fires first, the flow ends with ERROR_TIMEOUT.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            EVBLog.i(TAG, "蓝牙操作超时");
            idle = true;
            listener.onStep(Constans.ERROR_TIMEOUT);
        }
    };

    private StepListener listener;

    /**
     * Codes 1, 2, 37 and 38 mark notifications that belong to this flow.
     */
    public static boolean isSignCommand(int commandCode) {
        return 1 == commandCode || 2 == commandCode ||
                37 == commandCode || 38 == commandCode;
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Begins at step 0, so the first notification leads to the did write.
     */
    public void start(EVBSignModel sign, StepListener listener) {
        this.idle = false;
        this.sign = sign;
        this.listener = listener;
        step = 0;
        writeStep(step, null);
    }

    /**
     * Each matching notification moves the flow one step; after start, four notifications lead
     * through did, validation and sign to the result at step 4. Once idle, step no longer changes.
     */
    public void onNotify(String key, EVBNotifyModel notifyModel) {
        if (mac != null && mac.equals(key) && !this.idle) {
            step++;
            writeStep(step, notifyModel);
        }
    }

    /**
     * Writes the did with no salt step; notifyModel is null here, so case 1 skips the salt check,
     * and the next notification is checked as the did reply.
     */
    public void startFromDid(EVBSignModel sign, StepListener listener) {
        idle = false;
        this.sign = sign;
        this.listener = listener;
        step = 1;
        writeStep(step, null);
    }

    /**
     * stepCode decides both what is written and which error a failed write response reports.
     */
    private void writeStep(final int stepCode, EVBNotifyModel notifyModel) {
        BleWriteResponse writeRsp = new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (idle) {
                    return;
                }

                // The device's notification then drives the next step through onNotify.
                if (code == 0) {
                    handler.postDelayed(timeoutTask, 20 * 1000);
                } else {
                    idle = true;
                    // Each write failure maps to its own step's error; step 4 writes nothing, so
                    // it never gets here.
                    if (stepCode == 0) {
                        listener.onStep(Constans.ERROR_WRITE_SALT);
                    } else if (stepCode == 1) {
                        listener.onStep(Constans.ERROR_WRITE_DID);
                    } else if (stepCode == 2) {
                        listener.onStep(Constans.ERROR_WRITE_VALIDATION);
                    } else if (stepCode == 3) {
                        listener.onStep(Constans.ERROR_WRITE_SIGN);
                    }
                }
            }
        };

        switch (stepCode) {
            case 0:
                EVBLog.d(TAG, String.format("write salt：%s", sign.getSalt()));
                writer.writeSalt(mac, sign.getSalt(), writeRsp);
                break;
            case 1:
                handler.removeCallbacks(timeoutTask);
                // After the salt step its reply must succeed; a failed reply reports 2.
                if (notifyModel != null && !notifyModel.success()) {
                    idle = true;
                    listener.onStep(Constans.ERROR_WRITE_SALT);
                    break;
                }
                EVBLog.d(TAG, String.format("write did：%s", sign.getDid()));
                writer.writeDid(mac, sign.getDid(), writeRsp);
                break;
            case 2:
                handler.removeCallbacks(timeoutTask);
                // Cases 2 to 4 check the reply to the previous write: the did reply gates
                // validation, the validation reply gates sign, and the sign reply is the result; a
                // null reply counts as a failure.
                if (notifyModel != null && notifyModel.success()) {
                    EVBLog.d(TAG, String.format("write validation：%s", sign.getValidation()));
                    writer.writeValidation(mac, sign.getValidation(), writeRsp);
                } else {
                    idle = true;
                    listener.onStep(Constans.ERROR_WRITE_DID);
                }
                break;
            case 3:
                handler.removeCallbacks(timeoutTask);
                if (notifyModel != null && notifyModel.success()) {
                    EVBLog.d(TAG, String.format("write sign：%s", sign.getSign()));
                    writer.writeSign(mac, sign.getSign(), writeRsp);
                } else {
                    idle = true;
                    listener.onStep(Constans.ERROR_WRITE_VALIDATION);
                }
                break;
            case 4:
                handler.removeCallbacks(timeoutTask);
                boolean success = notifyModel != null && notifyModel.success();
                // idle is set before the listener runs, so a listener that calls start again gets
                // a fresh run that is not turned off afterwards.
                idle = true;
                listener.onStep(success ? Constans.SUCCESS : Constans.ERROR_WRITE_SIGN);
                break;
        }

    }

    public interface StepListener {
        /**
         * @param step 0:验证成功 2~5:对应步骤失败 6:超时
         */
        void onStep(int step);
    }
}

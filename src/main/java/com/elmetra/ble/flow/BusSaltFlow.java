/*
 * Runs the bus-mode salt handshake for one mac: it writes the salt once, waits for one matching
 * notification, and reports a single result to the Listener. When the write response has code 0, a
 * 20 s timeout is posted on the owner's handler; any other code reports a salt failure at once.
 * The idle flag gates the flow: start clears it and every outcome sets it, so write responses and
 * notifications that arrive after an outcome are ignored.
 */
package com.elmetra.ble.flow;

import android.os.Handler;

import com.elmetra.ble.constans.Constans;
import com.elmetra.ble.model.EVBNotifyModel;
import com.elmetra.ble.model.EVBSignModel;
import com.elmetra.ble.util.BleManager;
import com.elmetra.ble.util.EVBLog;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

public class BusSaltFlow {
    private String TAG = BusSaltFlow.class.getSimpleName();

    private String mac;
    private BleManager writer;
    private Handler handler;

    /**
     * True when no handshake is running; onNotify and the write response do nothing while it is
     * true.
     */
    private boolean idle = true;

    private EVBSignModel model;

    public BusSaltFlow(String mac, BleManager writer , Handler handler) {
        this.mac = mac;
        this.writer = writer;
        this.handler = handler;
    }


    /**
     * Posted after a successful write and removed only by a matching notification or by
     * cancelTimeout; when it fires, it frees the flow and reports ERROR_TIMEOUT.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            EVBLog.i(TAG, "蓝牙操作超时");
            idle = true;
            listener.onStep(Constans.ERROR_TIMEOUT);
        }
    };

    private Listener listener;


    /**
     * Command code 11 marks notifications that belong to this flow.
     */
    public static boolean isBusSaltCommand(int commandCode) {
        return 11 == commandCode;
    }

    /**
     * Drops a pending timeout without changing idle or telling the listener.
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * The listener is set before the write, because the write response and the timeout call it;
     * calling start again while busy replaces model and listener but leaves any posted timeout in
     * place.
     */
    public void start(EVBSignModel sign, Listener listener) {
        this.idle = false;
        this.model = sign;
        this.listener = listener;
        writeSalt();
    }

    public void onNotify(String key, EVBNotifyModel notifyModel) {
        if (mac != null && mac.equals(key) && !this.idle) {
            // Marks the flow idle before reporting, so a second notification is ignored. A failed
            // reply is a salt failure.
            idle = true;
            handler.removeCallbacks(timeoutTask);
            listener.onStep(notifyModel.success() ? Constans.SUCCESS : Constans.ERROR_WRITE_SALT);
        }
    }

    private void writeSalt() {
        BleWriteResponse writeRsp = new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (idle) {
                    return;
                }

                // Code 0 means the write went through, and the device's notification is now
                // awaited.
                if (code == 0) {
                    handler.postDelayed(timeoutTask, 20 * 1000);
                } else {
                    idle = true;
                    listener.onStep(Constans.ERROR_WRITE_SALT);
                }
            }
        };

        EVBLog.d(TAG, String.format("write bus salt：%s", model.getSalt()));
        writer.writeBusSalt(mac, model.getSalt(), writeRsp);
    }

    public interface Listener {
        /**
         * @param step 0:验证成功 2:salt失败 6:超时
         */
        void onStep(int step);
    }
}

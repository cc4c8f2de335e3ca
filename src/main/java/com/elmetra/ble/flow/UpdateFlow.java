/*
 * Sends firmware data in 20-byte packets, each as three writes: start-packet with the index, the
 * chunk's bytes, then finish-packet with the index. start writes nothing itself; every successful
 * notification from the device triggers the next write, so the device sets the pace. step cycles
 * 0, 1, 2 for each packet, packetIndex advances after phase 2, and after the last packet, phase 3
 * reports completion with 100. A failed or null notification, a failed write response, or the
 * timeout ends the flow with EVBUpdateStatusError and the last progress value.
 */
package com.elmetra.ble.flow;

import android.os.Handler;

import com.elmetra.ble.CallBack;
import com.elmetra.ble.model.EVBNotifyModel;
import com.elmetra.ble.util.BleManager;
import com.elmetra.ble.util.EVBLog;
import com.elmetra.ble.util.UpdateStatus;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

public class UpdateFlow {
    private CallBack callback;
    private BleManager writer;
    private Handler handler;
    private byte[] data;

    private String TAG = UpdateFlow.class.getSimpleName();


    /**
     * Phase of the current packet: 0 start, 1 bytes, 2 finish; phase 3 is reached only after every
     * packet has finished.
     */
    private int step;

    /**
     * Index of the packet being sent, held as a short, the type that startPacket and finishPacket
     * take.
     */
    private short packetIndex;

    /**
     * True before start and after any outcome; onNotify and write responses do nothing while it is
     * true.
     */
    private boolean finished = true;

    /**
     * Percent of packets whose sending has begun; it is set when a new packet starts and is
     * reported with progress and errors.
     */
    private int progress = 0;

    private String mac;

    public UpdateFlow(String mac, BleManager writer, Handler handler) {
        this.mac = mac;
        this.writer = writer;
        this.handler = handler;
    }

    /**
     * Fires 20 seconds after a successful write if no notification arrives; the update ends with
     * an error.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            EVBLog.i(TAG, "蓝牙操作超时");
            finished = true;
            callback.onCallBack(UpdateStatus.EVBUpdateStatusError, progress);
        }
    };

    /**
     * Takes the data to send; each update notification from the device then moves the flow on.
     */
    public void start(byte[] data, CallBack callback) {
        // Clears a timeout left over from an earlier run.
        handler.removeCallbacks(timeoutTask);
        this.data = data;
        this.callback = callback;
        step = 0;
        packetIndex = 0;
        progress = 0;
        finished = false;
    }

    /**
     * Rounds length/20 up; for example 45 bytes gives 2 full packets plus one of 5 bytes, so 3,
     * and empty data gives 0.
     */
    private int packetCount() {
        int remain = data.length % 20;
        int perLoopSize = data.length / 20;
        return remain == 0 ? perLoopSize : perLoopSize + 1;
    }


    /**
     * Up to 20 bytes starting at index*20; the last chunk is shorter, so index 2 of 45 bytes
     * copies bytes 40 to 44.
     */
    private byte[] chunkAt(int index) {
        int beginIndex = index * 20;
        int remainSize = data.length - beginIndex;
        int byteSize = Math.min(remainSize, 20);
        byte[] buff = new byte[byteSize];
        System.arraycopy(data, beginIndex, buff, 0, byteSize);
        return buff;
    }

    /**
     * Codes 40 to 43 mark notifications that belong to this flow.
     */
    public static boolean isUpdateCommand(int commandCode) {
        return 40 == commandCode ||
                41 == commandCode || 42 == commandCode ||
                43 == commandCode;
    }

    public void onNotify(String key, EVBNotifyModel notifyModel) {
        if (mac != null && mac.equals(key) && !finished) {

            // With 45 bytes, notifications 1 to 3 send packet 0 at progress 0; the 4th finds step
            // 3 with 3 > 1, resets to phase 0 and sets progress to 33; packet 2 begins at 66;
            // after its finish packetIndex is 3, so the next notification runs phase 3.
            if (step > 2) {
                int packetSize = packetCount();
                int packetIndex = this.packetIndex;
                // After a packet's three phases, the next packet starts again at phase 0 while
                // packets remain; otherwise phase 3 completes the update.
                if (packetSize > packetIndex && step > 2) {
                    step = 0;
                    progress = packetIndex * 100 / packetSize;
                }
            }

            // The three phases of a packet use its index; the next packet's index follows phase 2.
            writeStep(step, notifyModel, packetIndex);
            if (step++ == 2) {
                packetIndex++;
            }
        }
    }

    /**
     * Every phase first needs a successful notification; a single failure ends the whole update,
     * even at phase 3.
     */
    private void writeStep(final int stepCode, EVBNotifyModel notifyModel, int packetIndex) {
        BleWriteResponse writeRsp = new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (finished) {
                    return;
                }

                if (code == 0) {
                    handler.postDelayed(timeoutTask, 20 * 1000);
                } else {
                    finished = true;
                    callback.onCallBack(UpdateStatus.EVBUpdateStatusError, progress);
                }
            }
        };

        // The incoming notification answers the previous write, so that write's timeout is removed
        // first.
        handler.removeCallbacks(timeoutTask);
        // 验证未成功
        if (notifyModel == null || !notifyModel.success()) {
            finished = true;
            callback.onCallBack(UpdateStatus.EVBUpdateStatusError, progress);
            return;
        }

        if (stepCode == 0) {
            writer.startPacket(mac, (short) packetIndex, writeRsp);
        } else if (stepCode == 1) {
            byte[] bytes = chunkAt(packetIndex);
            writer.writeBytes(mac, bytes, writeRsp);
        } else if (stepCode == 2) {
            writer.finishPacket(mac, (short) packetIndex, writeRsp);
            // Progress is reported as soon as the finish write is queued, before its write
            // response, using the value set when this packet began.
            callback.onCallBack(UpdateStatus.EVBUpdateStatusProgress, progress);
        } else if (stepCode == 3) {
            // Phase 3 writes nothing; it reports completion on the successful notification that
            // answers the last finish write.
            finished = true;
            callback.onCallBack(UpdateStatus.EVBUpdateStatusCompleted, 100);
        } else {
            // Steps above 3 do not reach here while running, because phase 3 sets finished.
            return;
        }
    }

}

/*
 * Keeps one shared five-byte state array and notifies listeners of it on the main thread. setState
 * stores a changed byte and delays delivery by 900 ms, restarting the delay on each change. When
 * the delay ends, listeners get the array only if its contents differ from the last delivery,
 * compared as Arrays.toString text.
 */
package com.elmetra.ble.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmetra.ble.ValueCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateNotifier {
    /**
     * The single shared instance; the Context passed to getInstance is not stored.
     */
    private static StateNotifier instance;
    /**
     * Five slots, indexed 0 to 4, all starting at 0, so setting a slot to 0 at first changes
     * nothing and schedules nothing.
     */
    private byte[] state = new byte[5];
    private List<ValueCallBack<byte[]>> listeners = new ArrayList<>();

    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            // Once a state has been delivered, a change undone within 900 ms, such as slot 1 going
            // 0 to 3 and back to 0, delivers nothing.
            String current = Arrays.toString(state);
            if (lastState == null || !lastState.equals(current)) {
                lastState = current;
                for (ValueCallBack<byte[]> it : listeners) {
                    // The stored array itself is passed, so a listener that changes it changes the
                    // state.
                    it.onCallBack(state);
                }
            }
        }
    };

    private Handler handler;

    /**
     * Text of the array as last delivered; it is null until the first delivery, so the first run
     * always notifies.
     */
    String lastState;


    private StateNotifier(Context context) {
        // A handler on the main looper means every listener call runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static StateNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (StateNotifier.class) {
                if (instance == null) {
                    instance = new StateNotifier(context);
                }
            }
        }

        return instance;
    }

    /**
     * An index out of range or an unchanged value is ignored; each real change pushes delivery
     * another 900 ms back.
     */
    public void setState(int index, byte level) {
        if (index > -1 && index < state.length) {
            if (level != state[index]) {
                state[index] = level;
                handler.removeCallbacks(notifyTask);
                handler.postDelayed(notifyTask, 900);
            }
        }
    }

    public void setState(int stateIndex, int data) {
        // The int is narrowed to a byte; for example 257 is stored as 1.
        setState(stateIndex, (byte) data);
    }

    public void addListener(ValueCallBack<byte[]> listener) {
        // A listener already present, by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public byte[] getState() {
        return state;
    }

    public void removeListener(ValueCallBack<byte[]> listener) {
        listeners.remove(listener);
    }
}

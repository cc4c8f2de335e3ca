/*
 * Keeps one shared manager that connects to BLE devices by MAC address, authorizes each link,
 * sends commands and reports outcomes to per-MAC EVBDelegate lists. A connect creates a
 * DeviceSession holding the sign info and the bus flag. The status listener then marks it
 * connected, enables notifications and reads the device info characteristic; 4000 ms later a bus
 * salt flow or a sign flow runs, chosen by mode and device state, ending in STATE_AUTHORIZED or an
 * error followed by reconnect or disconnect. Incoming notifications are routed by command byte to
 * the flows or to delegates. Most command methods report only write failures themselves, and
 * replies arrive later as notifications.
 */
package com.elmetra.ble.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elmetra.ble.CallBack;
import com.elmetra.ble.ValueCallBack;
import com.elmetra.ble.EVBDelegate;
import com.elmetra.ble.IGetSaltCallback;
import com.elmetra.ble.constans.Constans;
import com.elmetra.ble.flow.BusSaltFlow;
import com.elmetra.ble.flow.SignFlow;
import com.elmetra.ble.flow.StateNotifier;
import com.elmetra.ble.flow.UpdateFlow;
import com.elmetra.ble.model.EVBCarModel;
import com.elmetra.ble.model.EVBDeviceInfoModel;
import com.elmetra.ble.model.EVBNotifyModel;
import com.elmetra.ble.model.EVBSignModel;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class EvbBleManager {
    private static final String TAG = EvbBleManager.class.getSimpleName();
    /**
     * Created lazily by getInstance. The volatile modifier lets the double-checked lock there hand
     * other threads a fully built object.
     */
    static private volatile EvbBleManager instance = null;
    /**
     * Read only when a session is created, so setBusMode affects sessions opened afterwards and
     * leaves those already in the map in their old mode.
     */
    private boolean busMode = false;

    private BleManager bleClient;
    /**
     * Listeners per MAC in the order added. The callbacks loop over the whole list, except the
     * state report in the private connectDevice, which uses only the last one. A MAC with no list
     * gets no callbacks at all.
     */
    private Map<String, List<EVBDelegate>> delegates;
    private Handler mainHandler;
    private IGetSaltCallback saltCallback;
    /**
     * One session per MAC, put only by the private connectDevice and removed only by disconnect.
     * While a session exists, a further connect call reports its state instead of connecting
     * again.
     */
    private Map<String, DeviceSession> sessions = new HashMap<>();

    /**
     * Passed to the salt callback when a bindable device has no salt. When the outside code
     * returns sign info, this starts a passive connect with those values; a null model or an empty
     * MAC is dropped without any callback.
     */
    private ValueCallBack<EVBSignModel> signCallback = new ValueCallBack<EVBSignModel>() {
        @Override
        public void onCallBack(EVBSignModel model) {
            if (model == null || TextUtils.isEmpty(model.getMac())) {
                return;
            }

            connectDevice(model.getMac(), false, model.getSalt(), model.getDid(), model.getSign(),
                    model.getValidation());

        }
    };

    /**
     * Added per MAC when a new session connects and removed in disconnect; it turns library status
     * changes into session state and delegate events.
     */
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(final String mac, int status) {
            // Status values other than STATUS_DISCONNECTED and STATUS_CONNECTED are ignored.
            if (status == STATUS_DISCONNECTED) {
                EVBLog.i(TAG, mac + " 断开连接");
                onDeviceDisconnected(mac);
            } else if (status == STATUS_CONNECTED) {
                EVBLog.i(TAG, mac + " 连接上");
                onDeviceConnected(mac);
            }
        }
    };


    /**
     * The BleManager is built from the Context given to the first getInstance call, and later
     * Contexts are ignored. The handler uses the main looper, so every delayed step of this class
     * runs on the main thread.
     */
    private EvbBleManager(Context ctx){
        bleClient = BleManager.getInstance(ctx);
        delegates = new HashMap<String, List<EVBDelegate>>();
        mainHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from building two managers.
     */
    public static EvbBleManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (EvbBleManager.class) {
                if(instance == null){
                    instance = new EvbBleManager(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * Used by queryAccessoryStatus. Codes -4 and -5 become onError through handleBleError. Any
     * other non-zero code reaches each delegate as a failed result of cmd. Code 0 reports nothing
     * here, because the real reply comes as a notification.
     */
    private void dispatchCommandResult(final String mac, int cmd, byte[] value, int code) {
        if (!handleBleError(mac, code)) {
            List<EVBDelegate> dlgs = delegates.get(mac);
            if (dlgs != null && code != 0) {
                for (EVBDelegate dlg : dlgs) {
                    dlg.onReceivedCommandResult(mac, cmd, value, Constans.ERROR);
                }
            }
        }
    }

    /**
     * Reached from both public overloads, from signCallback and from reconnect. It is synchronized
     * so that two callers cannot both find no session and both start a connection. With a session
     * already present nothing is reconnected, and only the -4 and -5 checks call the response.
     */
    private synchronized void connectDevice(final String mac, boolean active, String salt, String did, String sign,
                                            String validation, BleConnectResponse response) {
        EVBLog.i(TAG, "连接蓝牙：" + mac);
        DeviceSession dev = sessions.get(mac);
        if (dev != null) {
            if (!BluetoothUtils.isBleSupported()) {
                // These codes go to the response, whose handler in the public overload turns them
                // into onError through handleBleError.
                response.onResponse(-4, null);
            } else if (!BluetoothUtils.isBluetoothEnabled()) {
                response.onResponse(-5, null);
            } else {
                List<EVBDelegate> dlgs = delegates.get(mac);
                // Only the most recently added delegate hears the current state. A session still
                // in its initial STATE_DISCONNECTED, for example while its connect is pending, is
                // reported as disconnected. A list emptied by removeDelegate is skipped by the
                // size check.
                if (dlgs != null && dlgs.size() > 0) {
                    switch (dev.getState()) {
                        case DeviceSession.STATE_CONNECTED:
                            dlgs.get(dlgs.size() - 1).onConnected(mac);
                            break;

                        case DeviceSession.STATE_AUTHORIZED:
                            dlgs.get(dlgs.size() - 1).onAuthoried(mac, Constans.SUCCESS);
                            break;

                        default:
                            dlgs.get(dlgs.size() - 1).onDisconnected(mac);
                            break;
                    }
                }
            }
        } else {
            // The session starts in STATE_DISCONNECTED and stores the sign info and the current
            // busMode. It turns connected only when the status listener reports STATUS_CONNECTED.
            sessions.put(mac, new DeviceSession(bleClient, mainHandler, busMode, mac, salt, did, sign, validation));

            bleClient.addConnectStatusListener(mac, connectStatusListener);
            bleClient.connect(mac, active, response);
        }
    }

    /**
     * Returns true only after it has told every delegate of -4 or -5 as an error constant. For 0
     * or any other code it returns false without telling anyone, so callers run their own failure
     * handling only on false.
     */
    private boolean handleBleError(String mac, int code) {

        int err = Constans.ERROR;
        switch (code) {
            case -4:
                err = Constans.ERROR_BLE_NOT_SUPPORTED;
                break;

            case -5:
                err = Constans.ERROR_BLUETOOTH_DISABLED;
                break;

            default:
                return false;
        }

        List<EVBDelegate> dlgs = delegates.get(mac);
        if (dlgs != null) {
            for (EVBDelegate dlg : dlgs) {
                dlg.onError(mac, err);
            }
        }

        return true;
    }

    /**
     * Runs from the status listener and from a failed connect. The session stays in the map, so
     * reconnect can still read its sign info. The timeout of whichever flow the session uses is
     * cancelled; for a bus session getBusChannel creates that flow first if it did not exist yet.
     */
    private void onDeviceDisconnected(final String mac) {
        DeviceSession dev = sessions.get(mac);
        dev.setState(DeviceSession.STATE_DISCONNECTED);
        if (dev.isBus()) {
            dev.getBusChannel().cancelTimeout();
        } else {
            dev.getDirectChannel().cancelTimeout();
        }

        // The unnotify result is ignored; delegates are told of the disconnect whatever it
        // returns.
        bleClient.disableNotify(mac, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {
            }
        });

        List<EVBDelegate> dlgs = delegates.get(mac);
        if (dlgs != null) {
            for (EVBDelegate dlg : dlgs)
                dlg.onDisconnected(mac);
        }
    }

    /**
     * The order is: state set to connected, delegates told, notifications enabled, device info
     * read. The authorization flows start only from that read, so notifications are already on
     * when their replies arrive and reach the routing below.
     */
    private void onDeviceConnected(final String mac) {
        DeviceSession dev = sessions.get(mac);
        dev.setState(DeviceSession.STATE_CONNECTED);
        List<EVBDelegate> dlgs = delegates.get(mac);
        if (dlgs != null) {
            for (EVBDelegate dlg : dlgs)
                dlg.onConnected(mac);
        }
        bleClient.enableNotify(mac, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

                EVBNotifyModel notify = new EVBNotifyModel(mac, value);

                EVBLog.i(TAG, "蓝牙Notify：" + notify.toString());
                byte cmd = notify.getCmd();
                // Notifications are routed by command byte. 39 carries RSSI and 80 carries car
                // service info. Sign-in and bus-salt steps go to their flow only while not
                // authorized, and update commands go only once authorized. 53 is the unbind
                // result. Everything else is passed through to delegates.
                if (cmd == 39) {
                    // Command 39 data holds two bytes. Delegates get the signed value and the
                    // distance that EVBUtils.rssiToDist derives from it.
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        // The short cast keeps a negative reading negative even if the helper
                        // returns an unsigned number; 65476 would become -60.
                        int rssi = (short) EVBUtils.bytesToShort(notify.getData());
                        for (EVBDelegate dlg : dlgs)
                            dlg.onReadRSSI(mac, rssi, EVBUtils.rssiToDist(rssi));
                    }
                } else if (cmd == 80) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        for (EVBDelegate dlg : dlgs)
                            dlg.onCarServiceInfoChanged(mac, new EVBCarModel(mac, notify.getDataAndResult()));
                    }
                } else if (SignFlow.isSignCommand(cmd)) {
                    // Once the session is authorized, late sign replies are dropped here.
                    DeviceSession dev = sessions.get(mac);
                    if (dev.getState() != DeviceSession.STATE_AUTHORIZED) {
                        dev.getDirectChannel().onNotify(mac, notify);
                    }
                } else if (UpdateFlow.isUpdateCommand(cmd)) {
                    // Update replies reach the update flow only while the session is authorized. A
                    // firmware update started on a session that is not authorized therefore gets
                    // no replies.
                    DeviceSession dev = sessions.get(mac);
                    if (dev.getState() == DeviceSession.STATE_AUTHORIZED) {
                        dev.getUpdateFlow().onNotify(mac, notify);
                    }
                } else if (cmd == 53) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        for (EVBDelegate dlg : dlgs)
                            dlg.onUnBinded(mac, notify.success() ? Constans.SUCCESS : notify.getResultCode());
                    }
                } else if ((cmd == 69) || (cmd == 82) || (cmd == 70) || (cmd == 68)) {

                    // These are the four commands written by the battery, birthday, sound effect
                    // and smart charge methods below. Their requests put 0 in byte 0 for a read
                    // and 1 for a write.
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        byte[] data;
                        int code;
                        // A reply whose first data byte is 0 is always passed on as SUCCESS with
                        // getDataAndResult. Any other reply passes getData, with SUCCESS or ERROR
                        // taken from success().
                        if (notify.getData()[0] == 0) {
                            data = notify.getDataAndResult();
                            code = Constans.SUCCESS;
                        } else {
                            data = notify.getData();
                            code = notify.success() ? Constans.SUCCESS : Constans.ERROR;
                        }
                        for (EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(
                                    mac,
                                    cmd,
                                    data,
                                    code);
                    }
                } else if (BusSaltFlow.isBusSaltCommand(cmd)) {
                    // As with sign replies, bus salt replies are ignored once the session is
                    // authorized.
                    DeviceSession dev = sessions.get(mac);
                    if (dev.getState() != DeviceSession.STATE_AUTHORIZED) {
                        dev.getBusChannel().onNotify(mac, notify);
                    }
                } else {
                    // Everything not matched above goes to delegates with getData and a SUCCESS or
                    // ERROR code from success().
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        for (EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, cmd, notify.getData(),
                                    notify.success() ? Constans.SUCCESS : Constans.ERROR);
                    }
                }
            }

            @Override
            public void onResponse(int code) {
            }
        });

        // Reads the device info characteristic. Code 0 is parsed into EVBDeviceInfoModel. Any
        // other code gives each delegate ERROR_READ_DEVICE_INFO and leaves the link as it is, with
        // no reconnect or disconnect.
        bleClient.readCharacteristic(mac, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] value) {
                onRead(code, value);
            }

            public void onRead(int code, byte[] data) {
                if (code == 0) {
                    final EVBDeviceInfoModel info = new EVBDeviceInfoModel(mac, data);
                    EVBLog.i(TAG, info.toString());
                    // The delayed step runs 4000 ms later on the main thread. It looks up the
                    // session again, because disconnect may have removed it in the meantime.
                    mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            final DeviceSession dev = sessions.get(mac);
                            // Bus sessions skip the device state check and always run the bus salt
                            // flow.
                            if ((dev != null) && dev.isBus()) {
                                dev.getBusChannel().start(dev, new BusSaltFlow.Listener() {
                                    @Override
                                    public void onStep(int code) {
                                        // Only code 0 marks the session authorized. Delegates get
                                        // the code either way, before a reconnect is scheduled, so
                                        // a delegate that disconnects stops it.
                                        if (code == 0) {
                                            dev.setState(DeviceSession.STATE_AUTHORIZED);
                                        }
                                        List<EVBDelegate> dlgs = delegates.get(mac);
                                        if (dlgs != null) {
                                            for (EVBDelegate dlg : dlgs)
                                                dlg.onAuthoried(mac, code);
                                        }
                                        if (code != 0 && bleClient.isAutoReconnecting(mac)) {
                                            reconnect(mac, true);
                                        }
                                    }
                                });
                            } else if (info.getDeviceState() == EVBDeviceInfoModel.STATE_BINDED) {
                                if (dev != null) {
                                    // A bound device goes through startFromDid. Success only
                                    // authorizes the session; delegates get onAuthoried but no
                                    // onBinded, and no GPS address is sent.
                                    dev.getDirectChannel().startFromDid(dev, new SignFlow.StepListener() {
                                        @Override
                                        public void onStep(int code) {
                                            if (code == 0) {
                                                dev.setState(DeviceSession.STATE_AUTHORIZED);
                                            }

                                            List<EVBDelegate> dlgs = delegates.get(mac);
                                            if (dlgs != null) {
                                                for (EVBDelegate dlg : dlgs)
                                                    dlg.onAuthoried(mac, code);
                                            }
                                            if (code != 0 && bleClient.isAutoReconnecting(mac)) {
                                                reconnect(mac, true);
                                            }
                                        }
                                    });
                                }

                            } else if (info.getDeviceState() == EVBDeviceInfoModel.STATE_CAN_BIND) {
                                if (dev != null) {
                                    // A bindable device with a salt runs the full sign flow. On
                                    // code 0 the session is authorized and the GPS activation
                                    // address is sent. Each delegate gets onAuthoried and then
                                    // onBinded with the same code.
                                    if (!TextUtils.isEmpty(dev.getSalt())) {
                                        dev.getDirectChannel().start(dev, new SignFlow.StepListener() {
                                            @Override
                                            public void onStep(int code) {
                                                if (code == 0) {
                                                    dev.setState(DeviceSession.STATE_AUTHORIZED);
                                                    sendGpsActivationAddress(mac);
                                                }

                                                List<EVBDelegate> dlgs = delegates.get(mac);
                                                if (dlgs != null) {
                                                    for (EVBDelegate dlg : dlgs) {
                                                        dlg.onAuthoried(mac, code);
                                                        dlg.onBinded(mac, code);
                                                    }
                                                }
                                                if (code != 0 && bleClient.isAutoReconnecting(mac)) {
                                                    reconnect(mac, true);
                                                }
                                            }
                                        });
                                    } else {
                                        disconnect(mac);
                                        // 没有盐值时先断开，再向外部获取签名信息
                                        if (saltCallback != null) {
                                            // signCallback connects passively with the returned
                                            // values. Because disconnect has already removed the
                                            // session, that connect builds a new one. With no salt
                                            // callback set, the device simply stays disconnected.
                                            saltCallback.onGetSalt(mac, signCallback);
                                        }
                                    }

                                }

                            } else {
                                // Every other device state ends here. STATE_INITIA and
                                // STATE_BINDDING get their own codes, and any other state gets
                                // ERROR_READ_DEVICE_INFO.
                                int err = Constans.ERROR_READ_DEVICE_INFO;
                                if (info.getDeviceState() == EVBDeviceInfoModel.STATE_INITIA) {
                                    err = Constans.ERROR_DEVICE_INITIA;
                                } else if (info.getDeviceState() == EVBDeviceInfoModel.STATE_BINDDING) {
                                    err = Constans.ERROR_DEVICE_BINDDING;
                                }

                                List<EVBDelegate> dlgs = delegates.get(mac);
                                if (dlgs != null) {
                                    for (EVBDelegate dlg : dlgs)
                                        dlg.onError(mac, err);
                                }

                                // Delegates hear of the error first. Then the link is retried if
                                // the library is auto-reconnecting this MAC, or dropped.
                                if (bleClient.isAutoReconnecting(mac)) {
                                    reconnect(mac, true);
                                } else {
                                    disconnect(mac);
                                }
                            }
                        }
                    }, 4000);
                } else {
                    // A failed read only reports the error; the session stays in STATE_CONNECTED.
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null) {
                        for (EVBDelegate dlg : dlgs)
                            dlg.onError(mac, Constans.ERROR_READ_DEVICE_INFO);
                    }
                }
            }
        });
    }


    public void disconnectAll(){
        // Each MAC goes through disconnect, which empties sessions and removes every status
        // listener. Delegate lists stay registered.
        EVBLog.i(TAG, "断开所有蓝牙接连");
        // 遍历副本，disconnect 会从 sessions 中移除
        Iterator<String> it = new ArrayList<String>(sessions.keySet()).iterator();
        while (it.hasNext()){
            disconnect(it.next());
        }
    }

    public void disconnect (String mac){
        // Does nothing for a MAC without a session. The delegate list is kept, so the same
        // delegates hear about a later connect.
        if(sessions.containsKey(mac)) {
            EVBLog.i(TAG, "手动断开连接：" + mac);
            // The state change also takes the session off the StateNotifier.
            sessions.remove(mac).setState(DeviceSession.STATE_DISCONNECTED);
            bleClient.disconnect(mac);
            bleClient.removeConnectStatusListener(mac, connectStatusListener);
        }
    }

    /**
     * On a failed write, delegates get command 81 with a 3-byte array holding the mode in byte 1
     * and zeros elsewhere; mode 2 gives {0, 2, 0}.
     */
    public void setVoiceMode(String mac, final int mode){
        EVBLog.i(TAG, String.format("语音情景模式设置：%s 模式%d", mac, mode));
        bleClient.setVoiceMode(mac, mode, new BleWriteResponse() {
            public void onResponse(int code) {
                if (!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null && code != 0) {
                        byte[] data = new byte[3];
                        data[1] = (byte)mode;
                        for (EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(
                                    mac,
                                    81,
                                    data,
                                    Constans.ERROR);
                    }
                }
            }
        });
    }

    public void setBatteryInfo(String mac,
                               int percent,
                               int index,
                               float voltage,
                               String date) {
        EVBLog.i(TAG, String.format("设置电池信息：%s", mac));
        // Voltage is sent in tenths and truncated by the cast: 12.5 becomes 125, and 12.57 also
        // becomes 125.
        byte[] v = EVBUtils.shortToBytes((short)(voltage*10));
        // The fixed 17-byte layout is byte 0 (marks a write), percent, index, two voltage bytes, and
        // then up to 12 bytes of date text in the platform default charset. Longer text is cut
        // to fit the array.
        int length = 17;
        final byte[] data = new byte[length];
        data[0] = 1;
        data[1] = (byte)percent;
        data[2] = (byte)index;
        data[3] = v[0];
        data[4] = v[1];
        // A null or empty date leaves bytes 5 to 16 zero. A 10-byte text fills bytes 5 to 14 and
        // leaves 15 and 16 zero.
        if (!TextUtils.isEmpty(date)) {
            byte[] d = date.getBytes();
            for (int i=0; i<d.length && 5+i<length; i++)
                data[5+i] = d[i];
        }

        // A failed write gives delegates the same 17-byte payload under command 69.
        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 69, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(
                                            mac,
                                            69,
                                            data,
                                            Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * The day goes to the write as a short. Month, hour and minute are passed unchanged.
     */
    public void setBirthdayReminder(String mac, final int month, final int day, final int hour, final int minute){
        EVBLog.i(TAG, String.format("生日提醒设置：%s %d %d %d %d", mac, month, day, hour, minute));

        bleClient.setBirthdayReminder(mac, month, (short)day, hour, minute, new BleWriteResponse() {
            public void onResponse(int code) {
                if (!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if (dlgs != null && code != 0) {
                        // On failure, delegates get the request rebuilt as command 82 data: byte 0
                        // marks a write, then the month, the two day bytes, hour and minute.
                        byte[] v = EVBUtils.shortToBytes((short)day);
                        byte[] data = new byte[6];
                        data[0] = 1;
                        data[1] = (byte)month;
                        data[2] = v[0];
                        data[3] = v[1];
                        data[4] = (byte)hour;
                        data[5] = (byte)minute;

                        for (EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(
                                    mac,
                                    82,
                                    data,
                                    Constans.ERROR);
                    }
                }
            }
        });
    }

    /**
     * No duplicate check is made: adding the same delegate twice makes it receive every callback
     * twice.
     */
    public void addDelegate(String mac, EVBDelegate dlg){
        List<EVBDelegate> ls = delegates.get(mac);
        if (ls == null) {
            ls = new ArrayList<EVBDelegate>();
        }
        ls.add(dlg);
        delegates.put(mac, ls);
    }

    public void setBusMode(boolean busMode) {
        // Read only when a session is created; sessions already in the map keep the mode they were
        // built with.
        this.busMode = busMode;
    }

    public void setSaltCallback(IGetSaltCallback saltCallback) {
        // Asked only when a bindable device has no salt. If it is null, such a device is just
        // disconnected.
        this.saltCallback = saltCallback;
    }

    /**
     * Starts a firmware update of an authorized device; without a session for the MAC the update
     * fails at once.
     */
    public void updateFirmware(String mac, byte[] data, CallBack callback) {
        // Without a session the callback gets EVBUpdateStatusError and 0 at once. Otherwise the
        // session's update flow handles data and the callback, and it receives device replies only
        // while the session is authorized.
        DeviceSession dev = sessions.get(mac);
        if (dev == null) {
            callback.onCallBack(UpdateStatus.EVBUpdateStatusError, 0);
            return;
        }
        dev.getUpdateFlow().start(data, callback);
    }

    /**
     * 主动连接蓝牙
     * @param mac       蓝牙设备mac地址
     * @param salt      主动验签盐值
     * @param did       设备DID信息
     * @param sign      签名串
     * @param validation    签名码
     */
    public void connectDevice(String mac, String salt, String did, String sign, String validation){
        // Always connects actively. The -4 and -5 connect codes reach delegates as errors, other
        // failures as a disconnect.
        connectDevice(mac, true, salt, did, sign, validation);
    }

    /**
     * Called on failed connects, failed authorization and unusable device states, each time only
     * when the library is auto-reconnecting. The session is read before disconnect removes it, so
     * its sign info survives. After 2000 ms the connect therefore builds a new session with the
     * current busMode.
     */
    public void reconnect(final String mac, boolean active) {
        final DeviceSession dev = sessions.get(mac);
        disconnect(mac);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectDevice(mac, active, dev.getSalt(), dev.getDid(), dev.getSign(), dev.getValidation());
            }
        }, 2000);
    }

    /**
     * 设置智能断充电
     * @param mac   蓝牙设备mac地址
     * @param smart 是否打开智能断充电
     */
    public void setSmartCharge(String mac, boolean smart, byte chargingTime) {
        EVBLog.i(TAG, String.format("设置智能断充电：%s", mac));
        byte[] data;
        if (smart)
            data = new byte[] { 1, 1, chargingTime };
        else
            data = new byte[] { 1, 0 };

        // data is assigned in two branches, so it is not effectively final; val is the final copy
        // the inner class needs. Smart on with chargingTime 6 sends {1, 1, 6}, and off sends {1,
        // 0}.
        final byte[] val = data;
        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 68, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(
                                            mac,
                                            68,
                                            val,
                                            Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * 设置音效信息
     * @param mac 蓝牙设备mac地址
     * @param isOpen 是否使用音效，true代表使用
     */
    public void setSoundEffect(String mac, boolean isOpen, int effect, int level) {
        EVBLog.i(TAG, String.format("设置音效信息：%s", mac));
        // level is sent as a two-byte short in data[3] and data[4]. A value outside the short
        // range wraps when it is cast.
        byte[] v = EVBUtils.shortToBytes((short)level);
        // Byte 0 marks a write, byte 1 is 1 when isOpen is true and 0 otherwise, and byte 2 is the
        // effect number. With isOpen true and effect 3, the payload starts {1, 1, 3}.
        final byte[] data = new byte[5];
        data[0] = 1;
        data[1] = (byte)(isOpen? 1 : 0);
        data[2] = (byte)effect;
        data[3] = v[0];
        data[4] = v[1];

        // A failed write gives delegates the same payload under command 70.
        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 70, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(
                                            mac,
                                            70,
                                            data,
                                            Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * 连接蓝牙
     * @param mac       蓝牙设备mac
     * @param active      是否主动连接
     * @param salt      主动验签盐值
     * @param sign      签名串
     * @param did       设备DID信息
     * @param validation    签名码
     */
    public void connectDevice(String mac, boolean active, String salt, String did, String sign, String validation){
        // Code 0 is ignored here; the connected path runs from the status listener instead.
        this.connectDevice(mac, active,  salt, did, sign, validation, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                onConnect(code, data);
            }

            private void onConnect(int code, BleGattProfile profile) {
                // Any other failure ends this attempt: delegates hear of it and the session is
                // dropped, so the device is tried again rather than left stale.
                if (!handleBleError(mac, code) && code != 0 && sessions.containsKey(mac)) {
                    onDeviceDisconnected(mac);
                    if (bleClient.isAutoReconnecting(mac)) {
                        reconnect(mac, true);
                    } else {
                        disconnect(mac);
                    }
                }
            }
        });
    }

    /**
     * 解绑设备信息
     * @param mac   蓝牙设备mac
     */
    public void unbind(final String mac){
        EVBLog.i(TAG, "解绑：" + mac);
        // A failed write gives every delegate onUnBinded with ERROR. The device's unbind result
        // arrives later as a command 53 notification.
        bleClient.unbind(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onUnBinded(mac, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 设置语音包信息
     * @param mac 蓝牙设备mac
     * @param index 语音包序号
     */
    public void setVoicePack(String mac, final int index){
        EVBLog.i(TAG, String.format("设置语音包：%s %d", mac, index));
        bleClient.setVoicePack(mac, index, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        // On a failed write, the index converted by intToBytes goes to delegates
                        // under command 83.
                        byte[] data = EVBUtils.intToBytes(index);
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 83, data, Constans.ERROR);
                    }
                }
            }
        });
    }

    /**
     * Removes one occurrence of the delegate. An emptied list stays in the map, and the private
     * connectDevice skips it through its size check.
     */
    public void removeDelegate(String mac, EVBDelegate dlg){
        List<EVBDelegate> ls = delegates.get(mac);
        if (ls != null){
            ls.remove(dlg);
        }
    }

    /**
     * 寻车
     * @param mac   蓝牙设备mac
     */
    public void findCar(final String mac){
        EVBLog.i(TAG, "寻车：" + mac);
        // A failed write is reported as command 7 with null data.
        bleClient.findCar(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 7, null, Constans.ERROR);
                    }
                }
            }
        });
    }

    /**
     * 电门开关
     * @param mac 蓝牙设备mac
     * @param state 是否打开电门
     */
    public void setIgnition(final String mac, final int state){
        EVBLog.i(TAG, String.format("电门开关：%s %d", mac, state));
        // state is passed to the write unchanged. A failure is reported under -92 with null data.
        bleClient.setIgnition(mac, state, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, -92, null, Constans.ERROR);
                    }
                }
            }
        });
    }

    /**
     * 一键启动
     * @param mac 蓝牙设备mac
     */
    public void oneKeyStart(final String mac){
        EVBLog.i(TAG, "一键启动：" + mac);
        bleClient.oneKeyStart(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 10, null, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 设防
     * @param mac 蓝牙设备mac
     */
    public void armDevice(final String mac){
        EVBLog.i(TAG, "设防：" + mac);
        // Lock mode 1 is written, and a failure echoes {1} under command 3. Disarm and silent arm
        // below use the same command with 0 and 2.
        bleClient.setLockMode(mac, 1, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        byte[] data = new byte[1];
                        data[0] = 1;
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 3, data, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 撤防
     * @param mac 蓝牙设备mac
     */
    public void disarmDevice(final String mac){
        EVBLog.i(TAG, "撤防：" + mac);
        // Lock mode 0; a failure echoes {0} under command 3.
        bleClient.setLockMode(mac, 0, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        byte[] data = new byte[1];
                        data[0] = 0;
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 3, data, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 静默设防
     * @param mac 蓝牙设备mac
     */
    public void setSilentArm(final String mac){
        EVBLog.i(TAG, "静音设防：" + mac);
        // Lock mode 2; a failure echoes {2} under command 3.
        bleClient.setLockMode(mac, 2, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        byte[] data = new byte[1];
                        data[0] = 2;
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 3, data, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 开座桶
     * @param mac 蓝牙设备mac
     */
    public void openTrunk(final String mac){
        EVBLog.i(TAG, "开座桶：" + mac);
        // A failed write is reported as command 4 with null data.
        bleClient.openTrunk(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 4, null, Constans.ERROR);
                    }
                }
            }

        });
    }


    /**
     * 下发GPS激活地址
     * @param mac 蓝牙设备mac
     */
    public void sendGpsActivationAddress(final String mac){
        EVBLog.i(TAG, "下发GPS激活地址：" + mac);
        // Also called by the manager itself after the first successful bind of a bindable device.
        // A failure is reported as command 54.
        bleClient.sendGpsActivationAddress(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 54, null, Constans.ERROR);
                    }
                }
            }

        });

    }

    /**
     * 读取生日提醒
     * @param mac 蓝牙设备mac
     */
    public void readBirthdayReminder(final String mac){
        EVBLog.i(TAG, String.format("获取生日提醒：%s", mac));
        // A failure is reported under command 82 with the one-byte read marker {0}, so it can be
        // told apart from a failed setBirthdayReminder, whose byte 0 is 1.
        bleClient.readBirthdayReminder(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        byte[] data = new byte[1];
                        data[0] = 0;
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 82, data, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 读取语音包索引号
     * @param mac 蓝牙设备mac
     */
    public void readVoicePackIndex(final String mac){
        EVBLog.i(TAG, String.format("读取当前非预置语音包序号：%s", mac));
        // A failure is reported as command 84 with null data.
        bleClient.readVoicePackIndex(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 84, null, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 清除累计里程
     * @param mac 蓝牙设备mac
     */
    public void clearTotalMileage(final String mac){
        EVBLog.i(TAG, String.format("清除累计里程：%s", mac));
        // A failure is reported as command 8 with null data.
        bleClient.clearTotalMileage(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 8, null, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 追车报警
     * @param mac 蓝牙设备mac
     */
    public void trackAlarm(final String mac){
        EVBLog.i(TAG, String.format("追车报警：%s", mac));
        // A failure is reported as command 55 with null data.
        bleClient.trackAlarm(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if(!handleBleError(mac, code)) {
                    List<EVBDelegate> dlgs = delegates.get(mac);
                    if(dlgs != null && code != 0){
                        for(EVBDelegate dlg : dlgs)
                            dlg.onReceivedCommandResult(mac, 55, null, Constans.ERROR);
                    }
                }
            }

        });
    }

    /**
     * 读取智能充电数据
     * @param mac 蓝牙设备mac
     */
    public void readSmartChargeData(final String mac){
        EVBLog.i(TAG, String.format("读取智能充电数据：%s", mac));
        // A one-byte 0 payload on command 68 asks for data rather than setting it. The reply is
        // handled by the 69/82/70/68 branch of the notification routing.
        final byte[] data = new byte[1];
        data[0] = 0;

        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 68, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(mac, 68, data, Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * 读取电池信息
     * @param mac 蓝牙设备mac
     */
    public void readBatteryInfo(final String mac){
        EVBLog.i(TAG, String.format("读取电池信息：%s", mac));
        // Same read pattern as readSmartChargeData, on command 69.
        final byte[] data = new byte[1];
        data[0] = 0;

        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 69, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(mac, 69, data, Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * 读取音效设置信息
     * @param mac 蓝牙设备mac
     */
    public void readSoundEffectSettings(final String mac) {
        EVBLog.i(TAG, String.format("读取音效设置信息：%s", mac));
        // Same read pattern, on command 70.
        final byte[] data = new byte[1];
        data[0] = 0;

        bleClient.writeCharacteristic(
                mac,
                EVBUtils.writeCommand((byte) 70, data),
                new BleWriteResponse() {
                    public void onResponse(int code) {
                        if (!handleBleError(mac, code)) {
                            List<EVBDelegate> dlgs = delegates.get(mac);
                            if (dlgs != null && code != 0) {
                                for (EVBDelegate dlg : dlgs)
                                    dlg.onReceivedCommandResult(mac, 70, data, Constans.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * 查询附件音效控制器设备状态
     * @param mac 蓝牙设备mac
     */
    public void queryAccessoryStatus(final String mac) {
        EVBLog.i(TAG, String.format("查询附件音效控制器设备状态：%s", mac));
        // 读取附件音效控制器信息
        bleClient.queryAccessoryStatus(mac, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Only -4, -5 and other write failures are reported here. A reply comes as a
                // notification, through the pass-through branch unless a flow's command check
                // claims it first.
                dispatchCommandResult(mac, 98, null, code);
            }
        });
    }

    public boolean isConnected(String mac) {
        // A missing session counts as disconnected. STATE_AUTHORIZED also counts as connected,
        // since authorization only happens on a live link.
        DeviceSession dev = sessions.get(mac);
        int state = DeviceSession.STATE_DISCONNECTED;
        if (dev == null) {
            state = DeviceSession.STATE_DISCONNECTED;
        } else {
            state = dev.getState();
        }

        return ((state == DeviceSession.STATE_CONNECTED) || (state == DeviceSession.STATE_AUTHORIZED));
    }

    public boolean isAuthorized(String mac) {
        // True only for a session that reached STATE_AUTHORIZED through one of the flows; a lost
        // link resets the state to STATE_DISCONNECTED.
        DeviceSession dev = sessions.get(mac);
        int state = DeviceSession.STATE_DISCONNECTED;
        if (dev == null) {
            state = DeviceSession.STATE_DISCONNECTED;
        } else {
            state = dev.getState();
        }

        return (state == DeviceSession.STATE_AUTHORIZED);
    }

    /**
     * Extends EVBSignModel, so each session holds the MAC, salt, DID, sign, validation and bus
     * flag used for the connect and for any reconnect. It also owns the flows that run on that
     * link.
     */
    static class DeviceSession extends EVBSignModel {
        /**
         * Every session starts in STATE_DISCONNECTED. The status listener moves it to
         * STATE_CONNECTED, and a successful flow step moves it to STATE_AUTHORIZED.
         */
        public final static int STATE_DISCONNECTED = 3;
        public final static int STATE_CONNECTED = 1;
        public final static int STATE_AUTHORIZED = 2;
        int state;
        BleManager bleClient;
        SignFlow directChannel;
        BusSaltFlow busChannel;
        UpdateFlow updateFlow;
        /**
         * The shared StateNotifier that supplies phone state frames to authorized direct sessions.
         */
        StateNotifier stateNotifier;

        /**
         * Forwards every byte array it receives to this session's MAC as a phone-state frame.
         * Write results are ignored.
         */
        ValueCallBack<byte[]> writeCallback = new ValueCallBack<byte[]>() {
            @Override
            public void onCallBack(byte[] val) {
                bleClient.writePhoneState(getMac(), val, new BleWriteResponse() {
                    public void onResponse(int code) {
                    }
                });
            }
        };

        /**
         * The sign and update flows are built here. The bus flow is built only on first use.
         */
        public DeviceSession(BleManager client, Handler handler, boolean isBus, String mac, String salt, String did,
                             String sign, String validation) {
            super(isBus, mac, salt, did, sign, validation);
            bleClient = client;
            state = STATE_DISCONNECTED;
            directChannel = new SignFlow(mac, client, handler);
            updateFlow = new UpdateFlow(mac, client, handler);
            stateNotifier = StateNotifier.getInstance(client.getContext());
        }

        public int getState() {
            return state;
        }

        /**
         * For a direct session, entering STATE_AUTHORIZED subscribes writeCallback to phone state
         * changes, and any other state unsubscribes it. Bus sessions never subscribe.
         */
        public void setState(int state) {
            this.state = state;
            if (!isBus()) {
                if (DeviceSession.STATE_AUTHORIZED == state) {
                    // The current phone state is written at once, so the device does not have to
                    // wait for the next change.
                    writeCallback.onCallBack(stateNotifier.getState());
                    stateNotifier.addListener(writeCallback);
                } else {
                    stateNotifier.removeListener(writeCallback);
                }
            }
        }

        public SignFlow getDirectChannel() {
            return directChannel;
        }

        public BusSaltFlow getBusChannel() {
            // Uses the manager's main handler through the static instance, which exists because
            // only that manager creates sessions.
            if (busChannel == null) {
                busChannel = new BusSaltFlow(getMac(), bleClient, instance.mainHandler);
            }
            return busChannel;
        }

        public UpdateFlow getUpdateFlow() {
            return updateFlow;
        }
    }
}

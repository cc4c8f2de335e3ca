/*
 * Runs EVBHelper the way the app uses it, with a delegate registered for one MAC, against the bike
 * simulated by EBikeStandIn. That bike can push status, drop its link and record what the phone
 * sent. `start` builds the helper and a delegate that appends every callback to `events`. `heard`
 * clears that list, runs a request, advances the clock and joins what arrived, so each assertion
 * compares the exact callback sequence for one step. The tests cover sign-in (normal, bus mode,
 * salt supplied by a callback, failures), commands and their payloads, notifications and calls,
 * firmware update, Bluetooth being off, scanning and link loss.
 */
package com.elmetra.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.cylerel.molinks.AppTestBase;
import com.elmetra.ble.model.EVBCarModel;
import com.elmetra.ble.model.EVBSignModel;
import com.elmetra.ble.service.NotifyListenerService;
import com.elmetra.ble.service.PhoneReceiver;
import com.elmetra.ble.util.BleScanAndConnect;
import com.elmetra.ble.util.BleUuids;
import com.elmetra.ble.util.EvbBleManager;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.EBikeStandIn;
import com.inuker.bluetooth.library.search.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The BLE SDK as an app joins it (EVBHelper + EVBDelegate) against the bound stand-in bike ML20230008. */
public class EVBHelperTest extends AppTestBase {
    /**
     * The identity of the bound bike used by default. The valid sign is computed from SALT and
     * DID.
     */
    private static final String MAC = "C4:7F:51:0A:12:08", SALT = "8899AABBCCDDEEFF", DID = "4D4C2023000800A8";

    /**
     * Filled by the delegate from `start`. `heard` clears it before each request.
     */
    private final List<String> events = new ArrayList<>();
    private EVBHelper helper;

    /** First 16 bytes of HMAC-SHA256(key, salt || did), as the server signs. */
    static String sign(String key, String salt, String did) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(hex(key), "HmacSHA256"));
        hmac.update(hex(salt));
        StringBuilder s = new StringBuilder();
        for (byte b : Arrays.copyOf(hmac.doFinal(hex(did)), 16)) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    private static byte[] hex(String s) {
        // Two characters make one byte, so an odd-length string drops its last character.
        // Characters that are not hex make `parseInt` throw NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Before
    public void setUp() {
        // Runs before every test, ahead of any `start`.
        freshSdk();
    }

    /** The SDK as the app creates it; the delegate records what it hears and disconnects on a failed sign-in. */
    private void start() {
        helper = new EVBHelper(app());
        // The delegate is registered only for MAC, so callbacks for other addresses are not
        // recorded.
        helper.addEvbDelegate(MAC, new EVBDelegate() {
            public void onConnected(String mac) { events.add("connected"); }
            public void onDisconnected(String mac) { events.add("disconnected"); }
            public void onAuthoried(String mac, int code) {
                events.add("authoried " + code);
                // A non-zero sign-in code disconnects right away, so a failed sign-in ends the
                // link.
                if (code != 0) {
                    helper.disconnect(mac);
                }
            }
            public void onReadRSSI(String mac, int rssi, float distance) {
                events.add(String.format("rssi %d %.2f", rssi, distance));
            }
            public void onReceivedCommandResult(String mac, int cmd, byte[] data, int code) {
                events.add("cmd " + cmd + " " + Arrays.toString(data) + " " + code);
            }
            public void onCarServiceInfoChanged(String mac, EVBCarModel m) {
                events.add("car " + m.getLockState() + " " + m.getAcc() + " " + m.getVoiceModel() + " "
                        + m.getBattery());
            }
            public void onError(String mac, int code) { events.add("error " + code); }
            public void onBinded(String mac, int code) { events.add("binded " + code); }
            public void onUnBinded(String mac, int code) { events.add("unbinded " + code); }
        });
    }

    private EVBSignModel model(String did, String validation) throws Exception {
        // The sign is always built from the DID constant, not from the `did` argument. A model
        // with another did therefore carries a sign that does not match it.
        return new EVBSignModel(MAC, SALT, did, sign("18181818181818181818181818181818", SALT, DID), validation);
    }

    /** What the delegate hears within the time after the request. */
    private String heard(Runnable request, long ms) {
        // Clearing first ensures only this request's callbacks count. `idle(ms)` then lets the
        // simulated bike answer within that time.
        events.clear();
        request.run();
        idle(ms);
        return String.join("; ", events);
    }

    @Test
    public void boundBikeSignsInAndAnswersEveryCommand() throws Exception {
        start();
        EVBSignModel model = model(DID, "482913");
        // A successful sign-in gives connected, code 0, then command 85. The phone state sent
        // afterwards is five zero bytes.
        assertEquals("connected; authoried 0; cmd 85 null 0", heard(() -> helper.connect(model), 5000));
        assertArrayEquals(new byte[5], EBikeStandIn.lastPhoneState(MAC));
        assertTrue(helper.isConnected(MAC) && helper.isAuthoried(MAC));

        // The lock command answers as command 3. The pushed status then shows lock state 1 and
        // battery 80.
        assertEquals("cmd 3 null 0; car 1 0 0 80", heard(() -> {
            helper.requestLock(MAC);
            idle(200);
            EBikeStandIn.pushCarStatus(MAC);
        }, 200));
        // Mute and unlock are both reported as command 3.
        assertEquals("cmd 3 null 0; cmd 3 null 0", heard(() -> {
            helper.requestMute(MAC);
            helper.requestUnlock(MAC);
        }, 200));
        assertEquals("cmd 10 null 0; cmd -92 null 0; cmd 8 null 0; cmd 7 null 0; cmd 55 null 0; cmd 4 null 0; "
                + "cmd 81 null 0; cmd 83 null 0; cmd 84 [0, 0, 0, 7] 0; cmd 54 null 0", heard(() -> {
            helper.requestKeyStart(MAC);
            helper.requestAcc(MAC, 1);
            helper.requestClearMileage(MAC);
            helper.requestFind(MAC);
            helper.requestBikeAlarm(MAC);
            helper.requestOpenSeat(MAC);
            helper.requestVoiceModel(MAC, 2);
            helper.requestSetVoicePackage(MAC, 7);
            helper.requestGetVoicePackage(MAC);
            helper.despatchActiveAddr(MAC);
        }, 300));
        // The status now reflects the batch above: lock 0 after the unlock, acc 1 from
        // `requestAcc`, and voice model 2 from `requestVoiceModel`.
        assertEquals("car 0 1 2 80", heard(() -> EBikeStandIn.pushCarStatus(MAC), 100));
        // Each set answers [1] and each read echoes the stored fields. The sound effect 500
        // appears as 1,-12 (1*256+244), and the battery's 48.5 as 1,-27 (485 = 1*256+229).
        // "20240520" is its ASCII bytes, padded with zeros to 12.
        assertEquals("cmd 70 [1] 0; cmd 70 [0, 1, 3, 1, -12, 0] 0; cmd 68 [1] 0; cmd 68 [0, 1, 30, 0] 0; "
                + "cmd 82 [1] 0; cmd 82 [0, 5, 0, 20, 8, 30, 0] 0; cmd 69 [1] 0; "
                + "cmd 69 [0, 90, 2, 1, -27, 50, 48, 50, 52, 48, 53, 50, 48, 0, 0, 0, 0, 0] 0", heard(() -> {
            helper.requestSetSoundEffect(MAC, true, 3, 500);
            helper.requestReadSoundEffect(MAC);
            helper.requestSetAutoCharging(MAC, true, 30);
            helper.requestReadAutoCharging(MAC);
            helper.requestSetBirthday(MAC, 5, 20, 8, 30);
            helper.requestGetBirthday(MAC);
            helper.requestSetBattery(MAC, 90, 2, 48.5f, "20240520");
            helper.requestReadBattery(MAC);
        }, 300));
        // a battery text longer than its 12 bytes is cut to them
        assertEquals("cmd 69 [1] 0; cmd 69 [0, 90, 2, 1, -27, 50, 48, 50, 52, 45, 48, 53, 45, 50, 48, 84, 48, 0] 0",
                heard(() -> {
                    // Only the first 12 characters, "2024-05-20T0", are kept. That is why the read
                    // ends with 84 ('T') and 48 ('0') followed by a single zero.
                    helper.requestSetBattery(MAC, 90, 2, 48.5f, "2024-05-20T08:30");
                    helper.requestReadBattery(MAC);
                }, 300));
        // sound accessory state: part + volume (effects on) + voice chosen, then the SN
        assertTrue(heard(() -> helper.requestSoundEffectState(MAC), 100).startsWith("cmd 98 [-80, 77, 76, 50"));
        // The pushed RSSI of -60 is reported with the distance the SDK derives from it.
        assertEquals("rssi -60 0.28", heard(() -> EBikeStandIn.pushRssi(MAC, -60), 100));

        // With debug mode off, a command writes no EvbBleManager log. With it on, logs appear
        // again. The 200 ms idle lets both find commands finish before the disconnect.
        helper.setDebugMode(false);
        ShadowLog.clear();
        helper.requestFind(MAC);
        assertTrue(ShadowLog.getLogsForTag("EVBLog_EvbBleManager").isEmpty());
        helper.setDebugMode(true);
        helper.requestFind(MAC);
        assertFalse(ShadowLog.getLogsForTag("EVBLog_EvbBleManager").isEmpty());
        idle(200);

        helper.disconnect(MAC);
        assertFalse(helper.isConnected(MAC));
        // After a fresh sign-in, unbinding is reported with code 0. The bike's state then reads 3.
        assertEquals("connected; authoried 0; cmd 85 null 0; unbinded 0", heard(() -> {
            helper.connect(model);
            idle(5000);
            helper.unbind(MAC);
        }, 200));
        assertEquals(3, EBikeStandIn.state(MAC));
        helper.disconnectAll();
        // `disconnectAll` clears both the connection and the authorisation for this MAC.
        assertFalse(helper.isConnected(MAC) || helper.isAuthoried(MAC));
    }

    @Test
    public void busModeFromTheModelSignsInWithTheBusSaltStep() throws Exception {
        start();
        // the bike answers a salt other than its binding's with a failure
        assertEquals("connected; authoried 2", heard(() -> helper.connect(
                new EVBSignModel(true, MAC, "0011223344556677", DID, "00", "482913")), 5000));
        // Bus mode (the leading `true`) with the bike's own salt signs in. The same mode with
        // another salt got code 2 just above.
        EVBSignModel bus = new EVBSignModel(true, MAC, SALT, DID, "00", "482913");
        assertEquals("connected; authoried 0", heard(() -> helper.connect(bus), 5000));
        assertTrue(helper.isAuthoried(MAC));
        assertNull(EBikeStandIn.lastPhoneState(MAC)); // bus sessions send no phone state
    }

    @Test
    public void connectWaitingForBluetoothGoesThroughOnceItIsTurnedOn() throws Exception {
        // With Bluetooth off, `connect` reports error -3. The second step never calls `connect`
        // again: turning the adapter on and broadcasting STATE_ON is enough for the waiting
        // request to go through.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        EVBSignModel model = model(DID, "482913");
        assertEquals("error -3", heard(() -> helper.connect(model), 5000));
        assertEquals("connected; authoried 0; cmd 85 null 0", heard(() -> {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        }, 5000));
    }

    @Test
    public void phoneNotificationsAndRingingReachTheAuthorisedBike() throws Exception {
        start();
        helper.connect(model(DID, "482913"));
        idle(5000);
        NotifyListenerService service = Robolectric.buildService(NotifyListenerService.class).create().get();
        // Five notifications come from four packages, one of them posted twice. Each is added as
        // active before being posted to the service.
        String[] posted = {"com.android.phone", "com.android.mms", "com.tencent.mm", "com.tencent.mm",
                "com.tencent.mobileqq"};
        for (int i = 0; i < posted.length; i++) {
            StatusBarNotification sbn = new StatusBarNotification(posted[i], posted[i], i, null, 0, 0, 0,
                    new Notification(), Process.myUserHandle(), 0);
            shadowOf(service).addActiveNotification(sbn);
            service.onNotificationPosted(sbn, service.getCurrentRanking());
        }
        helper.setDebugMode(true);
        Intent idleCall = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // The idle broadcast is sent and also handled by a second PhoneReceiver instance. The
        // single log line checked below shows that only one listener reacts to the ringing that
        // follows.
        app().sendBroadcast(idleCall);
        idle();
        new PhoneReceiver().onReceive(app(), idleCall); // Android makes a new receiver for each broadcast
        ShadowLog.clear();
        shadowOf(app().getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle(1000);
        // The phone state bytes sent to the bike after the notifications and the ringing call.
        assertArrayEquals(new byte[]{1, 1, 2, 1, 1}, EBikeStandIn.lastPhoneState(MAC));
        assertEquals(1, ShadowLog.getLogsForTag("EVBLog_PhoneReceiver").size()); // one listener hears the call
    }

    @Test
    public void firmwareUpdateSendsEveryPacketInOrderThenCompletes() throws Exception {
        start();
        helper.connect(model(DID, "482913"));
        idle(5000);
        // 45 bytes with values 1..45, so the bytes the bike receives can be checked in order.
        byte[] firmware = new byte[45];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i + 1);
        }
        List<String> updates = new ArrayList<>();
        helper.requestUpdate(MAC, firmware, (status, percentage) -> updates.add(status + " " + percentage));
        // `offerUpdate` makes the bike accept the update. Progress is then reported at 0, 33 and
        // 66, and completes at 100.
        EBikeStandIn.offerUpdate(MAC);
        idle(2000);
        assertArrayEquals(firmware, EBikeStandIn.firmware(MAC));
        assertEquals("[EVBUpdateStatusProgress 0, EVBUpdateStatusProgress 33, EVBUpdateStatusProgress 66, "
                + "EVBUpdateStatusCompleted 100]", updates.toString());
    }

    @Test
    public void bikeWithoutSaltBindsWithTheSignDataTheAppSupplies() throws Exception {
        start();
        EVBSignModel model = model(DID, "482913");
        // The bike is first signed in, then unbound and disconnected, so the next connect finds it
        // without a salt.
        helper.connect(model);
        idle(5000);
        helper.unbind(MAC);
        idle(200);
        helper.disconnect(MAC);
        // The salt callback answers with the original model, which carries a valid salt and sign,
        // so the SDK can bind. The events show the SDK reconnecting before the sign-in and bind.
        helper.setSaltCallback((mac, callBack) -> callBack.onCallBack(model));
        assertEquals("connected; disconnected; connected; authoried 0; binded 0; cmd 85 null 0; cmd 54 null 0",
                heard(() -> helper.connect(
                new EVBSignModel(MAC, "", DID, "00", "482913")), 10000));
        // that connection was not asked to come back by itself
        assertEquals("disconnected", heard(() -> EBikeStandIn.disconnectLink(MAC), 12000));
    }

    @Test
    public void connectThatFailsLeavesNoStaleSession() throws Exception {
        start();
        EVBSignModel model = model(DID, "482913");
        try {
            // the bike is found, then out of range when the phone connects
            assertEquals("disconnected", heard(() -> {
                // EvbBleManager is called directly. After 200 ms the `bike.inrange` property puts
                // the bike out of reach. The `finally` block clears the property so it cannot
                // affect the later connect or other tests.
                EvbBleManager.getInstance(app()).connectDevice(MAC, false, SALT, DID, model.getSign(), "482913");
                idle(200);
                System.setProperty("bike.inrange", "none");
            }, 1000));
        } finally {
            System.clearProperty("bike.inrange");
        }
        // A normal connect afterwards succeeds fully, so the failed attempt left nothing in the
        // way.
        assertEquals("connected; authoried 0; cmd 85 null 0", heard(() -> helper.connect(model), 5000));
    }

    @Test
    public void requestsForTheSameBikeDuringAScanAllHearTheResult() {
        // The helper is created but not kept. The scans below use the static BleScanAndConnect.
        new EVBHelper(app());
        List<String> heard = new ArrayList<>();
        for (String caller : new String[]{"first", "second"}) {
            BleScanAndConnect.scanAndConnect(MAC, new BleScanAndConnect.ScanListener() {
                public void onNotFound(String key) { heard.add(caller + " not found"); }
                public void onFound(String key, SearchResult result) { heard.add(caller + " found"); }
            });
            idle(); // the scan has started
        }
        // Both callers for the same MAC are told once the bike is found, in the order they asked.
        idle(6000);
        assertEquals("[first found, second found]", heard.toString());
    }

    @Test
    public void failedSignInStepsAreReportedOnceWhenTheAppDisconnects() throws Exception {
        start();
        // a step answered with an error: wrong did (3), wrong sign (5); a write failing: validation too long (4)
        assertEquals("connected; authoried 3", heard(() -> helper.connect(
                new EVBSignModel(MAC, SALT, "4D4C2023000800FF", "00", "1")), 15000));
        assertEquals("connected; authoried 4", heard(() -> helper.connect(
                new EVBSignModel(MAC, SALT, DID, "00", "1234567890123456789")), 15000));
        assertEquals("connected; authoried 5", heard(() -> helper.connect(
                new EVBSignModel(MAC, SALT, DID, "00", "1")), 15000));
        // no reply within 20 s: the bike's notifications are lost after connecting
        EVBSignModel model = model(DID, "1");
        // One second after connecting, the control characteristic stops notifying. No reply
        // arrives, and after the 20 s limit sign-in ends with code 6. The window is 30 s to cover
        // that limit.
        assertEquals("connected; authoried 6", heard(() -> {
            helper.connect(model);
            idle(1000);
            new BluetoothClient(app()).unnotify(MAC, BleUuids.serviceUuid, BleUuids.controlCharUuid, code -> { });
        }, 30000));
    }

    @Test
    public void commandsOnALostLinkFailUnderTheirOwnCodeUntilTheBikeIsBack() throws Exception {
        start();
        helper.connect(model(DID, "482913"));
        idle(5000);
        // Once the link drops, each request fails with -1 under its own command code: 84 for the
        // voice package read and 3 for the lock. The lock failure carries [1].
        assertEquals("disconnected; cmd 84 null -1; cmd 3 [1] -1", heard(() -> {
            EBikeStandIn.disconnectLink(MAC);
            idle(100);
            helper.requestGetVoicePackage(MAC);
            helper.requestLock(MAC);
        }, 100));
        // Without any request, the SDK reconnects and signs in again within 12 s. This differs
        // from the callback-bound connection above, which stayed down.
        assertEquals("connected; authoried 0; cmd 85 null 0", heard(() -> { }, 12000));
    }
}

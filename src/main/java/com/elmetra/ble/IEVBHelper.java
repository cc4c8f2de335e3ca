/*
 * Defines the controls for EVB devices: delegate registration per did, connection through a sign
 * model, and per-device commands for locking, charging, sound, battery, reminders and firmware.
 * The command methods return void, so their outcomes come back through callbacks such as
 * EVBDelegate or CallBack.
 */
package com.elmetra.ble;

import com.elmetra.ble.model.EVBSignModel;

public interface IEVBHelper {
    void addEvbDelegate(String did, EVBDelegate delegate);

    /**
     * The delegate is passed along with did, so an implementation can unregister that particular
     * listener.
     */
    void removeEvbDelegate(String did, EVBDelegate delegate);

    void connect(EVBSignModel signModel);

    void disconnect(String did);

    boolean isConnected(String did);

    boolean isAuthoried(String did);

    void unbind(String did);

    void requestLock(String did);

    void requestUnlock(String did);

    void requestKeyStart(String did);

    void requestClearMileage(String did);

    void requestFind(String did);

    void requestBikeAlarm(String did);

    void requestOpenSeat(String did);

    void requestMute(String did);

    void requestAcc(String did, int acc);

    void requestVoiceModel(String did, int model);

    void requestSoundEffectState(String did);

    void requestSetSoundEffect(String did, boolean isOpen,int effectt,int level);

    void requestReadSoundEffect(String did);

    void requestSetVoicePackage(String did, int voiceid);

    void requestGetVoicePackage(String did);

    void requestSetAutoCharging(String did, boolean isOpen, int level);

    void requestReadAutoCharging(String did);

    void requestSetBirthday(String did,int month,int day,int hour,int minute);

    void requestGetBirthday(String did);

    /**
     * The date arrives as a String; percent, index and voltage travel beside it.
     */
    void requestSetBattery(String did,int percent, int index, float voltage, String date);

    void requestReadBattery(String did);

    /**
     * Sends firmware data to an authorized device as its update notifications ask for it.
     */
    void requestUpdate(String did, byte[] data, CallBack callback);

    /**
     * Supplies sign data for a device that can be bound but was connected without a salt.
     */
    void setSaltCallback(IGetSaltCallback callback);

    /**
     * The address is not tied to any did.
     */
    void despatchActiveAddr(String addr);

    void disconnectAll();

    void setDebugMode(boolean isDebug);

    /**
     * Call this when finished with the helper; in EVBHelper it unregisters the delegates that were
     * added through it.
     */
    void destroy();
}

/*
 * Wraps the EvbBleManager obtained from the application context and passes each IEVBHelper call on
 * to it, mostly with a did that names the target device. Delegates are registered with the manager
 * and also kept in a local map, so that destroy can unregister them later. A connection starts
 * from a sign model: bus mode is set first, then the sign fields go to connectDevice. Most request
 * methods forward a single call under a different name.
 */
package com.elmetra.ble;

import android.content.Context;

import com.elmetra.ble.model.EVBSignModel;
import com.elmetra.ble.util.EVBLog;
import com.elmetra.ble.util.EvbBleManager;

import java.util.HashMap;
import java.util.Map;

public class EVBHelper implements IEVBHelper {

    /**
     * Only the application context reaches the manager, so the Context given to the constructor,
     * such as an Activity, is not kept by this helper.
     */
    private EvbBleManager mEVBManager;
    /**
     * Holds one delegate per did; a second add for the same did replaces the entry, so destroy
     * only reaches the delegate added last.
     */
    private Map<String,EVBDelegate> mEVBHandlerMap = new HashMap<String,EVBDelegate>();
    
    public EVBHelper(Context context){
        mEVBManager = EvbBleManager.getInstance(context.getApplicationContext());
    }
    @Override
    public void addEvbDelegate(String did, EVBDelegate delegate) {
        mEVBHandlerMap.put(did,delegate);
        // The same did and delegate pair is removed from the manager before it is added, so
        // calling this twice with one pair registers it again rather than skipping the add.
        mEVBManager.removeDelegate(did,delegate);
        mEVBManager.addDelegate(did, delegate);
    }

    @Override
    public void removeEvbDelegate(String did, EVBDelegate delegate) {
        // The map entry goes by did alone, whatever delegate it held, but the manager removal
        // names the given delegate.
        mEVBHandlerMap.remove(did);
        mEVBManager.removeDelegate(did,delegate);
    }

    @Override
    public void connect(EVBSignModel model) {
        // setBusMode takes no did, so the mode is set on the manager as a whole just before
        // connectDevice is called.
        mEVBManager.setBusMode(model.isBus());
        mEVBManager.connectDevice(model.getMac(), model.getSalt(), model.getDid(), model.getSign(),
                model.getValidation());
    }

    @Override
    public void disconnect(String did) {
        mEVBManager.disconnect(did);
    }

    @Override
    public boolean isConnected(String did) {
        return mEVBManager.isConnected(did);
    }

    @Override
    public boolean isAuthoried(String did) {
        return mEVBManager.isAuthorized(did);
    }

    @Override
    public void unbind(String did) {
        mEVBManager.unbind(did);
    }

    @Override
    public void requestLock(String did) {
        // Lock is sent as arming the device; requestUnlock below sends disarming.
        mEVBManager.armDevice(did);
    }

    @Override
    public void requestUnlock(String did) {
        mEVBManager.disarmDevice(did);
    }

    @Override
    public void requestKeyStart(String did) {
        mEVBManager.oneKeyStart(did);
    }

    @Override
    public void requestClearMileage(String did) {
        mEVBManager.clearTotalMileage(did);
    }

    @Override
    public void requestFind(String did) {
        mEVBManager.findCar(did);
    }

    @Override
    public void requestBikeAlarm(String did) {
        mEVBManager.trackAlarm(did);
    }

    @Override
    public void requestOpenSeat(String did) {
        // Opening the seat is sent as openTrunk, and requestMute below as setSilentArm.
        mEVBManager.openTrunk(did);
    }

    @Override
    public void requestMute(String did) {
        mEVBManager.setSilentArm(did);
    }

    @Override
    public void requestAcc(String did, int acc) {
        mEVBManager.setIgnition(did,acc);
    }

    @Override
    public void requestVoiceModel(String did, int model) {
        mEVBManager.setVoiceMode(did,model);
    }

    @Override
    public void requestSoundEffectState(String did) {
        // The sound effect state is read through the accessory status query.
        mEVBManager.queryAccessoryStatus(did);
    }

    @Override
    public void requestSetSoundEffect(String did, boolean isOpen,int effectt, int level) {
        mEVBManager.setSoundEffect(did,isOpen,effectt,level);
    }

    @Override
    public void requestReadSoundEffect(String did) {
        mEVBManager.readSoundEffectSettings(did);
    }

    @Override
    public void requestSetVoicePackage(String did, int voiceid) {
        mEVBManager.setVoicePack(did,voiceid);
    }

    @Override
    public void requestGetVoicePackage(String did) {
        mEVBManager.readVoicePackIndex(did);
    }

    @Override
    public void requestSetAutoCharging(String did, boolean isOpen, int level) {
        // The int level is narrowed to a byte, so values outside -128..127 wrap; for example 300
        // is sent as 44.
        mEVBManager.setSmartCharge(did,isOpen,(byte)level);
    }

    @Override
    public void requestReadAutoCharging(String did) {
        mEVBManager.readSmartChargeData(did);
    }

    @Override
    public void requestSetBirthday(String did, int month, int day, int hour, int minute) {
        mEVBManager.setBirthdayReminder(did,month,day,hour,minute);
    }

    @Override
    public void requestGetBirthday(String did) {
        mEVBManager.readBirthdayReminder(did);
    }

    @Override
    public void requestSetBattery(String did, int percent, int index, float voltage, String date) {
        // The date string is passed on as given, with no parsing here.
        mEVBManager.setBatteryInfo(did,percent,index,voltage,date);
    }

    @Override
    public void requestReadBattery(String did) {
        mEVBManager.readBatteryInfo(did);
    }

    @Override
    public void requestUpdate(String did, byte[] data, CallBack callback) {
        // The data and the callback are handed to the manager, and the callback later receives a
        // status and a percentage.
        mEVBManager.updateFirmware(did, data, callback);
    }

    @Override
    public void setSaltCallback(IGetSaltCallback callback) {
        mEVBManager.setSaltCallback(callback);
    }

    @Override
    public void despatchActiveAddr(String addr) {
        // This address is tied to no did and goes to sendGpsActivationAddress.
        mEVBManager.sendGpsActivationAddress(addr);
    }

    @Override
    public void disconnectAll() {
        mEVBManager.disconnectAll();
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // EVBLog.init is a static call, so the setting is not tied to this helper instance.
        EVBLog.init(isDebug);
    }

    @Override
    public void destroy() {
        // destroy only unregisters delegates from the manager; it calls no disconnect and leaves
        // the map filled.
        for(String did : mEVBHandlerMap.keySet()){
            EVBDelegate delegate = mEVBHandlerMap.get(did);
            mEVBManager.removeDelegate(did,delegate);
        }
    }
}

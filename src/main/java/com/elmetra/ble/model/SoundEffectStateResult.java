/*
 * Holds a sound-effect capability state and an sn string. Each has-method checks one position of
 * the state value through EVBUtils.binaryToByte: 0 part, 1 external amp, 2 volume, 3 voice select
 * and 4 download.
 */
package com.elmetra.ble.model;

import com.elmetra.ble.util.EVBUtils;

public class SoundEffectStateResult {
    private String sn;
    private int state;
    /**
     * A state outside the byte range is truncated by the (byte) cast in the has-methods.
     */
    public SoundEffectStateResult(int state, String sn) {
        this.state = state;
        this.sn = sn;
    }

    public SoundEffectStateResult(byte[] bytes) {
        // The state byte is stored sign-extended, for example 0x9F becomes -97. The (byte) cast in
        // each has-method restores the original bits.
        this.state = bytes[0];
        // A single-byte array leaves sn null. An empty array throws at bytes[0].
        if (bytes.length > 1) {
            byte[] sn = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, sn, 0, sn.length);
            // The remaining bytes are decoded with the platform default charset.
            this.sn = new String(sn);
        }
    }

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    /**
     * 是否有音效自动包
     *
     * @return true 可以下载
     */
    public boolean hasVoiceDownload() {
        return EVBUtils.binaryToByte((byte) state, 4) == 1;
    }

    /**
     * 是否有音量调整
     *
     * @return true 有音量调整，false 没有音量调整
     */
    public boolean hasVolumeControl() {
        return EVBUtils.binaryToByte((byte) state, 2) == 1;
    }

    /**
     * 是否有语音选择
     *
     * @return true 有语音选择，false 没有
     */
    public boolean hasVoiceSelect() {
        return EVBUtils.binaryToByte((byte) state, 3) == 1;
    }

    /**
     * 是否有外接功放
     *
     * @return true 有外接功放，false 没有
     */
    public boolean hasExternalAmp() {
        return EVBUtils.binaryToByte((byte) state, 1) == 1;
    }

    /**
     * 否有 防盗大灯/语音播报/防盗提醒
     *
     * @return ture 支持这些，false 不支持
     */
    public boolean hasPart() {
        return EVBUtils.binaryToByte((byte) state, 0) == 1;
    }
}

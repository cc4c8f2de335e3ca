package com.elmetra.ble.util;

/**
 * Stages of a firmware update reported to callers.
 */
public enum UpdateStatus {
    EVBUpdateStatusStart,/*升级开始*/
    EVBUpdateStatusProgress, /*升级进行中*/
    EVBUpdateStatusCompleted, /*升级完成*/
    EVBUpdateStatusError, /*升级失败*/
}

/*
 * Integer result codes shared across the BLE layer: 0 for success, negative values for general and
 * platform failures, 2 to 14 for the binding process, and a separate unbind set. The groups reuse
 * the same numbers, so a code only means something together with the operation that returned it.
 */
package com.elmetra.ble.constans;

public class Constans {
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int ERROR_BLE_NOT_SUPPORTED = -2;
    public static final int ERROR_BLUETOOTH_DISABLED = -3;
    // 绑定过程错误
    public static final int ERROR_WRITE_SALT = 2;
    public static final int ERROR_WRITE_DID = 3;
    public static final int ERROR_WRITE_VALIDATION = 4;
    public static final int ERROR_WRITE_SIGN = 5;
    public static final int ERROR_TIMEOUT = 6;
    public static final int ERROR_EVB_TYPE = 7;
    /** 获取设备信息错误 */
    public static final int ERROR_READ_DEVICE_INFO = 8;
    /** 绑定失败 */
    public static final int BIND_ERROR = 10;
    /** 解绑失败 */
    public static final int ERROR_EVB_UNBIND = 11;
    public static final int ERROR_DEVICE_INITIA = 13;
    public static final int ERROR_DEVICE_BINDDING = 14;

    /**
     * Unbind codes 1 to 7 share values with the binding codes above. For example, 2 is both
     * ERROR_WRITE_SALT and ERROR_UNBIND_MATCH_CODE, so callers must know which operation they are
     * handling.
     */
    public static final int ERROR_UNBIND_485_CONNECT = 1;
    public static final int ERROR_UNBIND_MATCH_CODE = 2; //解绑时密钥错误
    public static final int ERROR_UNBIND_TIMEOUT = 3;
    public static final int ERROR_UNBIND_ACC_CLOSE = 4;
    public static final int ERROR_UNBIND_CLEAN = 5;
    public static final int ERROR_UNBIND_VERIFY = 6;
    public static final int ERROR_UNBIND_ELSE = 7;
    public static final int ERROR_UNBIND_NO_RESPONSE = 40;


}

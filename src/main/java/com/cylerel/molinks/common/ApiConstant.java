/*
 * Holds the base server URL, a resource host, the endpoint paths that BaseRequest appends to
 * SERVER, a bucket name and the state codes read back from the lock. Each path starts with '/' and
 * the default SERVER has no trailing slash, so plain concatenation such as SERVER + LOGIN gives a
 * full URL.
 */
package com.cylerel.molinks.common;

public class ApiConstant {
    /**
     * Read once when the class loads, so a molinks.server system property must be set before first
     * use to replace the default base URL.
     */
    public static final String SERVER = System.getProperty("molinks.server", "http://203.0.113.10:8989");
    public static final String RES_SERVER = "http://assets.storage-bucket.example/";

    /**
     * Paths only; the (methodName, listener) constructor of BaseRequest joins one to SERVER, so
     * "/User/Login" is posted to SERVER followed by that path.
     */
    public static final String REGISTER = "/User/Register";
    public static final String SEND_CODE = "/Common/SendVerifyCode";
    public static final String LOGIN = "/User/Login";
    public static final String REFRESH = "/User/Refresh";
    public static final String CHANGE_PHONE = "/User/ChangeMobile";
    public static final String GET_ELECTIRC_MOBILE_RECORD = "/Electrombile/GetElectrombileRecord";
    public static final String GET_ELECTIRC_INFO = "/Electrombile/GetElectrombile";
    public static final String GET_ELECTIRC_STATISTICS = "/Electrombile/GetElectircStatistics";
    public static final String GET_ELECTRIC_RECORD = "/Electrombile/GetElectricRecord";
    public static final String FEED_BACK = "/User/Feedback";
    public static final String BIND_ELECTRMOBILE = "/Electrombile/BindElectrombile";
    public static final String DO_UNLOCK = "/Electrombile/DoUnlock";
    public static final String DO_LOCK = "/Electrombile/DoLock";
    public static final String PUSH_SETTING = "/Settings/PushSettings";
    public static final String HI_SETTING = "/Settings/HiQPictureSettings";
    public static final String LANGUAGE_SETTING = "/Settings/LanguageSettings";
    public static final String CHANGE_PAS = "/User/ChangePassword";
    public static final String FIND_PAS = "/User/FindPassword";
    public static final String LOGIN_OUT = "/User/Logout";
    public static final String OSS_TOKEN = "/Common/GetOssToken";
    public static final String CHANGE_USRINFO = "/User/ChangeProfile";
    public static final String NOTICATION_MESSAGE = "/Notification/GetNotifyMessage";

    public static final String BUCKET_NAME = "molinks";

    //从电子锁返回来的信息用
    public static final int STATE_LOCK = 1;     //上锁
    public static final int STATE_UNKNOWN = 0;  //未知状态
    public static final int STATE_UNLOCK = 2;   //解锁
    /**
     * BINDED and ACTIVATED reuse the values 1 and 2 of LOCK and UNLOCK, so a code only has meaning
     * together with the field it was read from.
     */
    public static final int STATE_BINDED = 1;   //绑定
    public static final int STATE_ACTIVATED = 2; //激活
    /**
     * More endpoint paths, used the same way as those above.
     */
    public static final String GET_ACTIVATE_INFO = "/Electrombile/GetSign";
    public static final String GET_ELECTRMOBILE_STATITICS = "/Electrombile/GetElectrombileStatitics";;

}

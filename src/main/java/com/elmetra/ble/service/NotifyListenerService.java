/*
 * Listens to status-bar notifications and reacts whenever one from a recognised phone, SMS or chat
 * package is posted or removed. It recounts the active notifications of that package group and
 * hands StateNotifier a type code (0 for phone, 1 for SMS, 2 and 3 for the two chat groups)
 * together with the count. Both notification callbacks lead into updateNotify, so each report
 * comes from a fresh getActiveNotifications snapshot rather than a running tally. Static helpers
 * let the app check whether the listener is enabled, open the system settings page and force the
 * system to rebind. The static isRunning flag is true from onCreate until onDestroy.
 */
package com.elmetra.ble.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.elmetra.ble.flow.StateNotifier;
import com.elmetra.ble.notification.NotificationListenerPackages;
import com.elmetra.ble.util.EVBLog;

import java.util.Arrays;

public class NotifyListenerService extends NotificationListenerService {

    private static final String TAG = "NotifyListenerService";
    /**
     * Package names that updateNotify sorts into four groups. Names in one group are counted
     * together, so a notification from any of the four SMS packages adds to the same type-1 count.
     */
    private static final String PACKAGE_MMS = "com.android.mms";
    private static final String PACKAGE_GOOGLE_SMS = "com.google.android.apps.messaging";
    private static final String PACKAGE_SAMSUNG_SMS = "com.samsung.android.messaging";
    private static final String PACKAGE_SMS = "com.android.sms";
    private static final String PACKAGE_PHONE = "com.android.phone";
    private static final String PACKAGE_PHONE_NOTIFY = "com.android.server.telecom";
    private static final String PACKAGE_PHONE_DIALER = "com.android.dialer";
    private static final String PACKAGE_PHONE_INCALLUI = "com.android.incallui";
    private static final String PACKAGE_GOOGLE_PHONE_DIALER = "com.google.android.dialer";
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_QQLITE = "com.tencent.qqlite";

    /**
     * Set in onCreate and cleared in onDestroy. It is static so callers can ask whether an
     * instance is alive without holding one.
     */
    private static boolean isRunning = false;

    /**
     * Counts active notifications posted by these packages together; returns 0 when the system
     * returns null or an empty array.
     */
    private int getNotificationCount(String... pkgs) {
        int count = 0;
        final StatusBarNotification[] activeNotifications = getActiveNotifications();

        if (activeNotifications != null && activeNotifications.length > 0) {
            for (StatusBarNotification sbt : activeNotifications) {
                if (Arrays.asList(pkgs).contains(sbt.getPackageName())) {
                    count ++;
                }
            }
        }

        return count;
    }

    /**
     * Counts the same way as getNotificationCount, but with the five phone package names fixed in
     * the code. A null or empty array yields 0.
     */
    private int getPhoneNotificationCount() {
        int count = 0;
        final StatusBarNotification[] activeNotifications = getActiveNotifications();

        if (activeNotifications != null) {
            for (StatusBarNotification sbt : activeNotifications) {
                String pkg = sbt.getPackageName();
                if (PACKAGE_PHONE.equals(pkg)
                        || PACKAGE_PHONE_NOTIFY.equals(pkg)
                        || PACKAGE_PHONE_DIALER.equals(pkg)
                        || PACKAGE_PHONE_INCALLUI.equals(pkg)
                        || PACKAGE_GOOGLE_PHONE_DIALER.equals(pkg)) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * True when this app's own package name appears in the set of listener packages that
     * NotificationListenerPackages returns.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationListenerPackages.getListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Opens the system notification-access screen. The Settings constant exists only from API 22,
     * so older releases pass the same action as a literal string. NEW_TASK is needed because the
     * context may not be an Activity. Any failure to start the activity is only printed.
     */
    public static void openNotificationListenSettings(Context context) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先禁用再启用组件，使系统重新绑定通知监听服务
     */
    public static void toggleNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the app process alive across both state changes.
        pm.setComponentEnabledSetting(new ComponentName(context, NotifyListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, NotifyListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Sorts the notification by its package. For the four known groups it recounts every active
     * notification of that group and pushes (type, count) to StateNotifier; any other package
     * returns before StateNotifier is touched. Because the count is recomputed, the same method
     * serves both posting and removal. For example, three active notifications spread over two SMS
     * packages report type 1 with count 3.
     */
    private void updateNotify(StatusBarNotification sbn) {
        final String pkg = sbn.getPackageName();
        EVBLog.d(TAG, pkg);

        int type;
        int count;
        if (PACKAGE_PHONE.equals(pkg) || PACKAGE_PHONE_NOTIFY.equals(pkg)
                || PACKAGE_PHONE_DIALER.equals(pkg) || PACKAGE_PHONE_INCALLUI.equals(pkg)
                || PACKAGE_GOOGLE_PHONE_DIALER.equals(pkg)) { // phone
            count = getPhoneNotificationCount();
            EVBLog.d(TAG, pkg + " " + count);
            type = 0;
        } else if (PACKAGE_SMS.equals(pkg) || PACKAGE_MMS.equals(pkg)
                || PACKAGE_GOOGLE_SMS.equals(pkg) || PACKAGE_SAMSUNG_SMS.equals(pkg)) {
            count = getNotificationCount(PACKAGE_SMS, PACKAGE_MMS, PACKAGE_GOOGLE_SMS, PACKAGE_SAMSUNG_SMS);
            EVBLog.d(TAG, pkg + " " + count);
            type = 1;
        } else if (PACKAGE_WEIXIN.equals(pkg)) {
            count = getNotificationCount(pkg);
            EVBLog.d(TAG, pkg + " " + count);
            type = 2;
        } else if (PACKAGE_QQ.equals(pkg) || PACKAGE_QQLITE.equals(pkg)) {
            count = getNotificationCount(PACKAGE_QQ, PACKAGE_QQLITE);
            EVBLog.d(TAG, pkg + " " + count);
            type = 3;
        } else {
            return;
        }

        StateNotifier.getInstance(this).setState(type, count);
    }

    @Override
    public void onCreate() {
        isRunning = true;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // requestRebind exists only from API 24, so on older releases the component is toggled
        // when the service is destroyed, to make the system bind it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            toggleNotificationListenerService(this);
        }
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        // On API 24 and later, asks the system to reconnect this listener after a disconnect. This
        // takes the place of the toggle that onDestroy does on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(this, NotifyListenerService.class));
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        updateNotify(sbn);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        updateNotify(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        // Calling super likewise forwards to the one-argument removal callback, which runs
        // updateNotify.
        super.onNotificationRemoved(sbn, rankingMap);
    }
}

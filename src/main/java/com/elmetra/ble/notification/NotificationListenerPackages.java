package com.elmetra.ble.notification;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

/** this class get the package names having the notification listener service enabled. */
public class NotificationListenerPackages {
    private static final Object listenerLock = new Object();
    /**
     * we cache the setting value and the packages names, and only parse again when the setting value changes.
     */
    private static String cachedSettingValue;
    private static Set<String> cachedPackages = new HashSet<>();

    /**
     * get Package Names configured in notification listener service.
     *
     * @param context the context
     * @return the notification listener packages
     */
    public static Set<String> getListenerPackages(Context context) {
        // The setting is read outside the lock so the content resolver query never blocks other
        // callers; only the cache check and rebuild are guarded.
        String settingsValue = Settings.Secure.getString(context.getContentResolver(),
            "enabled_notification_listeners");
        synchronized (listenerLock) {
            // A null setting keeps the previous cache, so the last known packages are returned
            // rather than an empty set.
            if (settingsValue != null && !settingsValue.equals(cachedSettingValue)) {
                String[] flatValues = settingsValue.split(":");
                // A new set is assigned instead of clearing the old one, so a set already handed
                // to a caller is not emptied by a later rebuild.
                cachedPackages = new HashSet<>(flatValues.length);
                for (String s : flatValues) {
                    // Entries that cannot be parsed as a component name yield null and are
                    // skipped.
                    ComponentName componentName = ComponentName.unflattenFromString(s);
                    if (componentName != null) {
                        cachedPackages.add(componentName.getPackageName());
                    }
                }
                cachedSettingValue = settingsValue;
            }
            return cachedPackages;
        }
    }
}

/*
 * An empty screen class that adds nothing to the base Activity.
 */
package com.cylerel.molinks.ui.notification;

import android.app.Activity;

public class NotificationActivity extends Activity {
}

package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.cylerel.molinks.ui.main.MainActivity;
import com.cylerel.molinks.ui.main.fragment.TopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartupTest extends AppTestBase {

    @Test
    public void startsToTheMainScreenLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoLinksApplication application = (MoLinksApplication) RuntimeEnvironment.getApplication();
        assertFalse(application.isLogin());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.first));
        assertEquals("0", ((TextView) activity.findViewById(R.id.txt_battery_percent)).getText().toString());
    }
}

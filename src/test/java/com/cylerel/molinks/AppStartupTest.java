/*
 * Checks the first screen for a user who is not logged in, and the buttons of the picture-source
 * dialog.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cylerel.molinks.dialog.SelectPictureDialogUtil;
import com.cylerel.molinks.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AppStartupTest extends AppTestBase {

    @Test
    public void startsToTheMainScreenLoggedOut() {
        // Opened without any login, the main screen must still hold the fragment in R.id.first and
        // show the btn_buttery button.
        MainActivity activity = open(MainActivity.class);
        assertFalse(app().isLogin());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.first));
        assertTrue(activity.findViewById(R.id.btn_buttery).isShown());
    }

    @Test
    public void selectPictureDialogReachesTheListenerAndCancels() {
        MainActivity activity = open(MainActivity.class);
        final List<Integer> clicked = new ArrayList<>();
        SelectPictureDialogUtil.getInstance().show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        // Robolectric records the dialogs it shows, so the util's dialog is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.from_camera).performClick();
        dialog.findViewById(R.id.from_photo).performClick();
        // Both picture buttons reach the listener, in the order they were clicked; only the cancel
        // button is then expected to close the dialog.
        assertEquals(2, clicked.size());
        assertEquals(R.id.from_camera, (int) clicked.get(0));
        assertEquals(R.id.from_photo, (int) clicked.get(1));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}

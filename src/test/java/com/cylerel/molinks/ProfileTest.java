/*
 * Drives the profile, avatar and feedback screens through Robolectric and checks both what the UI
 * shows and what the `server` object from the base class has stored. Most tests log in with
 * `logIn`, open a screen with `open`, act through `type` and `click`, and then read the toast, the
 * started activity or the server's copy of the data. The two avatar tests share two helpers:
 * `openEditor` sets up Fresco for the JVM before the editor exists, and `pickAvatar` hands a
 * generated image back through the chooser's result. The upload failure test first sets the
 * `molinks.oss` system property to an address that cannot be reached.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.edituserinfo.EditUserInfoActivity;
import com.cylerel.molinks.ui.feedback.FeedBackActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.cylerel.molinks.ui.setting.SettingActivity;
import com.cylerel.molinks.ui.user.UserActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The user centre, profile and avatar, and feedback. */
public class ProfileTest extends AccountTestBase {

    @Test
    public void editedNamesAreSavedAndShownInTheUserCentre() {
        // The same password is used for the UI login and later for `serverLogin`, which reads the
        // profile back from the server.
        String mobile = freshUser("abc123").getMobile();
        logIn(mobile, "abc123");
        EditUserInfoActivity edit = open(EditUserInfoActivity.class);
        type(edit, R.id.et_nickname, "阿飞");
        type(edit, R.id.et_real_name, "张飞");
        // `toastOf` clicks the button and returns the toast that follows. A success toast together
        // with `isFinishing` shows the save finished before the screen closed.
        assertEquals(edit.getString(R.string.tips_edit_userinfo_success), toastOf(edit, R.id.btn_post));
        assertTrue(edit.isFinishing());
        // The names are read back through `serverLogin`, not from the app's memory, so the check
        // proves they reached the server.
        UserInfo saved = serverLogin(mobile, "abc123");
        assertEquals("阿飞", saved.getNickName());
        assertEquals("张飞", saved.getRealName());
        // A newly opened user centre must show the nickname, not the real name.
        assertEquals("阿飞", text(open(UserActivity.class), R.id.txt_username));
    }

    /**
     * Native graphics mode gives real pixel storage and PNG encoding and decoding, which the size
     * and colour checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsCroppedUploadedAndSaved() throws IOException {
        String mobile = freshUser("abc123").getMobile();
        logIn(mobile, "abc123");
        EditUserInfoActivity edit = openEditor();
        assertEquals(edit.getString(R.string.tips_edit_usericon_success), pickAvatar(edit));

        // The avatar key kept in the app's user info must equal the server's record and name an
        // object the server holds.
        String key = app().getUserInfo().getAvatar();
        assertEquals(key, serverLogin(mobile, "abc123").getAvatar());
        byte[] stored = server.object(key);
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The source image is 40x20. A square crop of height 20, stored at 960x960, means the crop
        // was also scaled up by a factor of 48.
        assertEquals(960, avatar.getWidth());
        assertEquals(960, avatar.getHeight());
        // Pixel (5,5) of the 960 square maps back to about x=10.1 in the source, which is inside
        // the green columns 10..29. A crop taken from the blue left edge would fail this test. The
        // thresholds leave room for blur from scaling.
        int corner = avatar.getPixel(5, 5);
        assertTrue(Color.green(corner) > 200 && Color.blue(corner) < 60);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedAvatarUploadIsShownAndTheAvatarCanBePickedAgain() throws IOException {
        logIn(freshUser("abc123").getMobile(), "abc123");
        // Port 1 on localhost refuses the connection, so the upload fails. The property is set
        // before the editor opens.
        System.setProperty("molinks.oss", "http://localhost:1");
        EditUserInfoActivity edit = openEditor();
        assertEquals(edit.getString(R.string.error_updateUserIco), pickAvatar(edit));
        // After the error the avatar view accepts clicks again, so the user can pick another
        // image.
        assertTrue(edit.findViewById(R.id.img_user_head).isClickable());
    }

    /**
     * Fresco is set up before the editor is opened, so the editor's image loading uses this
     * buffer-memory configuration.
     */
    private EditUserInfoActivity openEditor() {
        // No native code on the JVM: Fresco keeps the images' bytes in Java buffers.
        Fresco.initialize(app(),
                ImagePipelineConfig.newBuilder(app()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        return open(EditUserInfoActivity.class);
    }

    /** The user picks a 40x20 image (blue sides, a green square in the middle, which the 1:1 crop keeps); the toast that follows. */
    private static String pickAvatar(EditUserInfoActivity edit) throws IOException {
        Bitmap picked = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        // Columns 10..29 at full height form a 20x20 square centred in the 40-wide image. That
        // square is exactly what a centred 1:1 crop keeps.
        for (int x = 10; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                picked.setPixel(x, y, Color.GREEN);
            }
        }
        // The image is written to the app's cache directory so that a file Uri can be returned as
        // the picker's result.
        File file = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(edit, R.id.img_user_head);
        // Clicking the avatar starts a chooser for a result. The intent it wraps must be a
        // GET_CONTENT request.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // `toastAfter` delivers the picked file as an OK result and returns the toast shown
        // afterwards. That toast reflects the whole crop, upload and save.
        return toastAfter(() -> shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file))));
    }

    @Test
    public void feedbackIsKeptByTheServerAndEmptyTextRefused() {
        logIn(freshUser("abc123").getMobile(), "abc123");
        FeedBackActivity feedback = open(FeedBackActivity.class);
        // Text made only of spaces counts as empty and is refused before anything is sent.
        type(feedback, R.id.et_problems_input, "   ");
        assertEquals(feedback.getString(R.string.feedback_content_empty), toastOf(feedback, R.id.btn_post));
        // the form body keeps every character of the text
        String content = "刹车有异响 & 1+1=2 100% " + System.nanoTime();
        type(feedback, R.id.et_problems_input, content);
        assertEquals(feedback.getString(R.string.tips_feedback_success), toastOf(feedback, R.id.btn_post));
        assertTrue(feedback.isFinishing());
        // Only the last entry is compared, because the server's list may already hold feedback
        // from earlier tests.
        assertEquals(content, server.feedback().get(server.feedback().size() - 1));
    }

    @Test
    public void userCentreShowsTheUserAndBikeAndRoutesEachRow() {
        // This fixed account's server data has the name and bike name checked below.
        logIn("13800138000", "123456");
        UserActivity user = open(UserActivity.class);
        assertEquals("小明", text(user, R.id.txt_username));
        assertEquals("魔灵 M1", text(user, R.id.molink_bike_name));
        // Each row is clicked in turn, and `started` checks which activity it launched. Note that
        // the about row leads to MainActivity.
        click(user, R.id.user_info);
        started(user, EditUserInfoActivity.class);
        click(user, R.id.relative_feedback);
        started(user, FeedBackActivity.class);
        click(user, R.id.relative_setting);
        started(user, SettingActivity.class);
        click(user, R.id.relative_about);
        started(user, MainActivity.class);
        click(user, R.id.btn_back);
        assertTrue(user.isFinishing());
    }

    @Test
    public void userCentreFollowsTheLoginAndTheBikesState() {
        // No one has logged in yet in this test, so the centre shows the logged-out and unbound
        // texts. Both rows that need an account send the user to LoginActivity.
        UserActivity user = open(UserActivity.class);
        assertEquals(user.getString(R.string.txt_unlogin), text(user, R.id.txt_username));
        assertEquals(user.getString(R.string.state_unbind), text(user, R.id.molink_bike_name));
        click(user, R.id.user_info);
        started(user, LoginActivity.class);
        click(user, R.id.relative_about);
        started(user, LoginActivity.class);

        logIn(freshUser("abc123").getMobile(), "abc123");
        user = open(UserActivity.class);
        // This account has no bike yet, so the bike row opens BindActivity.
        click(user, R.id.relative_molink_bike);
        started(user, BindActivity.class);

        logIn("13800138000", "123456");
        // Setting the app's bike info to state 1 directly makes the centre show the not-activated
        // text and send the bike row to ActivateActivity.
        ElectrombileInfo bike = new ElectrombileInfo();
        bike.setState(1);
        app().setElectrombileInfo(bike);
        user = open(UserActivity.class);
        assertEquals(user.getString(R.string.state_unactivete), text(user, R.id.molink_bike_name));
        click(user, R.id.relative_molink_bike);
        started(user, ActivateActivity.class);
    }
}

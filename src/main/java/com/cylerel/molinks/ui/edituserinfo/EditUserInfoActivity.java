/*
 * Screen for editing the signed-in user's nickname, real name and avatar. The text fields are
 * refilled from the application's cached user info on each resume. Posting sends the trimmed
 * values through ChangeProfilePresenter; on success the cache is updated and the screen closes.
 * Picking an avatar runs a square crop, then uploads the file under a key built from the member id
 * and the current time, and a confirmed change stores that key in the cache. The presenter answers
 * through the ChangeProfileView callbacks, and the failure callbacks re-enable the post button or
 * avatar view that were disabled while a request ran.
 */
package com.cylerel.molinks.ui.edituserinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.OSS;
import com.facebook.drawee.view.SimpleDraweeView;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.edituserinfo.presenter.ChangeProfilePresenter;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeProfileResponse;
import com.cylerel.molinks.ui.edituserinfo.view.ChangeProfileView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.util.UriUtil;
import com.socks.library.KLog;

public class EditUserInfoActivity extends Activity implements View.OnClickListener, ChangeProfileView{

    protected EditText etNickname;

    protected EditText etRealName;

    protected SimpleDraweeView imgUserHeader;

    protected View postBtn;

    /**
     * Trimmed values as last posted, kept so changeProfileSuccess copies exactly what was sent
     * into the cached user info.
     */
    private String nickname;

    private String realkname;

    /**
     * Object key of the latest upload, such as user/42/<millis>.jpg for member 42; written to the
     * cache only when the server confirms the avatar change.
     */
    private String avatarPath;

    private MoLinksApplication application;

    private ChangeProfilePresenter presenter;

    /**
     * One picker serves the whole activity, because the result and permission callbacks below must
     * reach the same object that started the chooser.
     */
    private ImagePicker imagePicker = new ImagePicker();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);

        // Must run before any view field is used; it fills etNickname, etRealName, imgUserHeader
        // and postBtn and wires their clicks to onClick.
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();

        // Creating the presenter registers it on the event bus; onDestroy undoes that.
        presenter = new ChangeProfilePresenter(this, this);

        imagePicker.setTitle("设置头像");
        // With cropping on, a picked image goes through cropConfig and arrives in onCropImage
        // rather than onPickImage.
        imagePicker.setCropImage(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the fields show the cache again after returning from another
        // screen; nothing is filled when no user info is cached.
        if (application.getUserInfo() != null) {
            etNickname.setText(TextUtils.isEmpty(application.getUserInfo().getNickName()) ?
                    "" : application.getUserInfo().getNickName());
            etRealName.setText(!TextUtils.isEmpty(application.getUserInfo().getRealName()) ?
                    application.getUserInfo().getRealName() : "");
            if (!TextUtils.isEmpty(application.getUserInfo().getAvatar())) {
                // Avatars stored as full URLs are shown as they are; anything else is treated as
                // an object key, like the one built in onCropImage, and prefixed with the storage
                // host.
                if (application.getUserInfo().getAvatar().startsWith("http")) {
                    imgUserHeader.setImageURI(Uri.parse(application.getUserInfo().getAvatar()));
                } else {
                    imgUserHeader.setImageURI(Uri.parse("http://oss-bucket.example/" + application.getUserInfo().getAvatar()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_post:
                if (application.isLogin()) {
                    // Blocks a second post until changeProfileFailed makes the button clickable
                    // again; on success the screen closes instead.
                    postBtn.setClickable(false);
                    nickname = etNickname.getText().toString().trim();
                    realkname = etRealName.getText().toString().trim();
                    // Passing null for the avatar means no Avatar entry is sent, because the
                    // presenter drops empty values; empty text fields are likewise left out of the
                    // request.
                    presenter.changeProfile(application.getToken(), nickname, realkname, null);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;

            case R.id.img_user_head:
                if (application.isLogin()) {
                    startChooser();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both this and the permission callback must be forwarded, or the picker's chooser and
        // crop steps never complete.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void changeProfileSuccess(ChangeProfileResponse response) {
        // Cached names are overwritten only when the returned member matches the cached member id;
        // the toast and finish happen either way.
        if (response.getMember() != null
                && response.getMember().getMemberId().equals(application.getUserInfo().getMemberId())) {
            application.getUserInfo().setNickName(nickname);
            application.getUserInfo().setRealName(realkname);
        }
        Toast.makeText(this, getString(R.string.tips_edit_userinfo_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void changeProfileFailed(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        postBtn.setClickable(true);
    }

    @Override
    public OSS getOss() {
        return application.getOss();
    }

    @Override
    public void modifyUserIcoFailed(String str) {
        imgUserHeader.setClickable(true);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void modifyUserIcoSuccess() {
        // The avatar view stays disabled from onCropImage until this or the failure callback, so
        // avatarPath cannot be replaced by another pick in between.
        application.getUserInfo().setAvatar(avatarPath);
        imgUserHeader.setClickable(true);
        Toast.makeText(this, getString(R.string.tips_edit_usericon_success), Toast.LENGTH_SHORT).show();
    }

    private void startChooser() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {

            }

            @Override
            public void onCropImage(Uri imageUri) {
                // Disabled until the upload and the avatar change finish, so the chooser cannot be
                // reopened mid-upload.
                imgUserHeader.setClickable(false);
                imgUserHeader.setImageURI(imageUri);
                // The crop result URI is turned into a file path because the upload reads from a
                // local path.
                String filePath = UriUtil.getPath(EditUserInfoActivity.this, imageUri);
                KLog.i("头像路径是:" + filePath);

                KLog.i("头像路径是:" + filePath);
                // Key is unique per member and upload time, e.g. member 42 gives
                // user/42/<millis>.jpg.
                avatarPath = "user/" + application.getUserInfo().getMemberId() + "/" + System.currentTimeMillis() + ".jpg";
                // Two steps follow: the file is uploaded under this key, then the key is sent to
                // the server as the new avatar.
                presenter.updateUserIco(application.getToken(), filePath, avatarPath);
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Requests a square crop with output sized 960 by 960 pixels.
                builder
                        .setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 960)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }
}

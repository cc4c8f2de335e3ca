/*
 * Screen that binds a vehicle to the logged-in user by serial number, nickname and real name. The
 * serial number can be typed, or filled in by a scan screen through onActivityResult. After local
 * checks, onClick passes the user's token and the fields to BindPresenter, which answers through
 * bindSuccess, bindFailed or timeOut. On success the vehicle is stored in the application-wide
 * user info before the app moves on to activation.
 */
package com.cylerel.molinks.ui.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylerel.molinks.CommonScanActivity;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.bind.presenter.BindPresenter;
import com.cylerel.molinks.ui.bind.response.BindResponse;
import com.cylerel.molinks.ui.bind.view.BindView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.socks.library.KLog;

public class BindActivity extends Activity implements BindView {

    private int type;

    protected EditText etSnCode;
    protected EditText etRealName;
    protected EditText etNiceName;

    private MoLinksApplication application;

    private BindPresenter bindPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.d("onCreate方法执行了");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_electrombile);
        // Binding must follow setContentView so the EditText fields exist, and the presenter is
        // created afterwards so responses only reach a screen whose views are ready.
        ButterKnife.bind(this);
        type = this.getIntent().getIntExtra("type", 0);

        application = (MoLinksApplication) getApplication();

        bindPresenter = new BindPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        KLog.d("onDestroy方法执行了");
        super.onDestroy();
        // Unregisters the presenter from the event bus, so responses that arrive after this screen
        // closes are not delivered to it.
        bindPresenter.onDestroy();
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back:
                startActivity(new Intent(BindActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.btn_post:
                String deviceId = etSnCode.getEditableText().toString().trim();

                String nickName = etNiceName.getText().toString().trim();
                String realName = etRealName.getText().toString().trim();

                // Fields are checked in the order nickname, real name, serial number; only the
                // first empty one is reported, and nothing is sent. Because of trim,
                // whitespace-only input counts as empty: for example "  " becomes "" and fails.
                if(TextUtils.isEmpty(nickName)){
                    Toast.makeText(this, getString(R.string.nick_name_can_not_be_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(realName)){
                    Toast.makeText(this, getString(R.string.real_name_can_not_be_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(deviceId)){
                    Toast.makeText(this, getString(R.string.sn_can_not_be_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                bindPresenter.bind(application.getUserInfo().getToken(), deviceId, nickName, realName);
                break;

            case R.id.tv_scan_code_input:
                Intent intent = new Intent(BindActivity.this, CommonScanActivity.class);
                // The request code SCAN_CODE ties the scan result back to onActivityResult below.
                intent.putExtra("ScanMode", 512);

                startActivityForResult(intent, SCAN_CODE);
                break;
        }
    }

    private int SCAN_CODE = 20;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying the matching request code fills the serial field; a
        // cancelled scan leaves the current text unchanged.
        if(requestCode == SCAN_CODE){
            if(resultCode == RESULT_OK){
                String scanResult = data.getStringExtra("result");
                etSnCode.setText(scanResult);
            }
        }
    }

    @Override
    public void bindSuccess(BindResponse response) {
        ElectrombileInfo model = response.getDatas();

        // The id and name go into the user info, and the full record goes into the application, so
        // later screens see the newly bound vehicle.
        application.getUserInfo().setElectrombileId(model.getId());
        application.getUserInfo().setElectrombileName(model.getName());
        application.setElectrombileInfo(model);

        Intent intent = new Intent(BindActivity.this, ActivateActivity.class);
        // Opens activation with type 1 and closes this screen, so back navigation does not return
        // to the bind form.
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void bindFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        // After the session times out, sends the user to login with type 1.
        Intent intent = new Intent(BindActivity.this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

}

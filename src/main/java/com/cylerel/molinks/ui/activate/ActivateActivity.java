/*
 * Activates a vehicle over Bluetooth. Tapping activate first fetches activation data through
 * ActivatePresenter, and its success callback builds an EVBSignModel and has EVBHelper connect
 * with it. Binding results arrive in the EVBDelegate. A successful bind marks the stored vehicle
 * as activated and asks the presenter to refresh the token, and that success either opens
 * MainActivity or just closes. The cached activateResponse lets a later tap reconnect without
 * fetching again, while an authorisation failure clears it so the next tap fetches afresh.
 */
package com.cylerel.molinks.ui.activate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmetra.ble.EVBDelegate;
import com.elmetra.ble.EVBHelper;
import com.elmetra.ble.constans.Constans;
import com.elmetra.ble.model.EVBCarModel;
import com.elmetra.ble.model.EVBSignModel;
import com.elmetra.ble.util.EVBLog;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.ui.activate.presenter.ActivatePresenter;
import com.cylerel.molinks.ui.activate.response.GetActivateResponse;
import com.cylerel.molinks.ui.activate.view.IActivateView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;

public class ActivateActivity extends Activity implements IActivateView {

    private MoLinksApplication application;
    private int type;//为1时返回后进入主界面
    private ActivatePresenter activatePresenter;
    private BluetoothAdapter bluetoothAdapter;

    @BindView(R.id.btn_activate)
    protected View activateBtn;

    /**
     * Last activation data from the server. It is null until a fetch succeeds and is set back to
     * null when authorisation fails, which makes the next activate tap fetch again.
     */
    private GetActivateResponse activateResponse;

    private EVBHelper mHelper;
    /**
     * Built from activateResponse before each connect. onDestroy reads its MAC to disconnect, and
     * it stays null if no connection was ever attempted.
     */
    private EVBSignModel signModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_layout);
        ButterKnife.bind(this);

        // Defaults to 0 when the launching Intent has no "type" extra, so both back and a
        // refreshed token then simply finish this screen.
        type = getIntent().getIntExtra("type", 0);
        application = (MoLinksApplication) getApplication();
        // The presenter receives the Application as its Context, and its constructor casts that to
        // MoLinksApplication.
        activatePresenter = new ActivatePresenter(application, this);

        EVBLog.init(true);
        mHelper = new EVBHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from EventBus so activation responses stop reaching this finished
        // screen.
        activatePresenter.onDestroy();
        // Disconnecting needs the MAC held in signModel, so the helper is disconnected and
        // destroyed only when a connection was attempted.
        if (signModel != null) {
            String mac = signModel.getMac();
            if (mHelper != null) {
                mHelper.disconnect(mac);
                mHelper.destroy();
            }
        }
    }

    @OnClick({R.id.btn_activate, R.id.btn_back, R.id.btn_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (type == 1) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.btn_activate:
                // Checks run in order. A device without an adapter gets tips_no_bluetooth and a
                // disabled adapter gets tips_open_bluetooth. Only then is activation data fetched
                // or reused.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.isEnabled()) {
                        if (activateResponse == null) {
                            // Blocks a second request while one is in flight. The presenter clears
                            // the flag when any GetActivateResponse event arrives, whether it
                            // succeeded or not.
                            if (!activatePresenter.isGettingActivateInfo()) {
                                // The SN is converted to a String because the presenter sends both
                                // values as string map entries.
                                activatePresenter.getActivateInfo(application.getToken(), String.valueOf(application.getElectrombileInfo().getSn()));
                            } else {
                                Toast.makeText(this, "正在获取激活信息", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reuses the cached response and runs the same connect sequence as
                            // getActivateSuccess, with no network call.
                            signModel = new EVBSignModel(activateResponse.getMac(), activateResponse.getSalt(), activateResponse.getDid(), activateResponse.getSign(), activateResponse.getValidation());
                            // The delegate is registered for this MAC before connect so the
                            // connection and bind callbacks reach mDelegate.
                            mHelper.addEvbDelegate(activateResponse.getMac(), mDelegate);
                            mHelper.connect(signModel);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.tips_open_bluetooth), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, getString(R.string.tips_no_bluetooth), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_unbind:
                // Unbinding needs the MAC from a fetched response; with none cached, the tap does
                // nothing.
                if (activateResponse != null) {
                    mHelper.unbind(activateResponse.getMac());
                }
                break;
        }
    }

    /**
     * 获取激活信息成功
     */
    @Override
    public void getActivateSuccess(GetActivateResponse response) {
        // Caching the response lets a later activate tap reconnect directly.
        activateResponse = response;
        signModel = new EVBSignModel(activateResponse.getMac(), activateResponse.getSalt(), activateResponse.getDid(), activateResponse.getSign(), activateResponse.getValidation());
        mHelper.addEvbDelegate(activateResponse.getMac(), mDelegate);
        mHelper.connect(signModel);
    }

    /**
     * 获取激活信息失败
     */
    @Override
    public void getActivateFailed(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshTokenSuccess() {
        // Reached after a successful bind triggers refreshToken. It leaves the same way as the
        // back button, so type 1 lands on MainActivity.
        if (type == 1) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * 激活成功后刷新Token失败
     */
    @Override
    public void refreshTokenFailed() {
        Toast.makeText(this, getString(R.string.refresh_bind_info_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        // Opens login with type 1 but does not finish this screen, so it stays on the back stack
        // beneath login.
        intent.putExtra("type", 1);
        startActivity(intent);
    }


    /**
     * 蓝牙连接、绑定、授权、解绑的回调
     */
    private EVBDelegate mDelegate = new EVBDelegate() {

        @Override
        public void onConnected(String deviceID) {
            Log.i("EVBHelper", "------onConnected------");
            Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_connect_bluetooth_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDisconnected(String deviceID) {
            Log.i("EVBHelper", "------onDisconnected------");
            Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_disconnect_bluetooth_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBinded(String devID, int status) {
            Log.i("EVBHelper", "------onBinded------");
            // Only Constans.SUCCESS counts as bound. Any other status just shows the failure toast
            // and leaves the activation data cached.
            if (status == Constans.SUCCESS) {
                //成功
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_bind_bluetooth_success), Toast.LENGTH_SHORT).show();
                if (application.getElectrombileInfo() != null) {
                    // Marks the vehicle locally as activated, then refreshes the token so the
                    // server-side binding is reflected.
                    application.getElectrombileInfo().setState(ApiConstant.STATE_ACTIVATED);
                }
                // Runs even when no vehicle info is held. Its result comes back through
                // refreshTokenSuccess or refreshTokenFailed.
                activatePresenter.refreshToken();
            } else {
                //失败
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_bind_bluetooth_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAuthoried(String devID, int status) {
            Log.i("EVBHelper", "------onAuthoried------");
            if (status == Constans.SUCCESS) {
                //成功
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_authoried_bluetooth_success), Toast.LENGTH_SHORT).show();
            } else {
                //失败
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_authoried_bluetooth_failed), Toast.LENGTH_SHORT).show();
                // Clearing the cache forces the next activate tap to fetch fresh activation data
                // instead of reusing data that failed authorisation.
                activateResponse = null;
                mHelper.disconnect(devID);
            }
        }

        @Override
        public void onUnBinded(String devID, int status) {
            Log.i("EVBHelper", "------onUnBinded------");
            // Unbinding only reports its result; it does not reset activateResponse or the vehicle
            // state.
            if (status == Constans.SUCCESS) {
                //成功
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_unbind_bluetooth_success), Toast.LENGTH_SHORT).show();
            } else {
                //失败
                Toast.makeText(ActivateActivity.this, ActivateActivity.this.getString(R.string.tips_unbind_bluetooth_failed), Toast.LENGTH_SHORT).show();
            }
        }

        // Command results, car info changes and RSSI readings are ignored on this screen.
        @Override
        public void onReceivedCommandResult(String devID, int commandCode, byte[] data, int code) {

        }

        @Override
        public void onError(String devID, int errorCode) {
            Log.i("EVBHelper", "------onError------");
            // The error code is only logged; no toast or state change follows.
            Log.i("EVBHelper", "------onError------:" + errorCode);
        }

        @Override
        public void onCarServiceInfoChanged(String deviceID, EVBCarModel mCarModel) {

        }

        @Override
        public void onReadRSSI(String devID, int rssi, float distance) {

        }
    };

}

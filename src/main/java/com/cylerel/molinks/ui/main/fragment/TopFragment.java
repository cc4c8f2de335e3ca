/*
 * Fills the top panel of the main screen with the user's avatar, the current vehicle's charge and
 * remaining range, the weather and a lock toggle, and routes the panel's buttons to other screens.
 * Shared data sits in MoLinksApplication. onResume asks ElectrombilePresenter to query the
 * vehicle, queryInfoSuccess stores the answer in the application, and fillView redraws from it.
 * Lock and unlock commands go through the same presenter, which reports back through the lock
 * callbacks below. Weather is pushed in through refreshWeatherInfo and may arrive before or after
 * the views exist.
 */
package com.cylerel.molinks.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.amap.api.services.weather.LocalWeatherLive;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.common.ApiConstant;
import com.cylerel.molinks.ui.LasyFragment;
import com.cylerel.molinks.ui.activate.ActivateActivity;
import com.cylerel.molinks.ui.battery.BatteryActivity;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.drivestatistic.DriveStatisticActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.cylerel.molinks.ui.main.presenter.ElectrombilePresenter;
import com.cylerel.molinks.ui.main.response.GetElectrombileInfoResponse;
import com.cylerel.molinks.ui.main.view.ElectrombileView;
import com.cylerel.molinks.ui.main.view.LockView;
import com.cylerel.molinks.ui.message.ActivityMessage;
import com.cylerel.molinks.ui.user.UserActivity;
import com.cylerel.molinks.widget.ColorArcProgressBar;
import com.socks.library.KLog;

public class TopFragment extends LasyFragment implements ElectrombileView,LockView{


    //布局参数
    private View mRootView;
    /**
     * Set to true once the root view has been inflated and bound, just before lazyLoad is called.
     */
    private boolean isPrepared;
    protected SimpleDraweeView avatar;
    protected TextView txBatteryPercent;//电池电量
    protected TextView txDistanceLast;//剩余里程
    protected  TextView txtTemperature;//温度
    protected  TextView txtWeather;//天气
    protected TextView txtAir;//空气
    protected ColorArcProgressBar percentProgressBar;//电池电量进度条
    protected ImageView btnStatistics;//行程统计
    protected ImageView btnButtery;//电池统计
    protected View lockLayout;
    protected ImageView lockImg;

    /**
     * Created in onCreate with this fragment passed as both the vehicle view and the lock view, so
     * query and lock results come back to the callbacks below; released in onDestroy.
     */
    private ElectrombilePresenter mPresenter;
    /**
     * Holds login state, user info and the current vehicle info. onClick and fillView decide from
     * it, and the lock callbacks write the lock state back into it.
     */
    private MoLinksApplication application;
    /**
     * Last weather passed to refreshWeatherInfo, kept so that initViews can show it if the view is
     * built afterwards; null shows empty text.
     */
    private  LocalWeatherLive weatherlive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ElectrombilePresenter(getContext(),this,this);
        // The cast requires the app's Application class to be MoLinksApplication; any other class
        // throws ClassCastException here.
        application = (MoLinksApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d("onCreateView方法执行");
        // The root view is inflated only once and then reused, so binding, initViews and this
        // lazyLoad call happen only on the first onCreateView; later calls return the same view
        // with its current contents.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.activity_main_top, container, false);
            // Binding has to come before initViews, which writes into avatar and the weather
            // fields.
            ButterKnife.bind(this, mRootView);
            initViews();
            isPrepared = true;
            lazyLoad();
        }
        return mRootView;
    }

    //根据Application中的数据填充顶部界面内容
    private void initViews(){
        //用户头像
        if (application.getUserInfo()!= null && application.getUserInfo().getAvatar()!= null){
            // A value starting with http is used as a full address; any other value is treated as
            // a path and appended to a fixed base address.
            if (application.getUserInfo().getAvatar().startsWith("http")){
                avatar.setImageURI(Uri.parse(application.getUserInfo().getAvatar()));
            }else{
                avatar.setImageURI(Uri.parse("http://media-bucket.example/"+application.getUserInfo().getAvatar()));
            }
        }

        // Weather may already be stored if refreshWeatherInfo ran before the view existed; txtAir
        // is hidden in both branches.
        if(weatherlive != null){
            txtTemperature.setText(weatherlive.getTemperature()+"°");
            txtWeather.setText(weatherlive.getWeather());
            txtAir.setVisibility(View.GONE);
        }else{
            txtTemperature.setText("");
            txtWeather.setText("");
            txtAir.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.i(TopFragment.class.getSimpleName(),"onResume方法执行了");
        //查询电动车状态
        if(application.isLogin()){
            // The query runs only for a logged-in user with a positive vehicle id. For example, an
            // id of 0 skips it, and fillView then draws whatever vehicle info the application
            // already holds, or the reset values when there is none.
            if( application.getUserInfo().getElectrombileId() > 0 ){
                mPresenter.queryElectrombileInfo(application.getUserInfo().getToken(),String.valueOf(application.getUserInfo().getElectrombileId()));
            }
        }

        // This draws the cached info at once. On a successful query, queryInfoSuccess calls
        // fillView again, so the panel is redrawn twice on such a resume.
        fillView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onCreate rather than with view creation, since the presenter is built in
        // onCreate.
        mPresenter.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        KLog.i(TopFragment.class.getSimpleName(),"lazyLoad()方法执行了");


    }

    /**
     * 绑定点击事件
     *
     * @param view
     */
    public void onClick(View view) {
        // Every action except messages follows the same order: login first, then a bound vehicle,
        // then an activated vehicle.
        switch (view.getId()) {
            // Logged in opens the user screen; otherwise the login screen opens with extra type 1,
            // the same login intent used by every branch below and by timeOut.
            case R.id.btn_user:
                if (application.isLogin()) {
                    startActivity(new Intent(getContext(), UserActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            // For example, a logged-in user with vehicle id 5 whose loaded info is not activated
            // sees the toast and gets the activation screen instead of the battery screen, while
            // id 0 gets the bind screen.
            case R.id.btn_buttery:
                if (application.isLogin()) {
                    if (application.getUserInfo().getElectrombileId() > 0) {
                        // Until the vehicle query has answered there is no state to check.
                        if (application.getElectrombileInfo() == null) {
                            return;
                        }
                        //检查车辆激活状态
                        if (application.getElectrombileInfo().getState() != ApiConstant.STATE_ACTIVATED){
                            Toast.makeText(getContext(), getString(R.string.tips_un_activated), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), ActivateActivity.class));
                            return;
                        }
                            startActivity(new Intent(getContext(), BatteryActivity.class));

                    } else {
                        startActivity(new Intent(getContext(), BindActivity.class));
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;

            // Same chain of checks as the battery case, ending in the drive statistics screen.
            case R.id.btn_statistics:
                if (application.isLogin()) {
                    if (application.getUserInfo().getElectrombileId() > 0) {
                        // Until the vehicle query has answered there is no state to check.
                        if (application.getElectrombileInfo() == null) {
                            return;
                        }
                        //检查车辆激活状态
                        if (application.getElectrombileInfo().getState() != ApiConstant.STATE_ACTIVATED){
                            Toast.makeText(getContext(), getString(R.string.tips_un_activated), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), ActivateActivity.class));
                            return;
                        }
                            startActivity(new Intent(getContext(), DriveStatisticActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), BindActivity.class));
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_message://我的消息
                if (application.isLogin()) {
                    startActivity(new Intent(getContext(),ActivityMessage.class));
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            // After the same checks, the stored mobile state picks the command; any state other
            // than unlock or lock, such as unknown, sends nothing.
            case R.id.relative_unlock:
                if (application.isLogin()) {
                    if (application.getUserInfo().getElectrombileId() > 0) {
                        // Until the vehicle query has answered there is no state to check.
                        if (application.getElectrombileInfo() == null) {
                            return;
                        }
                        //检查车辆激活状态
                        if (application.getElectrombileInfo().getState() != ApiConstant.STATE_ACTIVATED){
                            Toast.makeText(getContext(), getString(R.string.tips_un_activated), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), ActivateActivity.class));
                            return;
                        }
                        //发送指令
                        if(application.getElectrombileInfo().getMobileState() == ApiConstant.STATE_UNLOCK){//解锁状态则上锁
                            // The lock area stays unclickable until the matching success or
                            // failure callback re-enables it, so further taps cannot send a second
                            // command in the meantime.
                            lockLayout.setClickable(false);
                            mPresenter.lock(application.getToken(),String.valueOf(application.getUserInfo().getElectrombileId()));
                        }else if(application.getElectrombileInfo().getMobileState() == ApiConstant.STATE_LOCK){
                            lockLayout.setClickable(false);
                            mPresenter.unLock(application.getToken(),String.valueOf(application.getUserInfo().getElectrombileId()));
                        }
                    } else {
                        startActivity(new Intent(getContext(), BindActivity.class));
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            default:

        }

    }

    //上锁成功
    @Override
    public void lockSuccess() {
        Toast.makeText(getContext(), getString(R.string.lock_send_success), Toast.LENGTH_SHORT).show();
        lockLayout.setClickable(true);
        // After a lock, the local state is set to locked so the next tap sends an unlock without
        // waiting for a fresh query.
        application.getElectrombileInfo().setMobileState(ApiConstant.STATE_LOCK);
        // Only the lock image is switched here; the rest of the panel is not redrawn.
        lockImg.setImageResource(R.mipmap.car_lock);
    }

    //上锁失败
    @Override
    public void lockFailed(String error) {
        // On failure the stored lock state and the icon keep their old values; only clickability
        // comes back.
        lockLayout.setClickable(true);
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    //解锁成功
    @Override
    public void unLockSuccess() {
        Toast.makeText(getContext(), getString(R.string.unlock_send_success), Toast.LENGTH_SHORT).show();
        lockLayout.setClickable(true);
        // After an unlock, the local state is set to unlocked, the value that makes the next tap
        // send a lock.
        application.getElectrombileInfo().setMobileState(ApiConstant.STATE_UNLOCK);
        lockImg.setImageResource(R.mipmap.car_unlock);
    }

    //解锁失败
    @Override
    public void unLockFailed(String error) {
        // As with a failed lock, the state and icon stay as they were.
        lockLayout.setClickable(true);
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void queryInfoSuccess(GetElectrombileInfoResponse response) {
        // The shared vehicle info is replaced before drawing, so later onClick checks see the new
        // state and lock state.
        application.setElectrombileInfo(response.getDatas());
        fillView();
    }

    //填充布局内容
    private void fillView(){
        //更新当前车辆数据
        if(application.getElectrombileInfo() != null ){
            //刷新当前车辆
            ( (MainActivity)getActivity()).refreshCarMark();

            // A getCurrBattery value of 2 selects the second battery's charge and range; any other
            // value shows the first battery. The same charge value feeds both the text and the arc
            // bar.
            if(application.getElectrombileInfo().getCurrBattery() == 2){
                txBatteryPercent.setText(String.valueOf(application.getElectrombileInfo().getRemainElectric2()));
                txDistanceLast.setText(String.valueOf(application.getElectrombileInfo().getRemainKm2()));
                percentProgressBar.setCurrentValues(application.getElectrombileInfo().getRemainElectric2());
            }else {
                txBatteryPercent.setText(String.valueOf(application.getElectrombileInfo().getRemainElectric()));
                txDistanceLast.setText(String.valueOf(application.getElectrombileInfo().getRemainKm()));
                percentProgressBar.setCurrentValues(application.getElectrombileInfo().getRemainElectric());
            }

            // Activated gets the first icon set and bound the second; any other state leaves the
            // icons unchanged.
            switch (application.getElectrombileInfo().getState()) {
                case ApiConstant.STATE_ACTIVATED:
                    btnButtery.setImageResource(R.mipmap.buttery1);
                    btnStatistics.setImageResource(R.mipmap.collect_circle1);
                    break;
                case ApiConstant.STATE_BINDED:
                    btnButtery.setImageResource(R.mipmap.buttery2);
                    btnStatistics.setImageResource(R.mipmap.collect_circle2);
                    break;
                default:
            }

            // The lock icon follows the stored mobile state, which the lock callbacks also change
            // after each command.
            switch (application.getElectrombileInfo().getMobileState()){
                case ApiConstant.STATE_LOCK:
                    lockImg.setImageResource(R.mipmap.car_lock);
                    break;
                case ApiConstant.STATE_UNLOCK:
                    lockImg.setImageResource(R.mipmap.car_unlock);
                    break;
                // An unknown lock state is shown with the locked icon, the same as locked.
                case ApiConstant.STATE_UNKNOWN:
                    lockImg.setImageResource(R.mipmap.car_lock);
                    break;
                default:
            }

        }else{
            // With no vehicle info, the buttons take the bound-state icons and both charge and
            // range read 0.
            btnButtery.setImageResource(R.mipmap.buttery2);
            btnStatistics.setImageResource(R.mipmap.collect_circle2);
            ( (MainActivity)getActivity()).refreshCarMark();

            //电池数据重置
            txBatteryPercent.setText(String.valueOf(0));
            txDistanceLast.setText(String.valueOf(0));
            // A value of 0.0F empties the arc bar.
            percentProgressBar.setCurrentValues(0.0F);
        }
    }

    //刷新天气预报
    public void refreshWeatherInfo(LocalWeatherLive weatherLive) {
        // Stored before the view check so that initViews can use it if the view is built later.
        this.weatherlive = weatherLive;
        // The text views are null until binding, so with no view yet only the stored value
        // changes.
        if(txtTemperature != null && txtWeather != null && txtAir != null ){
            if(weatherlive != null){
                txtTemperature.setText(weatherLive.getTemperature()+"°");
                txtWeather.setText(weatherLive.getWeather());
                txtAir.setVisibility(View.GONE);
            }else{
                txtTemperature.setText("");
                txtWeather.setText("");
                txtAir.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void queryInfoFailed(String error) {
        // A failed query shows only the error; the stored vehicle info and the panel stay
        // unchanged.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void timeOut() {
        // On timeout the user is sent to the login screen with type 1, the same as the
        // not-logged-in branches of onClick.
        Toast.makeText(getContext(), getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}

/*
 * Shows two paged message lists, car messages and activity messages, with two tabs that switch
 * which list is visible. onCreate binds the views, builds a presenter with this activity as its
 * MessageView, wires both lists and loads the first page of the visible one. Pull to refresh asks
 * for page 1 and load more asks for the adapter's page plus one, ten items per page. Replies come
 * back through the MessageView callbacks, which stop the list's loading indicators and either
 * replace or append the adapter contents depending on the page index returned. A timeout shows a
 * toast and opens the login screen.
 */
package com.cylerel.molinks.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.MessageInfo;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.message.adapter.ActivityAdapter;
import com.cylerel.molinks.ui.message.adapter.CarActivityAdater;
import com.cylerel.molinks.ui.message.presenter.MessagePresenter;
import com.cylerel.molinks.ui.message.response.ActivityMsgResponse;
import com.cylerel.molinks.ui.message.response.CarMsgResponse;
import com.cylerel.molinks.ui.message.view.MessageView;
import com.cylerel.molinks.ui.web.WebActivity;
import com.cylerel.molinks.util.ScreenUtils;
import com.cylerel.molinks.widget.VecItemDecoration;

/**
 * 消息模块, 分车辆消息和活动消息两个列表
 */
public class ActivityMessage extends Activity implements MessageView{

    /**
     * Filled in by ActivityMessage_ViewBinding through ButterKnife.bind, which assigns them
     * directly, so they cannot be private; its unbind sets them back to null.
     */
    protected TextView tab1Name;
    protected TextView tab2Name;
    protected View tab1D;
    protected View tab2D;
    protected XRecyclerView carList;
    protected XRecyclerView activityList;

    private CarActivityAdater carAdater;
    private ActivityAdapter activityAdapter;
    /**
     * Source of the token sent with every message request.
     */
    private MoLinksApplication application;
    private MessagePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must follow setContentView, because binding looks the ids up in the inflated layout, and
        // must precede initViews, which uses carList and activityList.
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        // Created before initViews and getDatas, since both the list listeners and the first load
        // call it.
        presenter = new MessagePresenter(this, this);
        initViews();
        getDatas();
    }

    private void initViews() {

        //车辆消息
        LinearLayoutManager carLayoutManager = new LinearLayoutManager(this);
        carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        carList.setLayoutManager(carLayoutManager);
        // 10 dp of item spacing, converted to pixels for this screen.
        carList.addItemDecoration(new VecItemDecoration(ScreenUtils.dip2px(this, 10), true));

        carAdater = new CarActivityAdater(this);
        carList.setAdapter(carAdater);
        carList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so getCarMsgSuccess sees page index 1 and
                // replaces the list instead of appending.
                presenter.getCarMessages(application.getToken(), 1, 10);
            }

            @Override
            public void onLoadMore() {
                // For example, an adapter currently at page 2 requests page 3, which
                // getCarMsgSuccess then appends through addMessagesInfo.
                presenter.getCarMessages(application.getToken(), carAdater.getPageIndex() + 1, 10);
            }
        });

        //活动消息
        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(this);
        activityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activityList.setLayoutManager(activityLayoutManager);
        activityList.addItemDecoration(new VecItemDecoration(ScreenUtils.dip2px(this, 10), true));

        activityAdapter = new ActivityAdapter(this, this);
        activityList.setAdapter(activityAdapter);
        activityList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Same paging as the car list: refresh asks for page 1, load more for the
                // adapter's page plus one, ten items each.
                presenter.getActivityMessages(application.getToken(), 1, 10);
            }

            @Override
            public void onLoadMore() {
                presenter.getActivityMessages(application.getToken(), activityAdapter.getPageIndex() + 1, 10);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the screen's end on to the presenter after the framework's own teardown.
        presenter.onDestroy();
    }

    /**
     * Wired by the binding class to the back button and both tabs; other ids fall through the
     * switch with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tab1:
                Log.i(ActivityMessage.class.getSimpleName(), "按钮1点击了");
                // The chosen tab gets tab_color2 and the other tab_color1, for both the label text
                // and the indicator view.
                tab1Name.setTextColor(getResources().getColor(R.color.tab_color2));
                tab1D.setBackgroundResource(R.color.tab_color2);

                tab2Name.setTextColor(getResources().getColor(R.color.tab_color1));
                tab2D.setBackgroundResource(R.color.tab_color1);
                activityList.setVisibility(View.GONE);
                carList.setVisibility(View.VISIBLE);
                // getDatas fetches only if the now-visible car list is still empty, so switching
                // back to a filled tab does not reload it.
                getDatas();
                break;
            case R.id.tab2:
                Log.i(ActivityMessage.class.getSimpleName(), "按钮2点击了");
                tab1Name.setTextColor(getResources().getColor(R.color.tab_color1));
                tab1D.setBackgroundResource(R.color.tab_color1);

                tab2Name.setTextColor(getResources().getColor(R.color.tab_color2));
                tab2D.setBackgroundResource(R.color.tab_color2);
                carList.setVisibility(View.GONE);
                activityList.setVisibility(View.VISIBLE);
                // Mirror of the first tab: shows the activity list and loads it only while it is
                // empty.
                getDatas();
                break;
        }
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void getCarMsgError(String msg) {
        // Both completion calls are made so the indicator stops whether the request came from
        // refresh or from load more.
        carList.loadMoreComplete();
        carList.refreshComplete();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getActiviyMsgError(String msg) {
        activityList.loadMoreComplete();
        activityList.refreshComplete();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCarMsgSuccess(CarMsgResponse carMsgResponse) {
        carList.loadMoreComplete();
        carList.refreshComplete();

        // A null or empty page only triggers the no_info toast; the data is still handed to the
        // adapter below.
        if (carMsgResponse.getDatas() == null
                || carMsgResponse.getDatas().size() == 0) {
            Toast.makeText(this, getText(R.string.no_info), Toast.LENGTH_SHORT).show();
        }

        // Page 1 replaces the adapter contents; any later page is appended along with its page
        // index.
        if (carMsgResponse.getPageIndex() == 1)
            carAdater.setMessageInfos(carMsgResponse.getDatas());
        else
            carAdater.addMessagesInfo(carMsgResponse.getDatas(), carMsgResponse.getPageIndex());
    }

    @Override
    public void getActiviyMsgSuccess(ActivityMsgResponse activityMsgResponse) {
        activityList.loadMoreComplete();
        activityList.refreshComplete();

        if (activityMsgResponse.getDatas() == null
                || activityMsgResponse.getDatas().size() == 0) {
            Toast.makeText(this, getText(R.string.no_info), Toast.LENGTH_SHORT).show();
        }

        // Same rule as the car list: page 1 replaces, later pages are appended with their index.
        if (activityMsgResponse.getPageIndex() == 1)
            activityAdapter.setMessageInfos(activityMsgResponse.getDatas());
        else
            activityAdapter.addMessagesInfo(activityMsgResponse.getDatas(), activityMsgResponse.getPageIndex());
    }

    /**
     * Requests page 1 only for a list that is visible and whose adapter holds no items. It runs
     * from onCreate and on each tab switch, so a list whose earlier page came back empty is asked
     * again on every switch to it.
     */
    private void getDatas() {
        if (carList.getVisibility() == View.VISIBLE && carAdater.getItemCount() == 0) {
            presenter.getCarMessages(application.getToken(), 1, 10);
        }
        if (activityList.getVisibility() == View.VISIBLE && activityAdapter.getItemCount() == 0) {
            presenter.getActivityMessages(application.getToken(), 1, 10);
        }
    }

    @Override
    public void onActivityItemClick(MessageInfo messageInfo) {
        // Opens the message's page in WebActivity, passing its url and title as the "url" and
        // "title" extras.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", messageInfo.getUrl());
        intent.putExtra("title", messageInfo.getTitle());
        startActivity(intent);
    }
}

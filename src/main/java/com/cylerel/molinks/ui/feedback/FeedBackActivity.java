/*
 * Feedback form that validates the text and then sends it through FeedBackPresenter with the
 * session token. The presenter answers through the FeedBackView callbacks: success closes the
 * screen, while failure and timeout show a toast. The post button stays unclickable from the
 * moment of sending until one of those callbacks runs, and both failure paths make it clickable
 * again. A timeout also opens the login screen on top of this one.
 */
package com.cylerel.molinks.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.feedback.presenter.FeedBackPresenter;
import com.cylerel.molinks.ui.feedback.view.FeedBackView;
import com.cylerel.molinks.ui.login.LoginActivity;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends Activity implements FeedBackView {
    protected EditText etProblemsInput;
    protected View postBtn;
    private MoLinksApplication application;
    private FeedBackPresenter feedBackPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        feedBackPresenter = new FeedBackPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        feedBackPresenter.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post:
                // Trimming makes whitespace-only input count as empty.
                String content = etProblemsInput.getText().toString().trim();
                // 内容为空不发请求
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, getString(R.string.feedback_content_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 请求结束前不能重复提交
                postBtn.setClickable(false);
                // The token is read at click time, so a token refreshed by a re-login is picked up
                // on the next post.
                feedBackPresenter.feedBack(application.getToken(), content);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void feedBackSuccess() {
        Toast.makeText(this, getString(R.string.tips_feedback_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void feedBackFailed(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        postBtn.setClickable(true);
    }

    @Override
    public void timeOut() {
        Toast.makeText(this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        // 重新登录回来后可以再提交
        postBtn.setClickable(true);
        Intent intent = new Intent(this, LoginActivity.class);
        // Type 1 opens login as an in-app prompt, which finishes after a successful login and
        // leaves this form on screen.
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}

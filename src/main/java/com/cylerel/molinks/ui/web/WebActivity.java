/*
 * Full-screen WebView built in code, showing the page in the "url" extra under the title in the
 * "title" extra.
 */
package com.cylerel.molinks.ui.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示活动页面；extra "url" 为地址，"title" 为标题
 */
public class WebActivity extends Activity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, which frees its page and
        // resources.
        webView.destroy();
        super.onDestroy();
    }
}

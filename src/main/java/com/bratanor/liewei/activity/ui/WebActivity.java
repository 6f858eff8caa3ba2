/*
 * Loads the page named by the "url" extra in a WebView with JavaScript enabled, and lets the page
 * call into H5CallOperation. The title bar follows the page's title.
 */
package com.bratanor.liewei.activity.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratanor.library.cqx.annotation.ContentWidget;
import com.bratanor.liewei.R;
import com.bratanor.liewei.TitleBarActivity;
import com.bratanor.liewei.net.response.ResponseBean;
import com.bratanor.liewei.utils.H5CallOperation;

/**
 * H5页面：加载"url"，页面通过"android"调用H5CallOperation，标题取页面标题
 */
public class WebActivity extends TitleBarActivity {

    @ContentWidget(R.id.web_view)
    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.web_activity;
    }

    @Override
    public void initViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registered in initViews, before initData loads the page, so the object is present as
        // window.android when the page's scripts run.
        mWebView.addJavascriptInterface(new H5CallOperation(this, this, mWebView), "android");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setCenterText(title);
            }
        });
    }

    @Override
    public void initData() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void addListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDataChanged(ResponseBean response, String urls) {
    }
}

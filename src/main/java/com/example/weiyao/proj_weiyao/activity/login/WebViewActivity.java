package com.example.weiyao.proj_weiyao.activity.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;

/**
 * Shows the page of extra "url" in a WebView, under the title of extra "title".
 */
public class WebViewActivity extends BaseSecondActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        setLeftBtn();
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

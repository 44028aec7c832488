/*
 * Opens a page whose title and address travel as intent extras, both written by start. The toolbar
 * hook reads the title, and onCreate reads the address and loads it into the layout's web view.
 */
package com.cyrelin.client.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;

/**
 * A web page under a title: the rules of the awards, the privacy statement.
 */
public class H5WebViewActivity extends BaseActivity {
    /**
     * start and both readers use these same keys, so the extras that are written are always the
     * ones that are read.
     */
    private static final String TITLE_KEY = "title";
    private static final String URL_KEY = "url";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5_webview;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle(getIntent().getStringExtra(TITLE_KEY));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.wv_h5);
        // With a plain WebViewClient set, links are loaded inside this view instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}

/*
 * Shows a web page whose title and address come from the dataTitle and dataUrl intent extras.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 网页：打开 "dataUrl"，标题为 "dataTitle"
 */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("dataTitle"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Setting a plain WebViewClient makes links clicked in the page load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("dataUrl"));
    }
}

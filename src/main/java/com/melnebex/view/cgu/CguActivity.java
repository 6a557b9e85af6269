/*
 * Shows the terms of use in a WebView with JavaScript enabled. A boolean intent extra picks the
 * source: a remote address held in a string resource, or a bundled asset file.
 */
package com.melnebex.view.cgu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class CguActivity extends BaseActivity {

    public static final String FROM_URL_EXTRA = "fromUrl";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isValidInstallation) return;
        setContentView(R.layout.activity_cgu);
        this.setTitle(R.string.cgu_short);
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-tos", getClass().getSimpleName());
        WebView webView = findViewById(R.id.faq_weview);
        webView.getSettings().setJavaScriptEnabled(true);
        boolean fromUrl = getIntent().getBooleanExtra(FROM_URL_EXTRA, false);
        // The remote branch installs a plain WebViewClient so pages and their links load inside
        // this WebView. An empty resource URL leaves the view blank.
        if(fromUrl){
            webView.setWebViewClient(new WebViewClient());
            String url = getString(R.string.cgu_remote_url);
            if(!TextUtils.isEmpty(url)) webView.loadUrl(url);
        } else {
            loadEmbeddedCguFile(webView);
        }
    }

    private void loadEmbeddedCguFile(WebView webView) {
        webView.loadUrl("file:///android_asset/" + getString(R.string.cgu_file));
    }
}

/*
 * Shows a web page in an in-app WebView: the launching intent supplies the URL, the toolbar title
 * and an optional analytics tag, and the activity closes itself with an error toast when no URL is
 * given.
 */
package com.melnebex.view.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class WebviewActivity extends BaseActivity {

    public static final String TITLE_EXTRA = "titleExtra";
    public static final String URL_EXTRA = "urlExtra";
    /**
     * When this extra is non-empty, onCreate reports a screen view under that tag; the two
     * constants below are tag values for it.
     */
    public static final String FIREBASE_TAG_EXTRA = "tagExtra";

    public final static String FIREBASE_TAG_PRIVACY_POLICY = "settings-about-privacy";
    public final static String FIREBASE_TAG_FAQ = "settings-about-faq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout is set when the inherited installation check failed.
        if (!isValidInstallation) return;

        String title = "";
        String url = "";
        String tagExtra = "";
        if (getIntent() != null) {
            // Missing extras come back as null; the TextUtils.isEmpty checks below treat null like
            // an empty string.
            title = getIntent().getStringExtra(TITLE_EXTRA);
            url = getIntent().getStringExtra(URL_EXTRA);
            tagExtra = getIntent().getStringExtra(FIREBASE_TAG_EXTRA);
        }
        if (!TextUtils.isEmpty(tagExtra)) {
            trackScreenView(tagExtra, this.getClass().getSimpleName());
        }

        setContentView(R.layout.activity_webview);
        setTitle(title);
        setToolbarBackButtonVisible(true);

        WebView webview = findViewById(R.id.webview_content);
        // JavaScript is enabled, and a plain WebViewClient is set so that links open inside this
        // WebView rather than in an external browser.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            // Without a URL there is nothing to show, so the activity leaves right after the
            // toast.
            onBackPressed();
        }

    }
}

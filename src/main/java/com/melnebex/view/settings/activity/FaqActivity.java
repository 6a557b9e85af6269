/*
 * Shows the FAQ as a local HTML asset inside a WebView with JavaScript enabled, after the shared
 * installation check and screen tracking.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!isValidInstallation){ return;}

        setContentView(R.layout.activity_faq);

        setTitle(R.string.title_activity_faq);
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-faq", getClass().getSimpleName());
        WebView faqWeview = findViewById(R.id.faq_weview);
        faqWeview.getSettings().setJavaScriptEnabled(true); // enable javascript

        faqWeview.loadUrl("file:///android_asset/"+getString(R.string.faq_file));
    }

}

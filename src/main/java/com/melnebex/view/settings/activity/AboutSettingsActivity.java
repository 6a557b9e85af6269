/*
 * About screen that shows the installed app version and opens external web pages. The two public
 * handlers take the clicked View and start a browser intent for a URL chosen from the view's tag
 * or from a string resource.
 */
package com.melnebex.view.settings.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;

public class AboutSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isValidInstallation) { return; }
        setContentView(R.layout.activity_about_settings);
        setTitle(getString(R.string.activity_title_settings_about_help));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-about", getClass().getSimpleName());

        try {
            // versionName is read from the package manager for this app's own package; on
            // NameNotFoundException the version text is left as the layout sets it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView textView = findViewById(R.id.text_view_version);
            textView.setText("Version " + version );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onDrivMeUpUrlClicked(View view) {
        String url;
        // The clicked view's tag picks the page: tag maaf opens the first site, any other tag
        // opens the second.
        if(view.getTag().equals("maaf")) {
            url = "https://www.insurer-one.example";
        } else {
            url = "https://www.insurer-two.example";
        }
        if(!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void onButtonUrlClicked(View view) {
        // The target comes from the about_button_url string resource.
        String buttonUrl = getString(R.string.about_button_url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttonUrl)));
    }


}

/*
 * Shows a landing screen that offers sign-up or login. After the parent's installation check, it
 * sets the layout, styles the title, tracks the screen view and fills the intro text with the app
 * name. Its two public click handlers start SignupActivity or LoginActivity through
 * launchActivity.
 */
package com.melnebex.view.login.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;

public class LoginChooserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout is set when the installation is invalid.
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_login_chooser);
        setTitleFont();
        trackScreenView("login-chooser", this.getClass().getSimpleName());

        TextView loginChooserTextView = findViewById(R.id.text_view_login_chooser_text);
        loginChooserTextView.setText(getString(R.string.login_chooser_text, getString(R.string.app_name)));
    }

    private void setTitleFont() {
        TextView title = findViewById(R.id.text_view_title);
        Typeface font = TypeFaceSetter.getSecondaryFont(this);
        // Keeps the layout's default typeface when no secondary font is available.
        if (font != null) {
            title.setTypeface(font);
        }
    }

    public void signupClicked(View v) {
        launchActivity(this, SignupActivity.class);
    }

    public void loginClicked(View v) {
        launchActivity(this, LoginActivity.class);
    }
}

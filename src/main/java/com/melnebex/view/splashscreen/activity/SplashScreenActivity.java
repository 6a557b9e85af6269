package com.melnebex.view.splashscreen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnebex.BuildConfig;
import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

/**
 * The launcher: a signed-out user goes to the connection flow, a signed-in one home, through the
 * first-login tutorial while it has not been seen.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isValidInstallation) {
            return;
        }
        trackScreenView("splashscreen", getClass().getSimpleName());
        if (!AuthenticationHelperKt.isUserLogged(this)) {
            dispatchToConnection(this);
            finish();
        } else if (BuildConfig.SHOW_TUTORIAL && !AppPreferencesUtils.getInstance(this).isTutorialAlreadySeenAtLogin()) {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("firstCo", true);
            startActivity(intent);
            finish();
        } else {
            displayHome();
        }
    }
}

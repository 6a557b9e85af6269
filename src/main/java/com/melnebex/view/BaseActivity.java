/*
 * Subclass screens get shared plumbing from this class. onCreate checks the installation and puts
 * up a blocking alert when it is invalid. setContentView wraps each layout in a base frame that
 * holds a toolbar, a loader and a button. The connection flow runs through dispatchToConnection,
 * then tryLogin, and displayHome clears the task stack when it is done. The remaining methods are
 * helpers for dialogs, snackbars, the keyboard, click binding and outgoing intents. getToolbar,
 * getToolbarButton and the loader helpers return null or do nothing until setContentView(int) has
 * run.
 */
package com.melnebex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.utils.ActivityExtensionKt;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactTelUtils;
import com.melnebex.view.cgu.CguActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.WebviewActivity;
import com.melnebex.view.home.fragment.HomeBaseFragment;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.melnebex.view.login.activity.TeamChooserActivity;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;
import com.melnebex.view.settings.activity.FaqActivity;

/**
 * Base of the app's screens: toolbar, dialogs, keyboard, tracking and the routing between the
 * connection flow, home and the help pages.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * False until onCreate sets it, so subclasses must read it after super.onCreate.
     */
    protected boolean isValidInstallation;

    protected BroadcastReceiver sensorsReceiver;
    protected boolean gpsState = true;
    protected boolean networkState = true;
    protected boolean bluetoothState = true;

    /**
     * Created on the first showProgressDialog and reused afterwards, so an activity has at most
     * one progress dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the latest alert. Each showAlertDialog call replaces it, so hideAlertDialog
     * closes only the most recent one.
     */
    private AlertDialogUtils.AlertBuilder mAlertBuilder;
    private Toolbar mToolbar;
    private View mToolbarLoader;
    private Button mToolbarButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs on every creation, including recreation. The alert cannot be cancelled,
        // and its OK button finishes this activity and every activity below it in the task. The
        // activity is not finished here, so a subclass's onCreate continues unless it checks
        // isValidInstallation.
        isValidInstallation = ActivityExtensionKt.isValidInstallation(this);
        if (!isValidInstallation) {
            showAlertDialog(getString(R.string.app_name), getString(R.string.invalid_installation), false,
                    getString(R.string.ok), (dialog, which) -> finishAffinity());
        }
    }

    /**
     * A layout without its own R.id.toolbar is shown below the base toolbar, which holds the
     * loader and the toolbar button.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload wraps the layout. The View overloads go straight to the
        // superclass and leave mToolbar null.
        View base = getLayoutInflater().inflate(R.layout.activity_base, null);
        ViewGroup content = base.findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(base);
        Toolbar baseToolbar = base.findViewById(R.id.base_toolbar);
        mToolbarLoader = base.findViewById(R.id.toolbar_loader);
        mToolbarButton = base.findViewById(R.id.toolbar_button);
        // Only the screen's own content is searched. When it has a toolbar, the base toolbar is
        // hidden and the screen's toolbar is used instead.
        mToolbar = content.findViewById(R.id.toolbar);
        if (mToolbar == null) {
            mToolbar = baseToolbar;
        } else {
            baseToolbar.setVisibility(View.GONE);
        }
        // The chosen toolbar becomes the action bar, so getSupportActionBar and
        // setToolbarBackButtonVisible act on it.
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back key instead of opening a declared parent screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so a progress dialog that is still showing is not left
        // attached to a destroyed window.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The cast requires the app's Application class to be MelneBexApplication; otherwise it throws
     * ClassCastException.
     */
    public void trackScreenView(String screenName, String className) {
        ((MelneBexApplication) getApplication()).trackScreen(screenName, className);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public Button getToolbarButton() {
        return mToolbarButton;
    }

    public void showToolbarLoader() {
        if (mToolbarLoader != null) {
            mToolbarLoader.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbarLoader() {
        if (mToolbarLoader != null) {
            mToolbarLoader.setVisibility(View.GONE);
        }
    }

    public void setToolbarBackButtonVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    /**
     * Back and outside touches do not close the dialog, so each call needs a matching
     * hideProgressDialog. Calling it again only changes the message of the same dialog. Nothing is
     * shown while the activity is finishing.
     */
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, true, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
    }

    /**
     * Builds a new alert with the launcher icon on each call, and stores the builder so
     * hideAlertDialog can close it.
     */
    public void showAlertDialog(String title, String message, boolean cancelable, String positiveText,
                                DialogInterface.OnClickListener positiveListener) {
        mAlertBuilder = new AlertDialogUtils.AlertBuilder().init(this)
                .title(title)
                .message(message)
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(positiveText, positiveListener)
                .cancelable(cancelable);
        mAlertBuilder.show();
    }

    /**
     * Always cancelable, unlike the one-button form, which takes cancelable as a parameter.
     */
    public void showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        mAlertBuilder = new AlertDialogUtils.AlertBuilder().init(this)
                .title(title)
                .message(message)
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(positiveText, positiveListener)
                .negativeButton(negativeText, negativeListener)
                .cancelable(true);
        mAlertBuilder.show();
    }

    public void hideAlertDialog() {
        if (mAlertBuilder != null) {
            mAlertBuilder.dismiss();
        }
    }

    public void showSnackBar(String message, CoordinatorLayout coordinatorLayout) {
        View view = coordinatorLayout != null ? coordinatorLayout : findViewById(android.R.id.content);
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        // Unlike hideKeyboard, this needs a non-null view. Focus is requested first because the
        // keyboard attaches to the focused view, and the system may still decline an implicit show
        // request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Ids missing from the current layout are skipped, so one id list can serve layouts that lack
     * some of the views.
     */
    public void setOnClickListener(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * No flags are set, so the new screen stacks on the given activity's task.
     */
    public void launchActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * Opens the next screen of the connection flow the build enables: OpenID, then the team
     * chooser while no team is stored, then the activation code, then the login chooser when sign
     * up is allowed, else the login screen.
     */
    public void dispatchToConnection(Activity activity) {
        Class<?> next;
        if (BuildConfig.OPENID_CONNECT) {
            next = OpenIdConnectActivity.class;
        } else if (BuildConfig.HAS_TEAM_CHOOSER && TextUtils.isEmpty(AppPreferencesUtils.getInstance(this).getTeamName())) {
            next = TeamChooserActivity.class;
        } else if (BuildConfig.HAS_ACTIVATION_CODE && !(activity instanceof ActivationCodeActivity)) {
            next = ActivationCodeActivity.class;
        } else if (BuildConfig.SIGNUP_ALLOWED) {
            next = LoginChooserActivity.class;
        } else {
            next = LoginActivity.class;
        }
        // The caller is not finished; the next screen opens on top of it.
        launchActivity(activity, next);
    }

    public void displayHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task before Home starts, so back from Home cannot
        // return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * With the team chooser, the stored team name picks the team login.
     */
    public void tryLogin(String login, String password, Login.LoginListener listener) {
        Driver driver = new Driver(login, password);
        String teamName = AppPreferencesUtils.getInstance(this).getTeamName();
        // A stored name is ignored when the team chooser is off, and an empty name falls back to
        // the default login, which gets the Application rather than the application context.
        if (BuildConfig.HAS_TEAM_CHOOSER && !TextUtils.isEmpty(teamName)) {
            new Login().teamLogin(driver, teamName, listener, getApplicationContext());
        } else {
            new Login().melnebexLogin(driver, listener, getApplication());
        }
    }

    public void handleCgu() {
        if (BuildConfig.HAS_EXTERNAL_CGU_URL) {
            launchExternalUrl(getString(R.string.cgu_remote_url));
        } else {
            Intent intent = new Intent(this, CguActivity.class);
            // Passes the HAS_DISTANT_CGU build flag through FROM_URL_EXTRA.
            intent.putExtra(CguActivity.FROM_URL_EXTRA, BuildConfig.HAS_DISTANT_CGU);
            startActivity(intent);
        }
    }

    public void handlePrivacyPolicy() {
        launchExternalUrl(BuildConfig.PRIVACY_POLICY_URL);
    }

    public void handleFaq() {
        startActivity(new Intent(this, FaqActivity.class));
    }

    /**
     * The intent is returned without being started, and the flags start the store in a new task
     * kept out of history. The caller must handle the case where no app can open market links.
     */
    public Intent buildPlayStoreIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    public void launchCallUs() {
        String phoneNumber = ContactTelUtils.getPhoneNumber(this);
        try {
            // ACTION_VIEW on a tel URI opens a dialer with the number filled in and does not place
            // the call. Without a dialer, the number is shown in an alert instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber)));
        } catch (ActivityNotFoundException e) {
            showAlertDialog(getString(R.string.app_name), phoneNumber);
        }
    }

    public void launchExternalUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the URL itself appears in an alert so the user can
            // still read it.
            showAlertDialog(getString(R.string.app_name), url);
        }
    }

    public void launchPersonalArea() {
        String url = getString(R.string.personal_area_url);
        // The webview gets a title, the URL and the personal-area tag under FIREBASE_TAG_EXTRA.
        // Otherwise the URL leaves the app through launchExternalUrl.
        if (BuildConfig.LAUNCH_PERSONAL_AREA_IN_WEBVIEW) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(WebviewActivity.TITLE_EXTRA, getString(R.string.menu_my_personal_area));
            intent.putExtra(WebviewActivity.URL_EXTRA, url);
            intent.putExtra(WebviewActivity.FIREBASE_TAG_EXTRA, "personal-area");
            startActivity(intent);
        } else {
            launchExternalUrl(url);
        }
    }

    public void displayVehiclesList() {
        VehicleUIEntryPoint vehicleUIEntryPoint = DriveKitNavigationController.INSTANCE.getVehicleUIEntryPoint();
        // Does nothing when no vehicle UI entry point is registered.
        if (vehicleUIEntryPoint != null) {
            vehicleUIEntryPoint.startVehicleListActivity(this);
        }
    }

    /**
     * Beacons are paired and checked from each vehicle of the vehicle list.
     */
    public void displayBeaconDiagnostic() {
        displayVehiclesList();
    }

    /**
     * Brings the info banners of the home screens shown in this activity up to date.
     */
    public void refreshDiagnosticStates() {
        // Only top-level fragments that are currently visible are refreshed; hidden and nested
        // fragments keep their banners.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeBaseFragment && fragment.isVisible()) {
                ((HomeBaseFragment) fragment).updateInfoBanners(this);
            }
        }
    }

    public void displayTripAdvice(BaseTripAdvice advice) {
        // This alert is not stored in mAlertBuilder, so hideAlertDialog cannot close it.
        new AlertDialogUtils.AlertBuilder().init(this)
                .title(advice.getTitle())
                .message(advice.getMessage(), true)
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                .cancelable(true)
                .show();
    }
}

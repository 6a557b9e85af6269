/*
 * Drives an email-and-password sign-in screen. The fields are checked locally, then the
 * credentials go to the inherited tryLogin, whose listener callbacks pass success, failure and
 * error codes to the parent's handlers. The mIsConnecting flag is set before the request and
 * cleared in every callback, so repeated taps or Enter presses cannot start a second attempt. A
 * separate lost-password dialog checks an email address, reads an API key from the manifest
 * meta-data and sends a reset request, then reports the outcome in an alert. An optional extra
 * link button becomes visible only when its URL resource is non-empty.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.R;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.LostPassword;
import com.melnebex.authentication.LostPasswordListener;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Implements OnKeyListener so the password field can submit the form on Enter; bindComponent
 * attaches this activity to that field.
 */
public class LoginActivity extends AuthenticationActivity implements View.OnKeyListener {

    private TextInputLayout mMailWrapper;
    private TextInputLayout mPasswordWrapper;
    private TextInputEditText mMailField;
    private TextInputEditText mPasswordField;
    private TextView mExtraButton;

    private TextView lostPassword;
    private AppPreferencesUtils preferencesUtils;
    /**
     * True while a login request is pending. loginClicked ignores submissions while it is set, and
     * each LoginListener callback resets it.
     */
    private boolean mIsConnecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the parent marks the installation as invalid; none of the views or
        // listeners below are bound in that case.
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        setToolbarBackButtonVisible(true);
        // Must run before the lost-password listener and configureExtraLinkButton below, because
        // both use the views it looks up.
        bindComponent();
        preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
        mIsConnecting = false;
        // A new dialog is built on every tap. The positive button gets an empty handler here; its
        // real handler is attached after show(), when getButton can return it, so the dialog
        // closes only through the explicit dismiss once the form is valid.
        lostPassword.setOnClickListener(v -> {
            AlertDialog alertDialog = (AlertDialog)
                    new AlertDialogUtils.LayoutBuilder()
                            .init(this)
                            .addLayout(R.layout.layout_alert_dialog_lost_password)
                            .cancelable(false)
                            .addNegativeButton(getString(R.string.button_cancel), (dialog, which) -> dialog.dismiss())
                            .addPositiveButton(getString(R.string.button_ok), (dialog, which) -> {
                            })
                            .show();

            // The email field lives in the dialog's layout, so it is looked up on the dialog, not
            // on the activity.
            TextInputEditText mailField = alertDialog.findViewById(R.id.mail_field);

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(LoginActivity.this));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(LoginActivity.this));

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(button -> {
                // Trimmed before both checks, so an entry of only spaces becomes empty and gets
                // the empty-mail error rather than the invalid-email one.
                String mail = mailField.getText().toString().trim();
                boolean isFormCorrect = true;
                if (TextUtils.isEmpty(mail)) {
                    isFormCorrect = false;
                    mailField.setError(getString(R.string.empty_mail_error));
                    mailField.requestFocus();

                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    isFormCorrect = false;
                    mailField.setError(getString(R.string.invalid_email));
                    mailField.setTypeface(TypeFaceSetter.getPrimaryFont(LoginActivity.this));
                    mailField.requestFocus();
                }

                if (isFormCorrect) {

                    // The progress dialog is closed either in the listener or in the catch block,
                    // depending on which path runs.
                    showProgressDialog(getString(R.string.work_in_progress));
                    // Receives the reset outcome. On success the address is copied into the main
                    // form; on failure the result code picks the message.
                    LostPasswordListener lostPasswordListener = (isSuccess, code) -> {
                        hideProgressDialog();
                        if (isSuccess) {
                            String mess = getString(R.string.lost_password_success);
                            new AlertDialogUtils.AlertBuilder()
                                    .init(LoginActivity.this)
                                    .title(getString(R.string.app_name))
                                    .message(mess)
                                    .iconResId(R.mipmap.ic_launcher)
                                    .cancelable(true)
                                    .positiveButton(getString(R.string.button_ok), (dialog, which) -> {
                                    })
                                    .show();
                            // Prefills the login form with the address the reset was requested
                            // for, and moves focus on to the password.
                            mMailField.setText(mail);
                            mPasswordField.requestFocus();
                        } else {
                            boolean needAddCode = false;
                            String mess;
                            // Maps the failure code to a message. Only the four "try again later"
                            // cases set needAddCode, so the builder gets code.value for them and
                            // null otherwise; for example, SERVICE_ERROR passes its value, while
                            // UNKNOWN_ID passes null.
                            switch (code) {
                                case NETWORK_ERROR:
                                    mess = getString(R.string.network_unavailable);
                                    break;
                                case UNKNOWN_ID:
                                    mess = getString(R.string.lost_password_unknown_id);
                                    break;
                                case INVALID_CUSTOMER_ID:
                                case SERVICE_ERROR:
                                case CLIENT_SERVICE_ERROR:
                                case UNHANDLED_ERROR:
                                    mess = getString(R.string.lost_password_try_again_later);
                                    needAddCode = true;
                                    break;
                                default:
                                    mess = "";
                                    break;
                            }
                            new AlertDialogUtils.AlertBuilder()
                                    .init(LoginActivity.this)
                                    .title(getString(R.string.app_name))
                                    .message(mess, false, needAddCode ? Integer.valueOf(code.value) : null)
                                    .iconResId(R.mipmap.ic_launcher)
                                    .cancelable(true)
                                    .positiveButton(getString(R.string.button_ok), (dialog, which) -> {
                                    })
                                    .show();
                        }
                    };
                    LostPassword lostPassword = new LostPassword();
                    try {
                        // The API key comes from the manifest meta-data entry
                        // "com.melnebex.sdk.API_KEY". If the package lookup fails, the progress
                        // dialog is closed and the network-unavailable message is shown instead.
                        ApplicationInfo ai = getApplication().getPackageManager().getApplicationInfo(
                                getApplication().getPackageName(), PackageManager.GET_META_DATA);
                        String driveKitApiKey = ai.metaData.getString("com.melnebex.sdk.API_KEY");
                        // Inside the lambda, this is still the activity, so the activity is the
                        // context for the request; the listener above reports the result.
                        lostPassword.lostPassword(mail, driveKitApiKey, this, lostPasswordListener);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        hideProgressDialog();
                        new AlertDialogUtils.AlertBuilder()
                                .init(LoginActivity.this)
                                .title(getString(R.string.app_name))
                                .message(getString(R.string.network_unavailable))
                                .iconResId(R.mipmap.ic_launcher)
                                .cancelable(false)
                                .positiveButton(getString(R.string.button_ok), (dialog, which) -> {
                                })
                                .show();
                    }
                    // Closes the input dialog right after the request is started or the lookup
                    // fails, without waiting for the listener; the result then appears in a
                    // separate alert.
                    alertDialog.dismiss();
                }


            });
        });

        configureExtraLinkButton();
    }

    /**
     * Caches the layout views, including mCoordinatorLayout, a field inherited from the parent,
     * and registers the password field's key listener.
     */
    private void bindComponent() {
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mMailWrapper = findViewById(R.id.mail_wrapper);
        mPasswordWrapper = findViewById(R.id.password_wrapper);
        mMailField = findViewById(R.id.mail_field);
        mPasswordField = findViewById(R.id.password_field);
        mPasswordField.setOnKeyListener(this);
        lostPassword = findViewById(R.id.lost_password);
        mExtraButton = findViewById(R.id.text_view_extra_button);
    }

    private void configureExtraLinkButton(){
        String extraUrl = getString(R.string.url_login_screen_extra);
        // With an empty URL resource the button gets no click handler and keeps its layout
        // visibility. A non-empty one makes the button visible, and a tap tracks the event and
        // opens the URL with ACTION_VIEW.
        if (!TextUtils.isEmpty(extraUrl)){
            mExtraButton.setOnClickListener(v -> {
                trackScreenView("login_extra_link", this.getClass().getSimpleName());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extraUrl));
                startActivity(browserIntent);
            });
            mExtraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks both fields in one pass so each can show its own error at once. Returns true only if
     * the email is non-empty and matches Patterns.EMAIL_ADDRESS and the password is non-empty.
     */
    private boolean checkForm(String login, String password) {
        boolean isMailCorrect = true;

        if (TextUtils.isEmpty(login)) {
            mMailWrapper.setErrorEnabled(true);
            isMailCorrect = false;
            mMailWrapper.setError(getString(R.string.empty_mail_error));
            mMailWrapper.setTypeface(TypeFaceSetter.getPrimaryFont(this));
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            isMailCorrect = false;
            mMailWrapper.setErrorEnabled(true);
            mMailWrapper.setError(getString(R.string.invalid_email));
            mMailWrapper.setTypeface(TypeFaceSetter.getPrimaryFont(this));
        } else {
            // Disabling the error clears any message left from an earlier attempt.
            mMailWrapper.setErrorEnabled(false);
        }

        if (!isMailCorrect) {
            mMailField.requestFocus();
        }

        boolean isPasswordCorrect = true;
        if (TextUtils.isEmpty(password)) {
            mPasswordWrapper.setErrorEnabled(true);
            isPasswordCorrect = false;
            mPasswordWrapper.setError(getString(R.string.empty_password_error));
            mPasswordWrapper.setTypeface(TypeFaceSetter.getPrimaryFont(this));
            // Focus moves to the password only when the email passed, so an email error keeps
            // focus on the email field.
            if (isMailCorrect) {
                mPasswordField.requestFocus();
            }
        } else {
            mPasswordWrapper.setErrorEnabled(false);
        }
        return isMailCorrect && isPasswordCorrect;
    }

    /**
     * Takes a View so it can serve as a click handler; onKey calls it too. The password is also
     * trimmed, so a password of only spaces counts as empty.
     */
    public void loginClicked(View view) {
        String login = mMailField.getText().toString().trim();
        String password = mPasswordField.getText().toString().trim();
        if (checkForm(login, password)) {
            // While a request is pending, checkForm still runs and updates the errors, but no
            // second request starts.
            if (!mIsConnecting) {
                // Puts the password field back to masked display before the request is sent.
                mPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                hideKeyboard(view);
                showProgressDialog(getString(R.string.loading_connection));
                login(login, password);
            }
        }
    }

    private void login(String login, String password) {
        // Set before the request starts. Every callback below clears it, so a new attempt is
        // allowed after any outcome.
        mIsConnecting = true;
        tryLogin(login, password, new Login.LoginListener() {

                    @Override
                    public void loginSuccess(String accountId, String firstname, String accessToken, String refreshToken, String connectorAuthentication, String userId, boolean isAsistanceOrGarageMode, HashMap<String, String> connectorsAuthentication) {
                        // login here is the trimmed email from the form, passed along with the
                        // values the server returned; the flag is cleared after the parent handler
                        // returns.
                        loginSucceeded(accessToken, login, accountId, firstname, refreshToken, connectorAuthentication, userId, isAsistanceOrGarageMode, connectorsAuthentication);
                        mIsConnecting = false;
                    }

                    @Override
                    public void loginFailed() {
                        LoginActivity.this.loginFailed();
                        mIsConnecting = false;
                    }

                    @Override
                    public void loginError(int code, ErrorResponse error) {
                        mIsConnecting = false;
                        // A non-null ErrorResponse takes precedence over the numeric code; only
                        // without one does the code choose the handler.
                        if (error != null)
                            LoginActivity.this.loginError(error);
                        else {
                            // 1: no network, 401: unauthorized
                            switch (code) {
                                case 1:
                                    networkUnavailable();
                                    break;
                                case 401:
                                    invalidCredentials();
                                    break;
                                default:
                                    LoginActivity.this.loginError(error);
                                    break;
                            }
                        }
                    }

                }

        );
    }

    /**
     * Only keyCode is tested, not the event's action. Enter is consumed (returns true) and submits
     * the form; other keys return false so the field still handles them.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            loginClicked(v);
            return true;
        }
        return false;
    }

}

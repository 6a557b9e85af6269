/*
 * Signs the user in through an OpenID Connect page and turns the redirect back into a stored
 * session. onCreate opens the authorization page in one of two ways: in the external browser for
 * the BILIST_PLUS technical name, or in an embedded WebView otherwise. It skips the page when the
 * launching intent already carries a URI with the app's scheme. Redirects arrive through onCreate,
 * onNewIntent or the WebView's URL interception, and all three go through manageUri. A login/token
 * redirect stores the token, marks the user as logged in, refreshes the token and then fetches the
 * user identity, with a progress dialog shown until that fetch ends.
 */
package com.melnebex.view.openidconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.melnebex.R;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;
import com.melnebex.authentication.refreshtoken.RefreshToken;
import com.melnebex.config.TechnicalName;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.login.activity.AuthenticationActivity;
import com.melnebex.view.openidconnect.viewmodel.OpenIdConnectViewModel;

public class OpenIdConnectActivity extends AuthenticationActivity {

    /**
     * Custom scheme that marks a URI as a redirect back into the app; manageUri does nothing with
     * a URI of any other scheme.
     */
    static final String SCHEME = "com.melnebex.altima";
    private OpenIdConnectViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isValidInstallation is set by the parent onCreate; when it is false the screen stops
        // before inflating a layout, and viewModel stays unset.
        if(!isValidInstallation) { return; }
        setContentView(R.layout.activity_webview);

        viewModel = new OpenIdConnectViewModel();

        trackScreenView("openid-connect", getClass().getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            // The sign-in page fills the screen, so the shared toolbar from the layout is hidden
            // when the layout has one.
            toolbar.setVisibility(View.GONE);
        }

        Intent intent = getIntent();

        if(intent != null) {
            Uri uri =  intent.getData();
            // A launch that already carries a redirect with SCHEME is handled directly instead of
            // opening the authorization page again.
            if (uri != null && uri.getScheme().equals(SCHEME)) {
                manageUri(uri);
            } else {
                // BILIST_PLUS opens the page outside the app; every other technical name loads it
                // in the embedded WebView, where redirects are caught by shouldOverrideUrlLoading.
                if(TechnicalName.getCurrent() == TechnicalName.BILIST_PLUS) {
                    launchExternalUrl(
                            "https://auth.example/v2/connect/client/auth"
                    );
                } else {
                    launchWebview(
                            "https://auth.example/v2/connect/client/auth"
                    );
                }

            }
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Handles redirects that reach an already running instance; intents without data or with
        // another scheme are ignored.
        super.onNewIntent(intent);
        if(intent != null){
            Uri uri =  intent.getData();
            if (uri != null && uri.getScheme().equals(SCHEME)) {
                manageUri(uri);
            }
        }
    }

    private boolean manageUri(Uri uri){
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String lastPathSegment = uri.getLastPathSegment();
        if (scheme.equals(SCHEME)) {
            if("login".equals(host) && "token"
                    .equals(lastPathSegment)) {
                String value = uri.getQueryParameter("value");
                // Token and logged-in flag are stored first; the refresh and identity calls below
                // are given only the application context, not the token itself.
                AppPreferencesUtils.getInstance(getApplicationContext()).setToken(value);
                AppPreferencesUtils.getInstance(getApplicationContext()).setHasLoggedIn(true);

                showProgressDialog(getString(R.string.loading));
                // The identity fetch runs whether the refresh succeeds or fails, so a failed
                // refresh still continues with the token just stored.
                new RefreshToken().getRefreshToken(getApplicationContext(), new RefreshToken.Listener() {
                    @Override
                    public void success() {
                        retrieveUserInfo();
                    }

                    @Override
                    public void error(int errorCode) {
                        retrieveUserInfo();
                    }
                });
            }
            return true;
        }
        return false;
    }

    private void launchWebview(String url) {
        WebView webViewContent = findViewById(R.id.webview_content);
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setDomStorageEnabled(true);
        WebChromeClient webChromeClient = new WebChromeClient();
        webViewContent.setWebChromeClient(webChromeClient);
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri =  Uri.parse(url);
                // URLs with SCHEME are consumed here; any other URL is loaded into the same
                // WebView.
                if(manageUri(uri)){
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });
        // An empty URL loads nothing and only shows the unknown-error toast.
        if(!TextUtils.isEmpty(url)) {
            webViewContent.loadUrl(url);
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ends the sign-in flow: on success DriveKit modules are synced before the progress dialog
     * shown by manageUri closes; on error a toast is shown and the dialog closes.
     */
    private void retrieveUserInfo() {
        viewModel.retrieveUserInfo(getApplicationContext(), new DriverIdentity.Listener() {
            @Override
            public void success(DriverIdentityResponse identityResponse) {
                syncDriveKitModules();
                hideProgressDialog();
            }

            @Override
            public void error(int errorCode) {
                Toast.makeText(getApplicationContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }
}

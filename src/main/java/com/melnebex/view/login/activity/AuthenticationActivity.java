/*
 * Shared base for login screens that turns login and signup outcomes into snackbar messages. After
 * a successful login it runs a fixed chain of setup steps before leaving the login flow.
 * loginSucceeded stores the credentials and starts the chain: client data check, API key lookup,
 * notification and worker setup, then vehicle, working hours, trip and coaching sync, each step
 * started from the previous step's callback. The progress dialog stays up through the chain with
 * changing messages and is hidden at its end or on an API key error. finishLogin then shows
 * permission screens and opens either the tutorial or home.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.CustomerValidation;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.authentication.signup.SignupResponse;
import com.melnebex.config.DKModule;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.service.sync.TripSynchronisation;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import java.util.HashMap;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Set in onCreate; loginSucceeded and the API key callback use it, so they must run after
     * onCreate.
     */
    private AppPreferencesUtils preferencesUtils;

    /**
     * Not assigned in this class; every snackbar below is anchored to whatever value it holds.
     */
    protected CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
    }

    protected void loginFailed() {
        hideProgressDialog();
        showSnackBar(getString( R.string.authentification_failed), mCoordinatorLayout);
    }

    protected void signupFailed(SignupResponse signupResponse) {
        hideProgressDialog();

        int errorCode = signupResponse.getErrorCode();
        // Codes 1, 3 and 5 pick fixed messages, 12 shows the server's own text, and any other code
        // falls back to connection_failed.
        switch (errorCode) {
            case 1:
                showSnackBar(getString( R.string.mail_already_exist), mCoordinatorLayout);
                break;
            case 3:
                showSnackBar(getString( R.string.april_moto_information_invalid), mCoordinatorLayout);
                break;
            case 5:
                showSnackBar(getString( R.string.wrong_societaire_number), mCoordinatorLayout);
                break;
            case 12:
                String text = signupResponse.getMessage();
                // A null message for code 12 shows no snackbar at all, though the progress dialog
                // has already been hidden.
                if(text != null) {
                    showSnackBar(text, mCoordinatorLayout);
                }
                break;
            default:
                showSnackBar(getString( R.string.connection_failed), mCoordinatorLayout);
                break;
        }

    }

    protected void networkUnavailable() {
        hideProgressDialog();
        showSnackBar(getString( R.string.network_unavailable), mCoordinatorLayout);
    }

    protected void invalidContractNumber() {
        hideProgressDialog();
        showSnackBar(getString( R.string.error_contract_number), mCoordinatorLayout);
    }
    protected void invalidCredentials() {
        hideProgressDialog();
        showSnackBar(getString( R.string.invalid_connection), mCoordinatorLayout);
    }
    protected void loginError(ErrorResponse errorResponse) {
        hideProgressDialog();
        String errorMessage = null;

        // Falls back to connection_failed both when no response is given and when
        // ErrorMessageUtils returns null for it.
        if(errorResponse != null) {
            errorMessage = ErrorMessageUtils.getErrorResponseMessage(AuthenticationActivity.this, errorResponse);
        }
        showSnackBar(errorMessage != null ? errorMessage : getString(R.string.connection_failed), mCoordinatorLayout);
    }

    protected void loginSucceeded(String acceptPushData,
                                  String email,
                                  String token,
                                  String refreshToken,
                                  String firstName,
                                  String lastName,
                                  String birthDate,
                                  boolean noRanking,
                                  HashMap<String, String> clientData) {
        // The dialog opened here is not hidden in this method; it stays up through the whole chain
        // that follows.
        showProgressDialog(getString(R.string.sync_user_info_loading_message));

        UserInfoManager.synchronize(firstName, lastName, birthDate);

        preferencesUtils.setAcceptPushData(acceptPushData);
        preferencesUtils.setEmail(email);
        preferencesUtils.setToken(token);
        preferencesUtils.setRefreshToken(refreshToken);

        // Stored inverted: noRanking true saves ranking as false.
        preferencesUtils.setRanking(!noRanking);
        preferencesUtils.setFirstConnectionDate();
        preferencesUtils.setHasLoggedIn(true);

        // The email doubles as the DriveKit user id.
        DriveKit.INSTANCE.setUserId(email);

        // The API key lookup, and so the rest of the chain, starts only when checkClientData calls
        // back.
        ClientDataManager.INSTANCE.checkClientData(this, clientData, () -> retrieveCustomerApiKey(token));
    }

    protected void syncDriveKitModules() {

        SDKConfig.getInstance().initialize(getApplicationContext());

        // A channel is created only when it is not already enabled and its create flag is set.
        for (NotificationChannelType channel : NotificationChannelType.values()) {
            if (!NotificationUtils.isNotificationChannelEnabled(this, channel.channelId)){
                if (channel.create) {
                    NotificationUtils.createChannel(this, channel);
                }
            }
        }

        // After a new login, the disconnected-user notification and the login checker workers are
        // removed, and a version checker worker is scheduled.
        NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_DISCONNECTED_USER);
        WorkerUtils.cancelWorkersByTag(this, WorkerUtils.WorkerTags.LOGIN_CHECKER_TAG);

        WorkerUtils.createVersionsCheckerWorker(this);

        showProgressDialog(getString(R.string.sync_vehicles_loading_message));
        // Each sync step starts inside the previous step's callback, and the statuses passed in
        // are not checked, so a failed step still moves on in this order: vehicles, working hours,
        // trips, coaching, then finishLogin.
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, list) -> {
            // The working hours message is shown only when that module is present, but syncModule
            // is called either way and its callback continues the chain; coaching below follows
            // the same pattern.
            if(SyncModuleManager.INSTANCE.hasModule(DKModule.WORKING_HOURS)) {
                showProgressDialog(getString(R.string.sync_working_hours_loading_message));
            }
            SyncModuleManager.INSTANCE.syncModule(DKModule.WORKING_HOURS, syncStatus -> {
                TripSynchronisation tripSynchronisation = new TripSynchronisation();
                showProgressDialog(getString(R.string.sync_trips_loading_message));
                tripSynchronisation.synchronizeAllTrips(tripsSyncStatus -> {
                    if(SyncModuleManager.INSTANCE.hasModule(DKModule.COACHING)) {
                        showProgressDialog(getString(R.string.sync_coaching_loading_message));
                    }
                    SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING, coachingSyncStatus -> {
                        // finishLogin runs before the dialog is hidden.
                        finishLogin();
                        hideProgressDialog();
                    });
                });
            });
        }, SynchronizationType.DEFAULT);
    }


    private void retrieveCustomerApiKey(String customerToken) {
        // Starts empty, so a failed package lookup leaves it empty and leads to the network lookup
        // below.
        String apiKey = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads the API key from the app's manifest meta-data under this fixed name.
            apiKey = appInfo.metaData.getString("com.melnebex.sdk.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MelneBex App", "Unable to retrieve local api key");
        }

        // With no local key, the key is fetched with the customer token and saved before syncing;
        // on failure a toast is shown, the dialog is hidden and the user is logged out through
        // logout(true).
        if (TextUtils.isEmpty(apiKey)) {
            CustomerValidation customerValidation = new CustomerValidation();
            customerValidation.getApiKey(customerToken, this, new CustomerValidation.GetApiKeyListener() {
                @Override
                public void apikey(String apiKey) {
                    preferencesUtils.setApiKey(apiKey);
                    syncDriveKitModules();
                }

                @Override
                public void error(int code) {
                    Toast.makeText(getApplicationContext(), R.string.generic_customer_validation_apikey_error, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    ((MelneBexApplication) getApplicationContext()).logout(true);
                }
            });
        } else {
            syncDriveKitModules();
        }
    }

    private void finishLogin() {
        // The callback runs once the permission views are done, but finishAffinity below runs
        // right after they are requested and closes this activity and the ones below it in the
        // task.
        PermissionsUtilsUI.INSTANCE.showPermissionViews(this, () -> {
            SDKConfig.getInstance().configure(getApplicationContext());

            // The tutorial opens with firstCo set to true only if it has not been seen at login;
            // otherwise home is shown directly.
            if (!AppPreferencesUtils.getInstance(this).isTutorialAlreadySeenAtLogin()) {
                Intent intent = new Intent(AuthenticationActivity.this, TutorialActivity.class);
                intent.putExtra("firstCo", true);
                startActivity(intent);
            } else {
                onFinishLoginDone(null);
            }
        });
        finishAffinity();
    }

    private void onFinishLoginDone(String token) {
        displayHome();
    }

}

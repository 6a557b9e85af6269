/*
 * Sets up the app process at startup: Firebase, notification channels, DriveKit and its feature
 * modules, and a one-time switch from a stored password to a refresh token. It also receives
 * DriveKit trip callbacks because it registers itself as the trip listener during configuration.
 * Two main-looper handlers let other code show push notifications or toasts by posting a Message
 * whose Bundle carries string extras. logout and cleanAppData wipe stored preferences, route
 * files, SDK state, web data and scheduled workers, then send the user back to the splash screen.
 */
package com.melnebex;

import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.config.DriveKitDriverAchievementConfig;
import com.melnebex.config.DriveKitDriverDataConfig;
import com.melnebex.config.DriveKitDriverDataTimelineConfigKt;
import com.melnebex.config.DriveKitPermissionsUtilsConfig;
import com.melnebex.config.DriveKitVehicleConfig;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.challenge.ui.ChallengeUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.receiver.TripReceiver;
import com.melnebex.service.messaging.MessagingUtils;
import com.melnebex.tripmanager.utils.FileUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.NotificationHelperKt;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MelneBexApplication extends Application implements TripListener {

    /**
     * Reads the "title", "message" and "url" keys from the message Bundle; any of them may be
     * missing. TaskStackBuilder adds the target's parent stack, so pressing back from the opened
     * screen goes to its parents instead of leaving the app. A random request code makes it
     * unlikely that a new PendingIntent matches and reuses an earlier one.
     */
    private final Handler handlerPushNotification = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            String title = message.getData().getString("title");
            String messageString = message.getData().getString("message");
            String url = message.getData().getString("url");

            Intent intent = buildPushNotificationIntent(url);

            PendingIntent pendingIntent = TaskStackBuilder.create(MelneBexApplication.this.getApplicationContext())
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);

            NotificationUtils.sendNotification(MelneBexApplication.this,
                    NotificationType.NOTIFICATION_OTHER, pendingIntent, null, title, messageString);
        }
    };

    /**
     * Only messages with arg1 == 1 are handled; other arg1 values and null or empty "message"
     * strings are dropped silently.
     */
    private final Handler handlerMessage = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == 1){
                String stringMessage = message.getData().getString("message");
                if (!TextUtils.isEmpty(stringMessage)) {
                    Toast.makeText(getApplicationContext(), stringMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public MelneBexApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manageFirebase();
        NotificationUtils.createChannels(this);

        // DriveKit is initialized before the migration, the refresh-token check and
        // configureDriveKit, all of which follow it here.
        DriveKitConfig.getInstance().initializeDriveKit(this);
        MigrationManager.INSTANCE.manageMigration(this);
        checkRefreshToken();

        //configure DriveKit
        configureDriveKit();
        // This only writes a log line when the preferences store has fallen back to standard mode;
        // startup continues either way.
        if (AppPreferencesUtils.getInstance(this).hasEncryptedError()) {
            DriveKitLog.INSTANCE.i("Application", "AppPreferencesUtils is using standard mode");
        }
    }


    private void manageFirebase() {
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously; a failed task or a null or empty token is ignored, so
        // nothing is registered with the server on that launch.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult();
                    if (token == null || token.isEmpty()) return;
                    MessagingUtils.sendRegistrationToServer(token, getApplicationContext());
                });
    }

    /**
     * Runs on every launch. It acts only when a legacy password is still stored and no refresh
     * token exists. On success it stores both tokens and deletes the password. On error or failure
     * nothing changes, so the password remains and the same login is retried on the next start.
     */
    private void checkRefreshToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = preferences.getString("password", "");
        if (!TextUtils.isEmpty(password) && TextUtils.isEmpty(AppPreferencesUtils.getInstance(this).getRefreshToken())) {
            tryLogin(new Login.LoginListener() {
                @Override
                public void loginSuccess(String token, String refreshToken, @NonNull String id, @NonNull String email
                        , @NonNull String firstName, @NonNull String lastName, boolean signIn
                        , @Nullable HashMap<String, String> requestHeaders) {
                    DriveKitLog.INSTANCE.i("Application", "RefreshToken retrieved on upgrade");

                    AppPreferencesUtils.getInstance(MelneBexApplication.this.getApplicationContext()).setToken(token);
                    AppPreferencesUtils.getInstance(MelneBexApplication.this.getApplicationContext()).setRefreshToken(refreshToken);
                    removeLegacyPassword();
                }

                @Override
                public void loginError(int statusCode, ErrorResponse errorResponse) {
                    // no need
                }

                @Override
                public void loginFailed() {
                    // no need
                }
            });
        }
    }

    private void tryLogin(Login.LoginListener loginListener) {
        AppPreferencesUtils.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values default to an empty string when absent, and they are passed to the login
        // request unchanged.
        String userId = preferences.getString("userId", "");
        String password = preferences.getString("password", "");
        Driver driver = new Driver(userId, password);
        Login login = new Login();
        login.melnebexLogin(driver, loginListener, this);
    }

    private void removeLegacyPassword() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = preferences.getString("password", "");
        // Only removes the key when a non-empty password is present, so a missing key produces no
        // log line.
        if (!TextUtils.isEmpty(password)) {
            preferences.edit().remove("password").apply();
            DriveKitLog.INSTANCE.i("Application", "Password removed");
        }
    }

    private void configureDriveKit() {
        // This instance is passed as both context and listener to configureTripAnalysis, which is
        // how the TripListener callbacks below reach this class.
        DriveKitTripAnalysisUI.INSTANCE.setTripRecordingUserMode(BuildConfig.TRIP_RECORDING_USER_MODE);
        // config drivekit
        DriveKitConfig.getInstance().configureTripAnalysis(this, this);

        // The flag is cleared right after SDKConfig.initialize, so that initialization happens
        // only on the first launch that sees the flag set.
        if (AppPreferencesUtils.getInstance(this).getFirstDriveKitVersion()) {
            SDKConfig.getInstance().initialize(this);
            AppPreferencesUtils.getInstance(this).setFirstDriveKitVersion(false);
        }
        DriveKitConfig.getInstance().configureUI(this);

        DriveKitDriverAchievementConfig.getInstance().configure();

        DriveKitVehicleConfig.getInstance().configure(this);

        DriveKitPermissionsUtilsConfig.getInstance().configure(this);

        DriveKitDriverDataConfig.getInstance().configure(this);
        // configure DriverData Timeline Card widget
        DriveKitDriverDataTimelineConfigKt.configureTimelineUI();

        ChallengeUI.INSTANCE.initialize();
    }

    public void cleanAppData() {
        AppPreferencesUtils instance = AppPreferencesUtils.getInstance(this);
        // The tutorial flag is read before clear() and written back only if it was true, so it is
        // the one preference that survives the wipe.
        boolean isAlreadySeen = instance.isTutorialAlreadySeenAtLogin();
        instance.clear();
        if (isAlreadySeen) {
            instance.setTutorialAlreadySeenAtLogin(true);
        }
        FileUtils.cleanRouteFiles(this.getApplicationContext());
        DriveKitConfig.getInstance().resetSDK();
        WebStorage.getInstance().deleteAllData();
        new WebView(this).clearCache(true);
        // The empty callback ignores whether any cookies were removed; the following flush writes
        // the removal to storage.
        CookieManager.getInstance().removeAllCookies(value -> {
                });
        CookieManager.getInstance().flush();
        cancelWorkers();
    }

    /**
     * NEW_TASK is needed to start an activity from an Application context, and CLEAR_TASK drops
     * every existing activity so the user cannot navigate back into logged-in screens.
     */
    public void logout(boolean isInForeground) {
        cleanAppData();
        NotificationUtils.deleteChannels(this);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // When the app is not in the foreground, the splash screen may go unseen, so a
        // notification and a login reminder worker are added to tell the user.
        if (!isInForeground) {
            NotificationHelperKt.notifyUserLogout(this);
            WorkerUtils.createLoginReminderWorker(this);
        }
    }


    private void cancelWorkers() {
        // Exactly these two tags are cancelled; workers scheduled under other tags keep running
        // after cleanAppData.
        WorkerUtils.cancelWorkersByTag(this,
                WorkerUtils.WorkerTags.REPLACED_PACKAGE_TAG);
        WorkerUtils.cancelWorkersByTag(this,
                WorkerUtils.WorkerTags.VERSIONS_CHECKER);
    }

    // notifications

    private Intent buildPushNotificationIntent(String url) {
        Intent intent;
        // A non-empty URL opens with ACTION_VIEW for whichever app handles that URI, for example a
        // web link in the browser; a null or empty URL opens HomeActivity.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        return intent;
    }

    public Handler getHandlerPushNotification() {
        return handlerPushNotification;
    }

    public void trackScreen(@NonNull String screen, @Nullable String activity) {
        // Logs a SCREEN_VIEW event; activity may be null, in which case the screen-class parameter
        // is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity);
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void trackEvent(@Nullable DKAnalyticsEvent event, @Nullable Map<DKAnalyticsEventKey, ?> map) {
        // Only TRIP_OPEN events whose ITIN_ID value is a String are recorded. That value is set as
        // the Crashlytics key "last_itinId", so later crash reports carry the last opened trip id.
        // All other events are ignored.
        if (event == DKAnalyticsEvent.TRIP_OPEN) {
            if (map != null) {
                Object value = map.get(DKAnalyticsEventKey.ITIN_ID);
                if (value instanceof String) {
                    FirebaseCrashlytics.getInstance().setCustomKey("last_itinId", value.toString());
                }
            }
        }
    }

    public Handler getHandlerMessage() {
        return handlerMessage;
    }

    // Trip Listener
    @Override
    public void tripSavedForRepost() {
        // Passes only the notification type, with no PendingIntent, channel override, title or
        // text.
        NotificationUtils.sendNotification(this, NotificationType.NOTIFICATION_TRIP_RE_POST
                , null, null, null, null);
    }

    @Override
    public void beaconDetected() {
        // no use
    }

    @Override
    public void potentialTripStart(StartMode startMode) {
        // no use
    }

    @Override
    public void tripStarted(StartMode startMode) {
        // Requests the driver identity each time a trip starts, whatever the start mode.
        new DriverIdentity().getIdentity(this);
    }

    @Override
    public void tripPoint(TripPoint tripPoint) {
        //no use
    }

    @Override
    public void tripFinished(PostGeneric tripToPost, PostGenericResponse tripPosted) {
        // Only the server response is forwarded to TripReceiver; the posted trip payload is not
        // used.
        TripReceiver.tripFinished(this, tripPosted);
    }


    @Override
    public void tripCancelled(CancelTrip cancelTrip) {
        TripReceiver.tripCancelled(this, cancelTrip);
    }

    @Override
    public void sdkStateChanged(State state) {
        //no use
    }

    @Override
    public void crashDetected(DKCrashInfo dkCrashInfo) {
        //no use
    }

    @Override
    public void crashFeedbackSent(DKCrashInfo dkCrashInfo, CrashFeedbackType crashFeedbackType, CrashFeedbackSeverity crashFeedbackSeverity) {
        //no use
    }
}

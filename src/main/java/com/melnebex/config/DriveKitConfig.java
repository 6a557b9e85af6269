/*
 * Lazily created singleton that wires the DriveKit SDK modules into the app: core initialization
 * with connection callbacks, trip analysis with its foreground notification, the UI layer with
 * colors, fonts, score types and analytics, and a reset across modules. The methods share no
 * instance state; each works from the Application it is given and from BuildConfig values.
 * resetSDK calls reset on the core SDK and six feature modules in one pass.
 */
package com.melnebex.config;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus;
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus;
import com.melnebex.drivekit.core.networking.DriveKitListener;
import com.melnebex.drivekit.core.networking.RequestError;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.utils.DeviceConfigChangeManager;
import com.melnebex.utils.ScoreType;
import com.melnebex.utils.ScoreTypeKt;
import com.melnebex.view.home.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriveKitConfig {

    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static DriveKitConfig driveKitConfig;

    public static DriveKitConfig getInstance() {
        if (driveKitConfig == null) {
            driveKitConfig = new DriveKitConfig();
        }
        return driveKitConfig;
    }

    /**
     * Builds the notification shown while a trip is recorded. It sets the start title, the running
     * text and the icon, a GPS-accuracy warning with a settings button, and the TRIP_STARTED
     * channel. It also sets a tap intent and, when the build's user mode allows it, a cancel
     * action.
     */
    private TripNotification createForegroundTripNotification(Application application) {
        TripNotification notification = new TripNotification(
                application.getString(R.string.start_trip),
                application.getString(R.string.trip_running),
                R.drawable.dk_notification
        );
        notification.setNoGpsIconId(R.drawable.ic_no_gps_warnning);
        notification.setGpsAccuracyContent(application.getString(R.string.gps_accuracy_content));
        notification.setGpsAccuracyButtonContent(application.getString(R.string.settings));
        notification.setChannelName(
                application.getString(NotificationChannelType.TRIP_STARTED.channelName));
        notification.setChannelId(NotificationChannelType.TRIP_STARTED.channelId);
        Intent notificationIntent;
        // ALTIMA opens the app's launcher entry; every other build opens HomeActivity with an
        // extra marking the tap as coming from the trip notification.
        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            notificationIntent = application.getPackageManager()
                    .getLaunchIntentForPackage(application.getPackageName());
        } else {
            notificationIntent = new Intent(application, HomeActivity.class);
            notificationIntent.putExtra("from_trip_notification", true);
        }
        // getLaunchIntentForPackage returns null when the package has no launcher activity; in
        // that case the notification gets no tap action.
        if (notificationIntent != null) {
            // Uses request code 0 and FLAG_IMMUTABLE, so the receiver cannot alter the intent;
            // newer Android API levels require an explicit mutability flag on every PendingIntent.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(application, 0, notificationIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            notification.setContentIntent(pendingIntent);
        }

        // The cancel action is added only when TRIP_RECORDING_USER_MODE permits cancelling; it
        // gets the not_driving label and a stop icon.
        if (DriveKitTripAnalysisUI.INSTANCE.isUserAllowedToCancelTrip(BuildConfig.TRIP_RECORDING_USER_MODE)) {
            notification.setEnableCancel(true);
            notification.setCancel(application.getString(R.string.not_driving));
            notification.setCancelIconId(R.drawable.ic_stop_white_18dp);
        }
        return notification;
    }

    /**
     * The disconnect callback casts application to MelneBexApplication and logs out. Any other
     * Application type would throw ClassCastException there.
     */
    public void initializeDriveKit(Application application) {
        // Registers the callbacks for SDK connection events; authentication results are only
        // logged, and user id update and account deletion events have empty handlers.
        DriveKit.INSTANCE.initialize(application, new DriveKitListener() {
            @Override
            public void onAuthenticationError(@NonNull RequestError requestError) {
                // The error is logged by its enum name; nothing else reacts to it here.
                DriveKitLog.INSTANCE.i("Application", "DriveKit authentication error : " + requestError.name());
            }

            @Override
            public void onConnected() {
                DriveKitLog.INSTANCE.i("Application", "DriveKit authentication success");
            }

            @Override
            public void userIdUpdateStatus(@NonNull UpdateUserIdStatus updateUserIdStatus, @NonNull String s) {

            }

            @Override
            public void onDisconnected() {
                ((MelneBexApplication)application).logout(false);
            }

            @Override
            public void onAccountDeleted(@NonNull DeleteAccountStatus deleteAccountStatus) {
            }
        });
        // Device configuration changes reported by the SDK are forwarded to the companion handler
        // of DeviceConfigChangeManager.
        DriveKit.INSTANCE.addDeviceConfigurationListener(DeviceConfigChangeManager.Companion::onConfigChanged);

        // Sandbox mode is explicitly turned off right after initialization.
        DriveKit.INSTANCE.enableSandboxMode(false);
    }

    /**
     * Starts trip recording with the notification built above and the given listener, lets the SDK
     * take over the vehicle configuration, then initializes the trip analysis UI and crash
     * feedback, in that order.
     */
    public void configureTripAnalysis(Application application, @Nullable TripListener tripListener) {
        DriveKitTripAnalysis.INSTANCE.initialize(
                createForegroundTripNotification(application),
                tripListener
        );
        DriveKitTripAnalysis.INSTANCE.setVehiclesConfigTakeover(true);
        DriveKitTripAnalysisUI.INSTANCE.initialize();
        CrashFeedbackConfig.INSTANCE.configure(application);
    }

    public void configureUI(Application application) {
        DriveKitUI.INSTANCE.initialize(
                new ColorConfig(application),
                new FontConfig()
        );
        // Each BuildConfig score type is converted in array order; an empty SCORE_TYPE array
        // yields an empty list.
        List scoreTypes = new ArrayList<>();
        for (ScoreType scoreType : BuildConfig.SCORE_TYPE) {
            scoreTypes.add(ScoreTypeKt.toDKScoreType(scoreType));
        }
        DriveKitUI.INSTANCE.setScores(scoreTypes);
        // Analytics are forwarded only for a MelneBexApplication. Otherwise no analytics
        // listener is registered.
        if (application instanceof MelneBexApplication) {
            DriveKitUI.INSTANCE.configureAnalytics(new DriveKitAnalyticsListener() {
                @Override
                public void trackScreen(@NonNull String logicalName, @Nullable String tabName) {
                    ((MelneBexApplication)application).trackScreen(logicalName, tabName);
                }

                @Override
                public void trackEvent(@NonNull DKAnalyticsEvent event, @Nullable Map<DKAnalyticsEventKey, ?> data) {
                    ((MelneBexApplication)application).trackEvent(event, data);
                }
            });
        }
    }

    /**
     * Resets the core SDK first, then driver achievement, trip analysis, vehicle, driver data,
     * challenge and coaching, one call each.
     */
    public void resetSDK() {
        DriveKit.INSTANCE.reset();
        DriveKitDriverAchievement.INSTANCE.reset();
        DriveKitTripAnalysis.INSTANCE.reset();
        DriveKitVehicle.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.reset();
        DriveKitChallenge.INSTANCE.reset();
        DriveKitCoaching.INSTANCE.reset();
    }


}

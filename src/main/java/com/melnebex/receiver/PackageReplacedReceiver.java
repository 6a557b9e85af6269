/*
 * Reacts to the broadcast that this receiver logs as an app upgrade. If the stored vehicle update
 * date is 0 and the application context is an Application, it fetches vehicles, then either
 * initializes SDKConfig on success or schedules a worker on failure. Independently of that fetch,
 * on API 31 and above it checks Bluetooth scan and connect permissions and battery optimization
 * status. For each failed check it shows a notification to a logged-in user that opens the splash
 * screen.
 */
package com.melnebex.receiver;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.utils.DiagnosisHelper;
import com.melnebex.drivekit.core.utils.PermissionStatus;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import java.util.Random;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DriveKitLog.INSTANCE.i("Application", "PackageReplacedReceiver : App has been upgraded");

        // A stored date of 0 is treated as no vehicle update recorded, so only then is the vehicle
        // fetch and SDK setup attempted.
        if (DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-vehicles-last-update-date") == 0
                && context.getApplicationContext() instanceof Application) {
            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((vehicleSyncStatus, vehicles) -> {
                if (vehicleSyncStatus == VehicleSyncStatus.NO_ERROR)
                    SDKConfig.getInstance().initialize(context.getApplicationContext());
                else{
                    // When the vehicle sync fails, the work is deferred to a worker instead of
                    // initializing with incomplete data.
                    WorkerUtils.createReplacedPackagedWorker(context);
                }
            }, SynchronizationType.DEFAULT);
        }

        // These checks do not wait for the vehicle callback and run on every receipt of the
        // broadcast.
        checkNearbyPermissions(context);
        checkBackgroundTaskStatus(context);
    }

    /**
     * Notifies a logged-in user when battery optimizations are not reported as VALID, since that
     * status is treated here as background work not being allowed.
     */
    private void checkBackgroundTaskStatus(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            boolean isOk = DiagnosisHelper.INSTANCE.getBatteryOptimizationsStatus(context) == PermissionStatus.VALID;
            if (!isOk && AuthenticationHelperKt.isUserLogged(context)) {
                Intent resultIntent = new Intent(context, SplashScreenActivity.class);
                PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(resultIntent)
                        .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);
                NotificationUtils.sendNotification(context,
                        NotificationType.NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED, resultPendingIntent,
                        null, null, null);
            }
        }
    }

    private void checkNearbyPermissions(Context context){
        if (Build.VERSION.SDK_INT >= 31) {
            // Both Bluetooth permissions must be granted, so if either one is missing the
            // notification is sent.
            boolean isOk =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            if (!isOk && AuthenticationHelperKt.isUserLogged(context)) {
                Intent resultIntent = new Intent(context, SplashScreenActivity.class);
                PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(resultIntent)
                        .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);
                NotificationUtils.sendNotification(context,
                        NotificationType.NOTIFICATION_NEARBY_PERMISSION_MISSING, resultPendingIntent,
                        null, null, null);
            }
        }
    }
}

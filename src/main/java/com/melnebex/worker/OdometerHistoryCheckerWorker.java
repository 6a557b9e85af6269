/*
 * Background job that asks VehicleManager for a single vehicle entry. When it gets one, it posts a
 * notification that opens the odometer vehicle list for that vehicle. doWork reports success
 * whether or not a notification was sent.
 */
package com.melnebex.worker;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.ui.odometer.activity.OdometerVehicleListActivity;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.NotificationUtils;

import java.util.Map;
import java.util.Random;

public class OdometerHistoryCheckerWorker extends Worker {

    public OdometerHistoryCheckerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        checkVehicleOdometers();
        return Result.success();
    }

    private void checkVehicleOdometers() {
        // A null result means there is nothing to notify; only the entry's Vehicle value is used
        // later, not its Integer key.
        Map.Entry<Integer, Vehicle> vehicleMap = VehicleManager.getFirstOutOfDatedOdometerVehicle(getApplicationContext());

        if (vehicleMap != null) {
            buildNotification(vehicleMap);
        }
    }

    private void buildNotification(Map.Entry<Integer, Vehicle> vehicle) {

        Context context = getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), OdometerVehicleListActivity.class);
        // The vehicle id travels under the literal key "vehicle-id-extra", which the receiving
        // activity must read under the same name.
        intent.putExtra("vehicle-id-extra", vehicle.getValue().getVehicleId());

        // The parent stack makes back from the list go through the declared parent activities. A
        // random request code from 0 up to Integer.MAX_VALUE - 1 makes matching PendingIntents
        // unlikely, so a later notification seldom reuses an earlier one.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);

        String vehicleName = VehicleManager.getVehicleDisplayName(context, vehicle.getValue());
        String message = getApplicationContext().getString(R.string.maintenance_book_alert_banner, vehicleName);

        NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_ODOMETER, pendingIntent, null, null, message);
    }

}

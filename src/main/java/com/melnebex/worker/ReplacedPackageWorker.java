/*
 * Background job that loads vehicles ordered by name with default synchronization. Only when the
 * result is NO_ERROR does it initialize SDKConfig with the application. doWork returns success
 * straight after starting the request, without waiting for the callback.
 */
package com.melnebex.worker;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;

public class ReplacedPackageWorker extends Worker {
    private Application mApplication;
    public ReplacedPackageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // If the application context is not an Application, mApplication stays null and initialize
        // receives null.
        if (context.getApplicationContext() instanceof Application)
            mApplication = (Application) context.getApplicationContext();
    }


    @NonNull
    @Override
    public Result doWork() {
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((vehicleSyncStatus, vehicles) -> {
            if (vehicleSyncStatus == VehicleSyncStatus.NO_ERROR) {
                SDKConfig.getInstance().initialize(mApplication);
            }
        }, SynchronizationType.DEFAULT);
        return Result.success();
    }
}

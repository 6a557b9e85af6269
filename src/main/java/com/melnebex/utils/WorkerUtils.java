/*
 * Schedules background workers with WorkManager, each enqueued as unique work whose name and tag
 * are both the name of a WorkerTags constant. The KEEP policies mean repeated create calls leave
 * already scheduled work in place, and cancelWorkersByTag stops work by that same tag. Only the
 * versions checker and the replaced-package worker require a connected network.
 */
package com.melnebex.utils;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.melnebex.worker.LoginCheckerWorker;
import com.melnebex.worker.OdometerHistoryCheckerWorker;
import com.melnebex.worker.ReplacedPackageWorker;
import com.melnebex.worker.VersionsCheckerWorker;

import java.util.concurrent.TimeUnit;

public class WorkerUtils {

    /**
     * Shared constraint that holds a worker back until any network connection is available.
     */
    private static final Constraints mConnectedConstraint = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

    public enum WorkerTags {
        VERSIONS_CHECKER,
        ODOMETER_HISTORY_TAG,
        REPLACED_PACKAGE_TAG,
        LOGIN_CHECKER_TAG
    }

    /**
     * Cancels every request carrying the tag, which includes work enqueued by the create methods,
     * since each uses its tag as its unique name too.
     */
    public static void cancelWorkersByTag(Context context, WorkerTags tag) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag.name());
    }

    public static void createVersionsCheckerWorker(Context context) {
        // Runs daily while connected; with KEEP, an already scheduled request keeps its timing and
        // this new one is dropped.
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(VersionsCheckerWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(mConnectedConstraint)
                .addTag(WorkerTags.VERSIONS_CHECKER.name())
                .build();
        Log.i("MelneBex App", "Enqueue unique versions checker work");
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WorkerTags.VERSIONS_CHECKER.name(), ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

    public static void createOdometerHistoryCheckerWorker(Context context) {
        // Runs weekly, with no network constraint.
        PeriodicWorkRequest uniqueWork = new PeriodicWorkRequest.Builder(OdometerHistoryCheckerWorker.class, 7, TimeUnit.DAYS)
                .addTag(WorkerTags.ODOMETER_HISTORY_TAG.name())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WorkerTags.ODOMETER_HISTORY_TAG.name(), ExistingPeriodicWorkPolicy.KEEP, uniqueWork);
    }

    public static void createReplacedPackagedWorker(Context context) {
        // One-time work; KEEP ignores this request while an earlier one with the same name is
        // still pending or running.
        OneTimeWorkRequest uniqueWork = new OneTimeWorkRequest.Builder(ReplacedPackageWorker.class)
                .addTag(WorkerTags.REPLACED_PACKAGE_TAG.name())
                .setConstraints(mConnectedConstraint)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WorkerTags.REPLACED_PACKAGE_TAG.name(), ExistingWorkPolicy.KEEP, uniqueWork);
    }

    public static void createLoginReminderWorker(Context context) {
        // Runs daily, with no network constraint.
        PeriodicWorkRequest uniqueWork = new PeriodicWorkRequest.Builder(LoginCheckerWorker.class, 1, TimeUnit.DAYS)
                .addTag(WorkerTags.LOGIN_CHECKER_TAG.name())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WorkerTags.LOGIN_CHECKER_TAG.name(), ExistingPeriodicWorkPolicy.KEEP, uniqueWork);
    }

}

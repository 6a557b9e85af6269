/*
 * A WorkManager job that tests whether the user is signed in. When signed in, it cancels every job
 * tagged as the login checker, itself included. Otherwise it posts the logout notification. It
 * reports success either way, so WorkManager never retries it.
 */
package com.melnebex.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.utils.NotificationHelperKt;
import com.melnebex.utils.WorkerUtils;

/**
 * Reminds a signed-out user daily to sign in again; once signed in, the reminder stops.
 */
public class LoginCheckerWorker extends Worker {

    public LoginCheckerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (AuthenticationHelperKt.isUserLogged(context)) {
            // Cancelling by tag stops the periodic reminder once the user is back in.
            WorkerUtils.cancelWorkersByTag(context, WorkerUtils.WorkerTags.LOGIN_CHECKER_TAG);
        } else {
            NotificationHelperKt.notifyUserLogout(context);
        }
        return Result.success();
    }
}

/*
 * Background job that runs a VersionsChecker and passes a successful response to
 * VersionsCheckerUtils.handleVersions; error codes are ignored. doWork returns success as soon as
 * the check is started, whatever its outcome.
 */
package com.melnebex.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melnebex.authentication.versionsChecker.VersionsChecker;
import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.utils.VersionsCheckerUtils;

public class VersionsCheckerWorker extends Worker {

    private final Context mContext;

    public VersionsCheckerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // This stored context is the one passed to check, while the success callback uses
        // getApplicationContext() instead.
        this.mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        new VersionsChecker(new VersionsChecker.Listener() {
            @Override
            public void success(VersionsCheckerResponse response) {
                VersionsCheckerUtils.handleVersions(getApplicationContext(), response);
            }

            @Override
            public void error(int error) {

            }
        }).check(mContext);
        return Result.success();
    }
}

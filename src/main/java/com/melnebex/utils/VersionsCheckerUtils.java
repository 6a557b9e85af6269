/*
 * Compares a built-in version number with the minimum and current versions in a server response,
 * and raises at most one update notification per call. The critical branch takes precedence over
 * the new-version branch. Both server numbers are then stored, and the next call compares against
 * them, which decides whether a notification repeats.
 */
package com.melnebex.utils;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.view.home.activity.HomeActivity;

import java.util.Random;

public class VersionsCheckerUtils {

    private static final int mLocalVersion = 671;

    public static void handleVersions(Context context, VersionsCheckerResponse versionsCheckerResponse) {
        int minVersionFromServer = versionsCheckerResponse.getMinAndroidVersion();
        int currentVersionFromServer = versionsCheckerResponse.getCurrentAndroidVersion();

        int minVersionLastCheck = AppPreferencesUtils.getInstance(context).getMinimalAppLastCheckVersion();
        int currentVersionLastCheck = AppPreferencesUtils.getInstance(context).getCurrentStoreAppLastCheckVersion();


        //Opens the home screen when the update notification is tapped
        Intent actionIntent = new Intent(context, HomeActivity.class);
        PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(actionIntent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);

        // Uses >= against the stored minimum, so a stored minimum keeps firing: local 671 against
        // a minimum of 680 notifies on every check until the app is updated.
        if (mLocalVersion < minVersionFromServer && minVersionFromServer >= minVersionLastCheck) {
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersion(true);
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL, pendingIntent, null, null, null);
        } else if (mLocalVersion < currentVersionFromServer && currentVersionFromServer > currentVersionLastCheck) {
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersion(true);
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION, pendingIntent, null, null, null);
        }
        // Runs after both branches, even when nothing was shown; the comparisons above must read
        // the old stored values before they are overwritten here.
        AppPreferencesUtils.getInstance(context).setCurrentStoreAppLastCheckVersion(currentVersionFromServer);
        AppPreferencesUtils.getInstance(context).setMinimalAppLastCheckVersion(minVersionFromServer);
    }
}

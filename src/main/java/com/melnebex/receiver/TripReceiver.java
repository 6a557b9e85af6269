package com.melnebex.receiver;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.model.enums.TransportationModeType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.view.home.activity.HomeActivity;

import java.util.Random;

/**
 * Turns the SDK's trip events into notifications; NotificationUtils drops those whose channel the
 * user switched off.
 */
public class TripReceiver {

    /**
     * Only a trip the SDK saved (distance and a comment with error code 0) is announced. A motorized
     * trip opens its detail screen; an alternative one opens it in Home, and modes without a
     * notification type (flight, other) are not announced.
     */
    public static void tripFinished(Context context, PostGenericResponse response) {
        boolean isSaved = response.getItineraryStatistics() != null
                && response.getItineraryStatistics().getDistance() > 0
                && response.getComments().stream().anyMatch(comment -> comment.getErrorCode() == 0);
        if (!isSaved) {
            return;
        }
        int transportationMode = response.getItineraryStatistics().getTransportationMode();
        NotificationType notificationType;
        Intent intent;
        if (TransportationModeType.getEnum(transportationMode).isAlternativeMode()) {
            notificationType = TransportationModeType.getAlternativeTripNotificationType(transportationMode);
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED);
        } else {
            notificationType = NotificationType.NOTIFICATION_TRIP_FINISHED;
            intent = new Intent(context, TripDetailActivity.class);
            intent.putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED);
        }
        if (notificationType != null) {
            intent.putExtra("itinId-extra", response.getItinId());
            intent.putExtra("openAdvice-extra", false);
            NotificationUtils.sendNotification(context, notificationType, buildPendingIntent(context, intent), null, null, null);
        }
    }

    /**
     * A trip the user stopped, or one dropped by an SDK reset, is not announced.
     */
    public static void tripCancelled(Context context, CancelTrip cancelTrip) {
        if (cancelTrip != CancelTrip.USER && cancelTrip != CancelTrip.RESET) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent pendingIntent = intent != null ? buildPendingIntent(context, intent) : null;
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_TRIP_CANCELLED, pendingIntent, null, null, null);
        }
    }

    private static PendingIntent buildPendingIntent(Context context, Intent intent) {
        return TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);
    }
}

/*
 * Chooses a string resource for a coaching message's title and resolves it with the context.
 * Weekly messages with a SAFETY, ECO_DRIVING or DISTRACTION report type get their own weekly
 * title, and weekly messages with no report type get a generic weekly title. Every other case uses
 * the theme's own title resource from DKCoachingExtensionsKt.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;

public class CoachingUtils {

    public static String computeCoachingMessageTitle(Context context, CoachingMessage message) {
        int titleId;
        if (message.getTheme() == DKCoachingTheme.WEEKLY) {
            if (message.getReportType() == null) {
                titleId = R.string.coaching_message_type_weekly;
            } else {
                switch (message.getReportType()) {
                    case SAFETY:
                        titleId = R.string.coaching_message_type_weekly_safety;
                        break;
                    case ECO_DRIVING:
                        titleId = R.string.coaching_message_type_weekly_efficiency;
                        break;
                    case DISTRACTION:
                        titleId = R.string.coaching_message_type_weekly_distraction;
                        break;
                    // Any other report type on a weekly message gets the same theme title that
                    // non-weekly messages use.
                    default:
                        titleId = DKCoachingExtensionsKt.getTitleResId(message.getTheme());
                        break;
                }
            }
        } else {
            titleId = DKCoachingExtensionsKt.getTitleResId(message.getTheme());
        }

        return context.getString(titleId);
    }
}

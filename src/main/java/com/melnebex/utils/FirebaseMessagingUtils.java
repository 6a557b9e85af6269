/*
 * Reads push-message data from intent extras and maps the category extra to a coaching message id
 * or a DKCoachingType. Every reader goes through getStringValueFromExtrasByKey. A null intent,
 * missing extras or a missing key therefore all come back as null and lead to the defaults below.
 */
package com.melnebex.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;

public class FirebaseMessagingUtils {

    /**
     * Keys looked up in the intent extras.
     */
    public static final String URL_REDIRECT_KEY = "redirect.url";
    public static final String TITLE_KEY = "content.title";
    public static final String MESSAGE_KEY = "content.message";
    public static final String CHALLENGE_ID_KEY = "challengeId";
    public static final String CATEGORY_KEY = "category";
    public static final String MESSAGE_ID_KEY = "messageId";
    /**
     * Values compared against the category extra; matching is exact and case-sensitive.
     */
    public static final String CHALLENGE_VALUE = "challenge";
    public static final String COACHING_COACH_VALUE = "coaching.coach";
    public static final String COACHING_TIP_VALUE = "coaching.tip";
    public static final String COACHING_BADGE_VALUE = "coaching.badge";
    public static final String REPORT_DRIVER_VALUE = "report.driver";
    public static final String PUSH_REDIRECT_VALUE = "pushCustomer.redirect";

    /**
     * Returns the message id only for the coach, tip and driver report categories; the badge
     * category and every other value give null.
     */
    public static String getCoachingMessageId(Intent intent) {
        String messageId = null;
        String category = getStringValueFromExtrasByKey(intent, CATEGORY_KEY);
        if (!TextUtils.isEmpty(category) && (category.equals(COACHING_COACH_VALUE) || category.equals(COACHING_TIP_VALUE) || category.equals(REPORT_DRIVER_VALUE))) {
            messageId = getStringValueFromExtrasByKey(intent, MESSAGE_ID_KEY);
        }
        return messageId;
    }

    /**
     * Defaults to getEnum(0) when the intent, its extras or the category is missing or empty.
     */
    public static DKCoachingType getCoachingTypeByIntent(Intent intent) {
        DKCoachingType messageId = DKCoachingType.Companion.getEnum(0);
        if (intent != null && intent.getExtras() != null) {
            String category = getStringValueFromExtrasByKey(intent, CATEGORY_KEY);
            if (!TextUtils.isEmpty(category)) {
                messageId = getCoachingType(category);
            }
        }
        return messageId;
    }

    public static DKCoachingType getCoachingTypeByCategory(String category) {
        DKCoachingType messageId = DKCoachingType.Companion.getEnum(0);
        if (!TextUtils.isEmpty(category)) {
            messageId = getCoachingType(category);
        }
        return messageId;
    }

    /**
     * Only the driver report and tip categories map to their own values, 2 and 1; coach, badge and
     * unknown categories all get getEnum(0).
     */
    private static DKCoachingType getCoachingType(String category) {
        DKCoachingType coachingType;
        switch (category) {
            case REPORT_DRIVER_VALUE: {
                coachingType = DKCoachingType.Companion.getEnum(2);
                break;
            }
            case COACHING_TIP_VALUE: {
                coachingType = DKCoachingType.Companion.getEnum(1);
                break;
            }
            default: {
                coachingType = DKCoachingType.Companion.getEnum(0);
                break;
            }
        }

        return coachingType;
    }

    /**
     * Returns null for a null intent, absent extras, a missing key, or a value under that key that
     * is not a String.
     */
    public static String getStringValueFromExtrasByKey(Intent intent, String key) {
        String value = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                value = bundle.getString(key, null);
            }
        }
        return value;
    }

}

/*
 * Builds plain-text bodies for contact, help and diagnosis emails. The current TechnicalName picks
 * the layout. Some layouts identify the user by the SDK user id, and others by the stored email or
 * by stored name and preference fields. Most append the permission diagnosis text from
 * PermissionsUtilsUI.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;

public class MailFormatterUtils {

    /**
     * Placed between each label and its value.
     */
    private static final String SEPARATOR=" ";

    /**
     * Prevents instantiation; the class holds only static builders.
     */
    private MailFormatterUtils(){}

    /**
     * One TechnicalName gets the short contact body with the user id, another gets the long body
     * with personal fields, and all others get the default body.
     */
    public static String getContactUsMailBody(Context context) {
        if (TechnicalName.getCurrent() == TechnicalName.BILIST_PLUS) {
            return MailFormatterUtils.getBilistContactAndHelpUsBody(context,R.string.contact_email_intro);

        } else if (TechnicalName.getCurrent() == TechnicalName.CONDUIRE) {
            return MailFormatterUtils.getSofaMaifBody(context);
        } else {
            return MailFormatterUtils.getDefaultBody(context);
        }
    }

    /**
     * Only the first TechnicalName differs from the default here, and it uses the help intro
     * instead of the contact intro.
     */
    public static String getHelpUsMailBody(Context context) {
        if (TechnicalName.getCurrent() == TechnicalName.BILIST_PLUS) {
            return MailFormatterUtils.getBilistContactAndHelpUsBody(context,R.string.help_email_intro);

        } else {
            return MailFormatterUtils.getDefaultBody(context);
        }
    }

    /**
     * Identifies the user by the email kept in app preferences rather than by the SDK user id.
     */
    private static String getDefaultBody(Context context) {
        String email = AppPreferencesUtils.getInstance(context).getEmail();

        return context.getString(R.string.dk_perm_utils_app_diag_email_account) + SEPARATOR + email + "\n"
                + context.getString(R.string.dk_perm_utils_app_diag_email_app) + SEPARATOR + context.getString(R.string.app_name) + "\n\n"
                + PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(context);
    }

    /**
     * Like the default body but identified by the SDK user id, with an intro, a dashed separator
     * line and the user-id warning before the diagnosis.
     */
    public static String getBilistDiagnosisBody(Context context) {

        return context.getString(R.string.dk_perm_utils_app_diag_email_intro) + "\n-----\n"
                + context.getString(R.string.dk_perm_utils_app_diag_email_account) + SEPARATOR + DriveKit.INSTANCE.getConfig().getUserId() + "\n"
                + context.getString(R.string.dk_perm_utils_app_diag_email_app) + SEPARATOR + context.getString(R.string.app_name) + "\n"
                + context.getString(R.string.email_warning_userid) + "\n\n"
                + PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(context);
    }

    /**
     * The intro string takes the app name as a format argument; this body has no diagnosis
     * section.
     */
    private static String getBilistContactAndHelpUsBody(Context context, int introId) {

        return context.getString(introId, context.getString(R.string.app_name)) + "\n"
                + context.getString(R.string.dk_perm_utils_app_diag_email_account) + MailFormatterUtils.SEPARATOR + DriveKit.INSTANCE.getConfig().getUserId() + "\n"
                + context.getString(R.string.email_warning_userid);
    }

    /**
     * Intro and comment are joined with no line break between them, and the phone line is a label
     * with no value. Names come from UserInfoManager, while getNoSocietaire and the email come
     * from app preferences.
     */
    public static String getSofaMaifBody(Context context) {
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        String bodyIntro = context.getString(R.string.dk_perm_utils_app_diag_email_intro, context.getString(R.string.app_name));
        String bodyComment = context.getString(R.string.dk_perm_utils_app_diag_email_comment);
        String bodyLastName = context.getString(R.string.dk_perm_utils_app_diag_email_lastname) + SEPARATOR + UserInfoManager.getLastname();
        String bodyFirstName = context.getString(R.string.dk_perm_utils_app_diag_email_firstname) + SEPARATOR + UserInfoManager.getFirstname();
        String bodyPhoneNumber = context.getString(R.string.dk_perm_utils_app_diag_email_phone);
        String bodyNoSocietaire = context.getString(R.string.dk_perm_utils_app_diag_email_societaire) + SEPARATOR + appPreferencesUtils.getNoSocietaire();
        String bodyMail = context.getString(R.string.dk_perm_utils_app_diag_email_email) + SEPARATOR + appPreferencesUtils.getEmail();

        return bodyIntro + bodyComment + " \n\n"
                + bodyLastName + "\n"
                + bodyFirstName + "\n"
                + bodyNoSocietaire + "\n"
                + bodyMail + "\n"
                + bodyPhoneNumber + " \n\n"
                + PermissionsUtilsUI.INSTANCE.getDiagnosisDescription(context);
    }

}

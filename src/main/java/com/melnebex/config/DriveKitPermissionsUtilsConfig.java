/*
 * Singleton that sets up the permissions diagnosis UI with an optional tutorial link and an email
 * contact. The email's recipients, subject and body are computed from resources and preferences
 * each time they are requested. For CONDUIRE and BILIST_PLUS the body is a per-build formatted
 * text; every other build gets a short summary of the account and the app.
 */
package com.melnebex.config;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.common.ui.utils.ContactType;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;

import java.util.Collections;
import java.util.List;

public class DriveKitPermissionsUtilsConfig {

    private static DriveKitPermissionsUtilsConfig driveKitPermissionsUtilsConfig;

    public static DriveKitPermissionsUtilsConfig getInstance() {
        if (driveKitPermissionsUtilsConfig == null) {
            driveKitPermissionsUtilsConfig = new DriveKitPermissionsUtilsConfig();
        }
        return driveKitPermissionsUtilsConfig;
    }

    public void configure(Context context) {
        // Fetched once here and captured by the mail callback, which reads the stored email only
        // when the body is built.
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        PermissionsUtilsUI.INSTANCE.initialize();
        String url = context.getString(R.string.diagnosis_tutorial_url);
        // An empty diagnosis_tutorial_url resource means no tutorial URL is configured.
        if (!url.isEmpty()) {
            PermissionsUtilsUI.INSTANCE.configureTutorialUrl(url);
        }

        PermissionsUtilsUI.INSTANCE.configureContactType(new ContactType.EMAIL(new ContentMail() {
            @Override
            public List<String> getRecipients() {
                return Collections.singletonList(ContactMailUtils.getHelpMail(context));
            }

            @Override
            public List<String> getBccRecipients() {
                return Collections.singletonList(context.getString(R.string.bcc_email));
            }

            @Override
            public String getSubject() {
                return context.getString(R.string.diagnostic_email_subject,
                        context.getString(R.string.app_name));
            }

            @Override
            public String getMailBody() {
                // overrideMailBodyContent is true only for CONDUIRE and BILIST_PLUS, so inside
                // this branch the switch matches one of those two cases.
                if (overrideMailBodyContent()) {
                    switch (TechnicalName.getCurrent()) {
                        case CONDUIRE:
                            return MailFormatterUtils.getSofaMaifBody(context);
                        case BILIST_PLUS:
                            return MailFormatterUtils.getBilistDiagnosisBody(context);
                        default:
                            return "";
                    }
                } else {
                    return context.getString(R.string.dk_perm_utils_app_diag_email_account) +
                            " " +
                            appPreferencesUtils.getEmail() + "\n" +
                            context.getString(R.string.dk_perm_utils_app_diag_email_app) +
                            " " +
                                    context.getString(R.string.app_name) + "\n\n";
                }
            }

            @Override
            public boolean overrideMailBodyContent() {
                return TechnicalName.getCurrent() == TechnicalName.CONDUIRE || TechnicalName.getCurrent() == TechnicalName.BILIST_PLUS;
            }
        }));
    }
}

/*
 * Settings screen that routes taps on its help and about entries to the matching action: a phone
 * call, the store page, pre-filled e-mails, other settings screens or DriveKit UI screens.
 * onCreate registers this activity as the one click listener for all fourteen button ids, and
 * onClick dispatches on the clicked view's id.
 */
package com.melnebex.view.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

public class AboutHelpSettingsActivity extends BaseActivity implements  View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and listeners are set up only for a valid installation, while the screen view is
        // tracked in both cases.
        if(isValidInstallation) {
            setContentView(R.layout.activity_about_help_settings);
            setTitle(getString(R.string.activity_title_settings_about_help));
            // Every id listed here needs a case in onClick below, or tapping it does nothing.
            setOnClickListener(this, new int[]{R.id.button_tutorial,
                    R.id.button_faq,
                    R.id.button_term_of_use,
                    R.id.button_participate,
                    R.id.button_privacy_policy,
                    R.id.button_rate_app,
                    R.id.button_contact_us,
                    R.id.button_contact_us_tel,
                    R.id.assistance,
                    R.id.button_about,
                    R.id.button_working_hours,
                    R.id.button_ranking,
                    R.id.button_my_beacon,
                    R.id.button_diagnostic});
            setToolbarBackButtonVisible(true);
        }
        trackScreenView("settings-about-home", getClass().getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assistance:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The number comes from a string resource, prefixed with the tel: scheme so a
                // dialer can open it.
                intent.setData(Uri.parse("tel:" + getString(R.string.contact_assistance)));
                // With no app able to handle tel links (e.g. a tablet), the tap is ignored.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Nothing can place the call on this device.
                }
                break;
            case R.id.button_term_of_use:
                handleCgu();
                break;
            case R.id.button_privacy_policy:
                handlePrivacyPolicy();
                break;
            case R.id.button_faq:
                handleFaq();
                break;
            case R.id.button_rate_app:
                // First tries the store app intent; if no app handles it, falls back to the
                // store's web page for this package name.
                try{
                    startActivity(buildPlayStoreIntent());
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.button_contact_us:
                // Contact mail: the subject is filled with the app name, the recipient comes from
                // ContactMailUtils and the body from MailFormatterUtils; a blind copy is added
                // only when the bcc_email resource is non-empty.
                String subject = getString(R.string.contact_email_subject, getString(R.string.app_name));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { ContactMailUtils.getContactMail(this) });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, MailFormatterUtils.getContactUsMailBody(this));
                String bcc = getString(R.string.bcc_email);
                if(!TextUtils.isEmpty(bcc)) {
                    emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
                }
                startActivity(emailIntent);
                break;
            case R.id.button_participate:
                // Participation mail follows the same steps as the contact mail, with the help
                // subject, help body and help address.
                String subjectParticipate = getString(R.string.help_email_subject, getString(R.string.app_name));
                String message = MailFormatterUtils.getHelpUsMailBody(this);
                String object = ContactMailUtils.getHelpMail(this);
                Intent emailParticipateIntent = new Intent(Intent.ACTION_SEND);
                emailParticipateIntent.setType("plain/text");
                emailParticipateIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { object });
                emailParticipateIntent.putExtra(Intent.EXTRA_SUBJECT, subjectParticipate);
                emailParticipateIntent.putExtra(Intent.EXTRA_TEXT, message);
                String bccParticipate = getString(R.string.bcc_email);
                if(!TextUtils.isEmpty(bccParticipate)) {
                    emailParticipateIntent.putExtra(Intent.EXTRA_BCC, new String[]{bccParticipate});
                }
                startActivity(emailParticipateIntent);
                break;
            case R.id.button_tutorial:
                startActivity(new Intent(this, TutorialActivity.class));
                break;
            case R.id.button_contact_us_tel:
                launchCallUs();
                break;
            case R.id.button_about:
                startActivity(new Intent(this, AboutSettingsActivity.class));
                break;
            case R.id.button_working_hours:
                // The working-hours screen is opened by the trip analysis UI module rather than by
                // an intent built here.
                DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(this);
                break;
            case R.id.button_ranking:
                startActivity(new Intent(this, RankingSettingsActivity.class));
                break;
            case R.id.button_my_beacon:
                displayBeaconDiagnostic();
                break;
            case R.id.button_diagnostic:
                // The permissions UI entry point can be null; in that case the diagnostic tap does
                // nothing.
                PermissionsUtilsUIEntryPoint permissionsUtilsUIEntryPoint = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                if (permissionsUtilsUIEntryPoint != null) {
                    permissionsUtilsUIEntryPoint.startAppDiagnosisActivity(this);
                }
                break;
        }
    }


}

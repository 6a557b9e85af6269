/*
 * Builds a contact screen with three buttons: call us, call assistance, and send an email.
 * onCreate registers all three view ids with this activity, and onClick dispatches on the id. Call
 * us is handed to launchCallUs. Assistance opens a tel: link. Email opens a mailto: link built
 * from resources and the mail utilities. Setup stops before any layout is set when
 * isValidInstallation is false.
 */
package com.melnebex.view.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;
import com.melnebex.view.BaseActivity;

public class ContactSettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the installation check fails, onCreate returns before setContentView, so the screen
        // has no layout and no click listeners.
        if(!isValidInstallation){ return;}

        setContentView(R.layout.activity_contact_settings);

        setTitle(getString(R.string.contact));

        // Each id registered here must have a matching case in onClick, otherwise taps fall
        // through to the default branch and do nothing.
        setOnClickListener(this, new int[] {R.id.button_contact_us, R.id.button_contact_us_tel, R.id.assistance});
        setToolbarBackButtonVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_contact_us_tel:
                launchCallUs();
                break;

            case R.id.assistance:
                Intent intentAssistance = new Intent(Intent.ACTION_VIEW);
                    intentAssistance.setData(Uri.parse("tel:" + getString(R.string.contact_assistance)));
                // With no app able to handle tel links (e.g. a tablet), the tap is ignored.
                try {
                    startActivity(intentAssistance);
                } catch (ActivityNotFoundException ex) {
                    // Nothing can place the call on this device.
                }
                break;

            case R.id.button_contact_us:
                String subject = getString(R.string.contact_email_subject, getString(R.string.app_name));
                String body = MailFormatterUtils.getContactUsMailBody(this);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The recipient comes from ContactMailUtils, and the subject and body are passed
                // as query parameters of the mailto URI.
                Uri data = Uri.parse("mailto:" + ContactMailUtils.getContactMail(this) + "?subject=" + subject + "&body=" + body);
                intent.setData(data);
                String bccEmail = getString(R.string.bcc_email);
                // The BCC extra is added only when the bcc_email resource is non-empty, so a build
                // that leaves it blank sends no BCC.
                if (!TextUtils.isEmpty(bccEmail)) {
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{ bccEmail });
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Unlike the assistance case, a missing mail app is reported to the user with
                    // a long toast.
                    Toast.makeText(this, getString(R.string.dk_common_send_mail_error), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}

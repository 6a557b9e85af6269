/*
 * Diagnosis screen built in code: a scrolling vertical list that is rebuilt on every resume, so
 * the states refresh when the user comes back from a settings screen. Each applicable
 * DiagnosisItem adds a title line, colored by its state and clickable when it fails, and a
 * description line. Optional tutorial and mail buttons follow, depending on the PermissionsUtilsUI
 * configuration. Every launch goes through open, so a missing handler app shows a toast instead of
 * throwing.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.common.ui.utils.ContactType
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI
import com.melnebex.drivekit.permissionsutils.diagnosis.model.DiagnosisItem

/**
 * Each check with its state; a failing one opens the settings that fix it. Then the tutorial and the support mail.
 */
class AppDiagnosisActivity : AppCompatActivity() {
    /**
     * Created in onCreate and refilled in onResume, which always runs after onCreate.
     */
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.diagnostic)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps repeated resumes from piling up duplicate rows.
        list.removeAllViews()
        // Twice the half margin: an 8px half margin gives 16px of padding at the sides and top of
        // each title.
        val padding = 2 * resources.getDimensionPixelSize(R.dimen.dk_margin_half)
        DiagnosisItem.values().filter { it.applies(this) }.forEach { item ->
            val ok = item.isOk(this)
            list.addView(TextView(this).apply {
                text = getString(R.string.dk_perm_utils_diagnosis_line, getString(item.titleId),
                    getString(if (ok) R.string.dk_perm_utils_ok else R.string.dk_perm_utils_ko))
                setPadding(padding, padding, padding, 0)
                DKTextViewUtils.headLine1(this, if (ok) DriveKitUI.colors.mainFontColor() else DriveKitUI.colors.criticalColor())
                // Only failing rows get a click handler, which opens the item's own fix intent.
                if (!ok) setOnClickListener { open(item.fixIntent(this@AppDiagnosisActivity)) }
            })
            list.addView(TextView(this).apply {
                setText(item.descriptionId)
                setPadding(padding, 0, padding, 0)
                DKTextViewUtils.smallText(this, DriveKitUI.colors.complementaryFontColor())
            })
        }
        // The tutorial button appears only when a URL is configured, and the mail button below
        // only when the contact type is EMAIL; no contact type, or any other type, adds no button.
        PermissionsUtilsUI.tutorialUrl?.let { url ->
            list.addView(Button(this).apply {
                setText(R.string.dk_perm_utils_tutorial)
                setOnClickListener { open(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            })
        }
        (PermissionsUtilsUI.contactType as? ContactType.EMAIL)?.let { contact ->
            list.addView(Button(this).apply {
                setText(R.string.dk_perm_utils_contact)
                setOnClickListener { sendMail(contact) }
            })
        }
    }

    private fun sendMail(contact: ContactType.EMAIL) {
        val mail = contact.contentMail
        // Unless the mail configuration overrides the body, the diagnosis summary is appended
        // after a newline.
        val body = if (mail.overrideMailBodyContent()) mail.getMailBody()
        else mail.getMailBody() + "\n" + PermissionsUtilsUI.getDiagnosisDescription(this)
        // ACTION_SENDTO with a mailto: URI is answered only by mail apps; if none exists, the
        // mail-specific error is shown.
        open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, mail.getRecipients().toTypedArray())
            .putExtra(Intent.EXTRA_BCC, mail.getBccRecipients().toTypedArray())
            .putExtra(Intent.EXTRA_SUBJECT, mail.getSubject())
            .putExtra(Intent.EXTRA_TEXT, body), R.string.dk_common_send_mail_error)
    }

    /**
     * Starts the intent and turns ActivityNotFoundException into a long toast with errorId, which
     * defaults to the common error message.
     */
    private fun open(intent: Intent, errorId: Int = R.string.dk_common_error_message) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, errorId, Toast.LENGTH_LONG).show()
        }
    }
}

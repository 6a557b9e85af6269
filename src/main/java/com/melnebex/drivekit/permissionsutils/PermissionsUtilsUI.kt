/*
 * Entry point for the permission and diagnosis screens. initialize registers this object with the
 * navigation controller. The configure calls set the tutorial link and the contact type, which the
 * diagnosis screen reads. showPermissionViews either finishes at once or stores its listener and
 * starts the permissions activity. The same DiagnosisItem checks drive both the error flag and the
 * text summary.
 */
package com.melnebex.drivekit.permissionsutils

import android.content.Context
import android.content.Intent
import com.melnebex.R
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint
import com.melnebex.drivekit.common.ui.utils.ContactType
import com.melnebex.drivekit.permissionsutils.diagnosis.activity.AppDiagnosisActivity
import com.melnebex.drivekit.permissionsutils.diagnosis.model.DiagnosisItem
import com.melnebex.drivekit.permissionsutils.permissions.activity.PermissionsActivity

object PermissionsUtilsUI : PermissionsUtilsUIEntryPoint {
    internal var tutorialUrl: String? = null
        private set
    internal var contactType: ContactType? = null
        private set
    /**
     * Unlike the two fields above, this one can also be written from inside the module;
     * showPermissionViews stores the listener here and never clears it.
     */
    internal var permissionViewListener: PermissionViewListener? = null

    fun initialize() {
        DriveKitNavigationController.permissionsUtilsUIEntryPoint = this
    }

    fun configureTutorialUrl(url: String) {
        tutorialUrl = url
    }

    fun configureContactType(contactType: ContactType) {
        this.contactType = contactType
    }

    /**
     * Asks in turn for every permission trip recording needs and lacks, then calls the listener;
     * at once when nothing lacks.
     */
    fun showPermissionViews(context: Context, listener: PermissionViewListener) {
        // Only items that list permissions count here, so a GPS or network problem alone does not
        // open the permission screens.
        if (DiagnosisItem.missingPermissions(context).isEmpty()) {
            listener.onFinish()
        } else {
            permissionViewListener = listener
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the
            // application, start this screen.
            context.startActivity(Intent(context, PermissionsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * True when any applicable check fails, including the GPS, Bluetooth and network checks, not
     * only the permissions.
     */
    fun hasError(context: Context): Boolean = DiagnosisItem.values().any { it.applies(context) && !it.isOk(context) }

    /**
     * One line a check, as "GPS : OK", for the support mails.
     */
    fun getDiagnosisDescription(context: Context): String =
        DiagnosisItem.values().filter { it.applies(context) }.joinToString("\n") {
            context.getString(R.string.dk_perm_utils_diagnosis_line, context.getString(it.titleId),
                context.getString(if (it.isOk(context)) R.string.dk_perm_utils_ok else R.string.dk_perm_utils_ko))
        }

    override fun startAppDiagnosisActivity(context: Context) {
        context.startActivity(Intent(context, AppDiagnosisActivity::class.java))
    }
}

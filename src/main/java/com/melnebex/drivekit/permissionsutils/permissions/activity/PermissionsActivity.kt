/*
 * Walks the user through the permissions that are still missing, one page at a time. onCreate
 * builds a title, a description and a button, then showNext shows the first missing item not yet
 * in asked. Tapping the button records the item and requests its permissions. Every result,
 * granted or not, comes back through onRequestPermissionsResult to showNext, which finishes the
 * activity and notifies the listener once no unasked item remains. The asked set survives
 * configuration changes through the retained instance.
 */
package com.melnebex.drivekit.permissionsutils.permissions.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI
import com.melnebex.drivekit.permissionsutils.diagnosis.model.DiagnosisItem

/**
 * One page a missing permission, each asked once; the listener of showPermissionViews is called after the last.
 */
class PermissionsActivity : AppCompatActivity() {
    /**
     * Items already requested in this session; once an item is here it stays skipped, even if the
     * user denied it.
     */
    private val asked = mutableSetOf<DiagnosisItem>()
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = 2 * resources.getDimensionPixelSize(R.dimen.dk_margin_half)
        title = TextView(this).apply { DKTextViewUtils.headLine1(this, DriveKitUI.colors.mainFontColor()) }
        description = TextView(this).apply { DKTextViewUtils.smallText(this, DriveKitUI.colors.mainFontColor()) }
        button = Button(this).apply { setText(R.string.dk_perm_utils_allow) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            listOf(title, description, button).forEach { addView(it) }
        })
        @Suppress("DEPRECATION")
        (lastCustomNonConfigurationInstance as? Set<*>)?.filterIsInstance<DiagnosisItem>()?.let { asked += it }
        showNext()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        showNext()
    }

    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any? = asked

    override fun onDestroy() {
        super.onDestroy()
        // Only a final close notifies, e.g. the user backing out before the last page; on a
        // rotation the listener is left untouched.
        if (isFinishing) {
            PermissionsUtilsUI.permissionViewListener?.let {
                PermissionsUtilsUI.permissionViewListener = null
                it.onFinish()
            }
        }
    }

    private fun showNext() {
        // Missing permissions are read again on each call, so granted ones drop out and denied
        // ones are passed over through asked.
        val item = DiagnosisItem.missingPermissions(this).firstOrNull { it !in asked }
        if (item == null) {
            finish()
            // The listener is cleared before it is called, so only the first of this branch and
            // onDestroy notifies it.
            PermissionsUtilsUI.permissionViewListener?.let {
                PermissionsUtilsUI.permissionViewListener = null
                it.onFinish()
            }
            return
        }
        title.setText(item.titleId)
        description.setText(item.descriptionId)
        button.setOnClickListener {
            asked += item
            ActivityCompat.requestPermissions(this, item.permissions.toTypedArray(), 1)
        }
    }
}

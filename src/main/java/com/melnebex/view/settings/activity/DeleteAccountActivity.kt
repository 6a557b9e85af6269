/*
 * Account deletion screen: the delete button opens a non-cancelable confirmation dialog whose
 * positive button shows a progress dialog and calls DeleteAccountViewModel.deleteAccount. The
 * result comes back through the view model's isAccountDeleted LiveData, and either outcome
 * dismisses the progress dialog. True logs out through the application, and false shows an error
 * toast. The cancel button and the dialog's negative button both finish the activity.
 */
package com.melnebex.view.settings.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.melnebex.MelneBexApplication
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.DKAlertDialog
import com.melnebex.utils.TypeFaceSetter
import com.melnebex.view.BaseActivity
import com.melnebex.view.common.view.TextViewFont

class DeleteAccountActivity : BaseActivity() {
    private lateinit var viewModel: DeleteAccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On an invalid installation nothing below runs, so the view model is first created in
        // onResume.
        if (!isValidInstallation) return
        setContentView(R.layout.activity_delete_account)
        title = getString(R.string.activity_title_settings_account)
        setToolbarBackButtonVisible(true)
        trackScreenView(SCREEN_NAME, this.javaClass.simpleName)

        // Must run before viewModel is read below, because reading a lateinit property before it
        // is assigned throws.
        checkViewModelInitialization()
        findViewById<TextViewFont>(R.id.button_delete_account).setOnClickListener {
            displayAccountDeletionConfirmation()
        }
        findViewById<TextViewFont>(R.id.button_cancel_account_deletion).setOnClickListener {
            finish()
        }
        val warningText = getString(R.string.account_deletion_content_1)
        // The warning view is made visible only when the string has text; otherwise it keeps its
        // layout visibility.
        if (warningText.isNotBlank()) {
            findViewById<TextViewFont>(R.id.text_view_warning_text).apply {
                visibility = View.VISIBLE
                text = warningText
                setTextColor(DriveKitUI.colors.mainFontColor())
            }
        }
        findViewById<TextViewFont>(R.id.text_view_explaining_text).setTextColor(DriveKitUI.colors.mainFontColor())
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started; a status the view model never posts leaves the progress dialog showing.
        viewModel.isAccountDeleted.observe(this, { deletionStatus ->
            hideProgressDialog()
            if (deletionStatus) {
                (application as MelneBexApplication).logout(false)
            } else {
                Toast.makeText(this, getString(R.string.dk_common_error_message), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun deleteAccount(){
        showProgressDialog(getString(R.string.loading))
        viewModel.deleteAccount()
    }

    /**
     * Cancel here finishes the whole screen, not just the dialog; the title, description and
     * delete-button color are set after show(), once the dialog's views and buttons exist.
     */
    private fun displayAccountDeletionConfirmation() {
        val accountDeletionDialog = DKAlertDialog.LayoutBuilder()
            .init(this)
            .layout(R.layout.template_alert_dialog_layout)
            .cancelable(false)
            .positiveButton(getString(R.string.dk_common_delete)){ _, _ ->
                deleteAccount()
            }
            .negativeButton(getString(R.string.button_cancel)){ _, _ ->
                finish()
            }
            .show()

        // custom title
        accountDeletionDialog.findViewById<TextView>(R.id.text_view_alert_title)?.let {
            it.text = getString(R.string.app_name)
            it.typeface = TypeFaceSetter.getPrimaryFont(this)
        }

        // custom description
        accountDeletionDialog.findViewById<TextView>(R.id.text_view_alert_description)?.let {
            it.text = getString(R.string.account_deletion_confirmation)
            it.typeface = TypeFaceSetter.getPrimaryFont(this)
        }

        // custom button colors
        accountDeletionDialog
            .getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(DriveKitUI.colors.criticalColor())
    }


    /**
     * The guard keeps onCreate and onResume from assigning twice; ViewModelProvider returns the
     * same instance for this activity in any case.
     */
    private fun checkViewModelInitialization() {
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this)
                .get(DeleteAccountViewModel::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        checkViewModelInitialization()
    }

    /**
     * The toolbar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object{
        private const val SCREEN_NAME : String = "settings-delete-account"
        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, DeleteAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }
}

/*
 * Bridges DriveKit's account-deletion callback to LiveData for DeleteAccountActivity. The view
 * model registers itself with DriveKitListenerManager when it is created, and it unregisters once
 * deletion succeeds or when it is cleared. Results are set with postValue, which hands them to
 * observers on the main thread whichever thread the callback runs on.
 */
package com.melnebex.view.settings.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.RequestError

class DeleteAccountViewModel : ViewModel(), DriveKitListener {

    val isAccountDeleted: MutableLiveData<Boolean>
    init {
        DriveKitListenerManager.addListener(this)
        this.isAccountDeleted = MutableLiveData()
    }

    fun deleteAccount(instantDeletion: Boolean = false) {
        DriveKit.deleteAccount(instantDeletion)
    }

    /**
     * SUCCESS posts true and stops listening; FAILED_TO_DELETE and FORBIDDEN post false; any other
     * status posts nothing.
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        when(status){
            DeleteAccountStatus.SUCCESS -> {
                this.isAccountDeleted.postValue(true)
                DriveKitListenerManager.removeListener(this)
            }
            DeleteAccountStatus.FAILED_TO_DELETE,
            DeleteAccountStatus.FORBIDDEN -> {
                this.isAccountDeleted.postValue(false)
            }
            else -> {}
        }
    }

    /**
     * The other DriveKit callbacks are not needed here.
     */
    override fun onConnected() {}
    override fun onDisconnected() {}
    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}
    override fun onAuthenticationError(errorType: RequestError) {}

    override fun onCleared() {
        super.onCleared()
        DriveKitListenerManager.removeListener(this)
    }
}

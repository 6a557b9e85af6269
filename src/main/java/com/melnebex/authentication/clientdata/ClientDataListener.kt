/*
 * Callback fired once client data has been stored and any logo load has finished.
 */
package com.melnebex.authentication.clientdata

interface ClientDataListener {
    fun onClientDataChecked()
}

/*
 * Account deletion reply carrying an optional server message.
 */
package com.melnebex.drivekit.core.driver.deletion

internal data class DeleteAccountResponse(val message: String?)

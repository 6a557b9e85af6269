/*
 * Sealed gauge shapes; CLOSED is the only one declared here.
 */
package com.melnebex.drivekit.common.ui.component

sealed class DKGaugeType {
    object CLOSED : DKGaugeType()
}

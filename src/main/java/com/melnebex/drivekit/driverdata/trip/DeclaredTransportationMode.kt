/*
 * Transportation mode the user declared, with an optional comment and passenger flag.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class DeclaredTransportationMode(val transportationMode: Int, val comment: String?, val passenger: Boolean?) : Serializable

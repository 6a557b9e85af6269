/*
 * A trip comment that carries only an integer error code.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class Comment(val errorCode: Int) : Serializable

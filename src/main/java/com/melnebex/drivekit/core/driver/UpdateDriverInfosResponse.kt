/*
 * Response type for a driver info update, declared with no fields.
 */
package com.melnebex.drivekit.core.driver

internal class UpdateDriverInfosResponse

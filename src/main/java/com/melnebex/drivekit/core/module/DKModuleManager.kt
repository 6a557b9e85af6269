/*
 * Declares DKModuleManager with no constructor parameters and no body.
 */
package com.melnebex.drivekit.core.module

class DKModuleManager

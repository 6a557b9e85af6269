package com.melnebex.drivekit.networking.utils

/**
 * Body of a plain success reply; callers only check that one arrived.
 */
class OkResponse

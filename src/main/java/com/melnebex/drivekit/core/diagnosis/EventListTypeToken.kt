/*
 * Keeps the List<Event> type available at runtime so Gson can parse it despite type erasure.
 */
package com.melnebex.drivekit.core.diagnosis

import com.google.gson.reflect.TypeToken

internal class EventListTypeToken : TypeToken<List<Event>>()

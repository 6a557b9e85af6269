/*
 * Gson type token capturing List<? extends SafetyEvent>, used to read generic lists.
 */
package com.melnebex.drivekit.driverdata.trip;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SafetyEventListType extends TypeToken<List<? extends SafetyEvent>> {
}

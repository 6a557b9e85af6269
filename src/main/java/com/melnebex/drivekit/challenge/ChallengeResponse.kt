/*
 * Describes one challenge as a Serializable value: its texts, a start and end Date, condition
 * maps, numeric codes, registration flags, groups and a status string. The conditions and
 * driverConditions maps hold Any values, so readers must cast what they take out. The nullable
 * fields conditionsDescription, rankKey, rules and optinText can be null. Data-class equality
 * compares every field, including both maps and the groups list.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable
import java.util.Date

data class ChallengeResponse(val id: String,
                             val title: String,
                             val description: String,
                             val conditionsDescription: String?,
                             val startDate: Date,
                             val endDate: Date,
                             val conditions: Map<String, Any>,
                             val rankKey: String?,
                             val themeCode: Int,
                             val iconCode: Int,
                             val type: Int,
                             val registered: Boolean,
                             val conditionsFilled: Boolean,
                             val driverConditions: Map<String, Any>,
                             val groups: List<ChallengeGroupResponse>,
                             val rules: String?,
                             val optinText: String?,
                             val status: String) : Serializable

/*
 * Typed pieces of formatted text. For example, joining VALUE 12, a separator and UNIT km gives "12
 * km".
 */
package com.melnebex.drivekit.common.ui.utils

sealed class FormatType(val value: String) {
    class VALUE(value: String) : FormatType(value)
    class UNIT(value: String) : FormatType(value)
    class SEPARATOR(value: String = " ") : FormatType(value)
}

fun List<FormatType>.convertToString(): String = joinToString("") { it.value }

/*
 * Update priorities, each mapped to the Play Core app update type int.
 */
package com.melnebex.utils

enum class UpdatePriority {
    FLEXIBLE, IMMEDIATE;

    val updatePriority: Int
        get() {
            return when (this) {
                FLEXIBLE -> 0
                IMMEDIATE -> 1
            }
        }
}

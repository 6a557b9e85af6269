/*
 * Built-in day header content; duration with distance is the only choice.
 */
package com.melnebex.drivekit.common.ui.component.triplist.viewModel

enum class HeaderDay {
    DURATION_DISTANCE
}

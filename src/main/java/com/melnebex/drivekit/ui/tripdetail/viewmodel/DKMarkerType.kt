/*
 * Kinds of markers a DKMapItem asks the map to display through displayedMarkers.
 */
package com.melnebex.drivekit.ui.tripdetail.viewmodel

enum class DKMarkerType {
    SAFETY, DISTRACTION
}

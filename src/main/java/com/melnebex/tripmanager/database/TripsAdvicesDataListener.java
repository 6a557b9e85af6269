/*
 * Callback that receives the list of advices built by TripManager.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.tripmanager.model.itinerary.Advice;

import java.util.List;

public interface TripsAdvicesDataListener {

    void onTripsAdvicesLoaded(List<Advice> advices);
}

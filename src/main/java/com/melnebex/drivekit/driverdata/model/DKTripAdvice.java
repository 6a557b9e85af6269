/*
 * Wraps a stored TripAdvice so it can be shown through the BaseTripAdvice interface, passing each
 * getter through to the entity.
 */
package com.melnebex.drivekit.driverdata.model;

import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;

public class DKTripAdvice implements BaseTripAdvice {

    /**
     * The single wrapped advice, fixed at construction and read directly by every getter, so later
     * changes to the entity are visible.
     */
    final TripAdvice tripAdvice;

    public DKTripAdvice(TripAdvice tripAdvice) {
        this.tripAdvice = tripAdvice;
    }

    @Override
    public String getId() {
        return tripAdvice.getId();
    }

    @Override
    public String getTitle() {
        return tripAdvice.getTitle();
    }

    @Override
    public String getMessage() {
        return tripAdvice.getMessage();
    }

    @Override
    public String getTheme() {
        return tripAdvice.getTheme();
    }

    @Override
    public String getMessageId() {
        return tripAdvice.getMessageId();
    }

    @Override
    public boolean isAlreadyVoted() {
        // if evaluation == 0, no vote has been done
        // if evaluation != 0, a vote has already been done
        return tripAdvice.getEvaluation() != 0;
    }
}

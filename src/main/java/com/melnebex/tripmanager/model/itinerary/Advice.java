/*
 * Pairs one trip advice with a date and a count. It has no setters, so its three fields keep their
 * constructor values.
 */
package com.melnebex.tripmanager.model.itinerary;

import java.util.Date;

public class Advice {

    private BaseTripAdvice tripAdvice;
    private Date date;
    private int count;
    
    /**
     * Convenience form that sets the count to 0.
     */
    public Advice(BaseTripAdvice tripAdvice, Date date) {
        this(tripAdvice, date, 0);
    }

    public Advice(BaseTripAdvice tripAdvice, Date date, int count) {
        this.tripAdvice = tripAdvice;
        this.date = date;
        this.count = count;
    }

    public BaseTripAdvice getTripAdvice() {
        return tripAdvice;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}

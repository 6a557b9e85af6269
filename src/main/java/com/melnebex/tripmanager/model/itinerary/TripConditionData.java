/*
 * Mutable holder for a trip's road context, day-time flag, weather and weekday flag. It has no
 * explicit constructor, so the ints start at 0 and the booleans at false until the setters are
 * called.
 */
package com.melnebex.tripmanager.model.itinerary;

public class TripConditionData {

    /**
     * Stored as a plain int with no range check; its meaning depends on the values the caller
     * supplies.
     */
    private int context;
    private boolean dayTimeTrip;
    private int weather;
    private boolean weekDay;
    
    public int getContext() {
        return context;
    }

    public void setContext(int context) {
        this.context = context;
    }

    public boolean isDayTimeTrip() {
        return dayTimeTrip;
    }

    public void setDayTimeTrip(boolean dayTimeTrip) {
        this.dayTimeTrip = dayTimeTrip;
    }

    public int getWeather() {
        return weather;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public boolean isWeekDay() {
        return weekDay;
    }

    public void setWeekDay(boolean weekDay) {
        this.weekDay = weekDay;
    }
}

/*
 * Holds one month's logbook figures: trip count, distance, duration, consumption, costs and active
 * days, plus running cumulative totals and ceil-prefixed duration variants. The only public
 * constructor takes a label and zeroes every number. Callers then fill each figure through the
 * setters or the public fields. Nothing here derives, validates or sums values, so whoever builds
 * a series of months must keep the cumulative fields consistent with the per-month ones.
 */
package com.melnebex.view.home.fragment.logbook.model;

public class MonthValue {

    /**
     * Free label from the constructor; it is never built from month or year, so changing those
     * leaves the name as it was.
     */
    public String name;
    public int month;
    public int year;
    public int tripCount;
    public float distance;
    /**
     * Stored exactly as given; no method adds distance into it, so the caller must supply the
     * running total.
     */
    public float cumulativeDistance;
    public float cumulativeDuration;
    public float consumptionTotal;
    public float consumptionAverage;
    public float costs;
    public float duration;
    /**
     * Set independently of duration; setDuration does not update this field or
     * ceilCumulativeDuration.
     */
    public float ceilDuration;
    public float ceilCumulativeDuration;
    public int activeDays;
    public int cumulativeActiveDays;

    /**
     * Every numeric field starts at zero, including month and year, until a setter or direct
     * assignment replaces it.
     */
    public MonthValue(String name){
       this(name, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Parameter order differs from field declaration order, with cumulativeDuration and
     * ceilCumulativeDuration before the distance pair, so any new call must follow this signature.
     * Distances and durations arrive as int and are widened to float.
     */
    private MonthValue(String name, int month, int year, int tripCount, int cumulativeDuration, int ceilCumulativeDuration,
                      int cumulativeDistance, int distance, int duration, int ceilDuration, float consumptionTotalCons,
                      float consumptionAverageCons, float costs, int activeDays, int cumulativeActiveDays){
        this.name = name;
        this.month = month;
        this.year = year;
        this.tripCount = tripCount;
        this.distance = distance;
        this.cumulativeDuration = cumulativeDuration;
        this.cumulativeDistance = cumulativeDistance;
        this.ceilCumulativeDuration = ceilCumulativeDuration;
        this.duration = duration;
        this.ceilDuration = ceilDuration;
        this.consumptionTotal = consumptionTotalCons;
        this.consumptionAverage = consumptionAverageCons;
        this.costs = costs;
        this.activeDays = activeDays;
        this.cumulativeActiveDays = cumulativeActiveDays;

    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }

    public int getTripCount() {
        return tripCount;
    }

    public float getDistance() {
        return distance;
    }

    public float getCumulativeDistance() {
        return cumulativeDistance;
    }

    public float getCumulativeDuration() {
        return cumulativeDuration;
    }

    public float getConsumptionTotal() {
        return consumptionTotal;
    }

    public float getConsumptionAverage() {
        return consumptionAverage;
    }

    public float getCosts() {
        return costs;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * The setters assign without range checks, so a month of 13 or a negative duration is stored
     * unchanged.
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCumulativeDistance(float cumulativeDistance) {
        this.cumulativeDistance = cumulativeDistance;
    }

    public void setCumulativeDuration(float cumulativeDuration) {
        this.cumulativeDuration = cumulativeDuration;
    }

    public void setConsumptionTotal(float consumptionTotal) {
        this.consumptionTotal = consumptionTotal;
    }

    public void setConsumptionAverage(float consumptionAverage) {
        this.consumptionAverage = consumptionAverage;
    }

    public void setCosts(float costs) {
        this.costs = costs;
    }

    public float getCeilDuration() {
        return ceilDuration;
    }
    public void setCeilDuration(float ceilDuration) {
        this.ceilDuration = ceilDuration;
    }
    public float getCeilCumulativeDuration() {
        return ceilCumulativeDuration;
    }

    public void setCeilCumulativeDuration(float ceilCumulativeDuration) {
        this.ceilCumulativeDuration = ceilCumulativeDuration;
    }

    public int getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(int activeDays) {
        this.activeDays = activeDays;
    }

    public int getCumulativeActiveDays() {
        return cumulativeActiveDays;
    }

    public void setCumulativeActiveDays(int cumulativeActiveDays) {
        this.cumulativeActiveDays = cumulativeActiveDays;
    }

}

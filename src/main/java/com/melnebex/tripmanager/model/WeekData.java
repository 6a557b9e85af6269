/*
 * Holds one week's driving figures in two forms: per-metric arrays of seven slots, and single
 * scalar values for the same metrics. The constructor sets only the dates string and allocates
 * every array. All other values arrive through setters. Getters and setters pass array references
 * through unchanged, so a caller that edits a returned array is editing this object's data.
 * Nothing here computes the scalars from the arrays; the two forms are kept in step only by
 * whoever fills them.
 */
package com.melnebex.tripmanager.model;

public class WeekData {

    /**
     * Per-slot trip counts, kept apart from nbTrips so that scored, phone-distraction and speeding
     * trips can be counted separately.
     */
    private int[] nbScoredTrips;
    private int[] nbPhoneDistractionTrips;
    private int[] nbSpeedingTrips;

    /**
     * Set at construction and replaceable by setDates; it is stored as given and never parsed
     * here.
     */
    private String dates;
    /**
     * Per-slot metric series; each is allocated with length 7 in the constructor.
     */
    private double[] efficiencies;
    private double[] phoneDistractions;
    private double[] safeties;
    private double[] speedings;
    private int[] accelerations;
    private int[] brakes;
    private int[] adherences;
    private double[] distances;
    private int[] nbTrips;
    private double[] meanSpeeds;
    private int[] durations;
    private float[] fuelVolumes;

    /**
     * Scalar counterparts of the arrays above; they stay at 0 until a setter is called.
     */
    private int acceleration;
    private int brake;
    private int adherence;
    private double efficiency;
    private int nbTrip;
    private int nbScoredTrip;
    private double distance;
    private double safety;
    private double phoneDistraction;
    private int nbPhoneDistractionTrip;
    private double speeding;
    private int nbSpeedingTrip;
    private double duration;
    private double meanSpeed;
    private double fuelVolume;
    
    /**
     * Every array starts zero-filled with seven entries, so reading any index from 0 to 6 is valid
     * before any setter runs.
     */
    public WeekData(String dates) {
        this.dates = dates;

        nbScoredTrips = new int[7];
        nbPhoneDistractionTrips= new int[7];
        nbSpeedingTrips = new int[7];

        efficiencies = new double[7];
        phoneDistractions = new double[7];
        safeties = new double[7];
        speedings = new double[7];
        accelerations = new int[7];
        brakes = new int[7];
        adherences = new int[7];
        distances = new double[7];
        nbTrips = new int[7];
        meanSpeeds = new double[7];
        durations = new int[7];
        fuelVolumes = new float[7];
    }

    /**
     * Returns the live array rather than a copy; writing into it changes this WeekData.
     */
    public int[] getNbScoredTrips() {
        return nbScoredTrips;
    }

    /**
     * Stores the given array as is, with no length check. An array shorter than 7 replaces the
     * preallocated one, and indexes past its end then fail.
     */
    public void setNbScoredTrips(int[] nbScoredTrips) {
        this.nbScoredTrips = nbScoredTrips;
    }

    public int getNbPhoneDistractionTrip() {
        return nbPhoneDistractionTrip;
    }

    public void setNbPhoneDistractionTrip(int nbPhoneDistractionTrip) {
        this.nbPhoneDistractionTrip = nbPhoneDistractionTrip;
    }

    /**
     * Plural accessors hold the per-slot series, while the singular getNbPhoneDistractionTrip
     * above holds the scalar.
     */
    public int[] getNbPhoneDistractionTrips() {
        return nbPhoneDistractionTrips;
    }

    public void setNbPhoneDistractionTrips(int[] nbPhoneDistractionTrips) {
        this.nbPhoneDistractionTrips = nbPhoneDistractionTrips;
    }

    public int[] getNbSpeedingTrips() {
        return nbSpeedingTrips;
    }

    public void setNbSpeedingTrips(int[] nbSpeedingTrips) {
        this.nbSpeedingTrips = nbSpeedingTrips;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getNbTrip() {
        return nbTrip;
    }

    public void setNbTrip(int nbTrip) {
        this.nbTrip = nbTrip;
    }

    public int getNbScoredTrip() {
        return nbScoredTrip;
    }

    public void setNbScoredTrip(int nbScoredTrip) {
        this.nbScoredTrip = nbScoredTrip;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(double efficiency) {
        this.efficiency = efficiency;
    }

    public int getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    public int getBrake() {
        return brake;
    }

    public void setBrake(int brake) {
        this.brake = brake;
    }

    public int getAdherence() {
        return adherence;
    }

    public void setAdherence(int adherence) {
        this.adherence = adherence;
    }

    /**
     * The same reference semantics apply to every array getter and setter below: no copies are
     * made and lengths are not checked.
     */
    public double[] getEfficiencies() {
        return efficiencies;
    }

    public void setEfficiencies(double[] efficiencies) {
        this.efficiencies = efficiencies;
    }

    public int[] getAccelerations() {
        return accelerations;
    }

    public void setAccelerations(int[] accelerations) {
        this.accelerations = accelerations;
    }

    public int[] getBrakes() {
        return brakes;
    }

    public void setBrakes(int[] brakes) {
        this.brakes = brakes;
    }

    public int[] getAdherences() {
        return adherences;
    }

    public void setAdherences(int[] adherences) {
        this.adherences = adherences;
    }

    public double[] getDistances() {
        return distances;
    }

    public void setDistances(double[] distances) {
        this.distances = distances;
    }

    public int[] getNbTrips() {
        return nbTrips;
    }

    public void setNbTrips(int[] nbTrips) {
        this.nbTrips = nbTrips;
    }

    public double getSafety() {
        return safety;
    }

    public void setSafety(double safety) {
        this.safety = safety;
    }

    public double[] getSafeties() {
        return safeties;
    }

    public void setSafeties(double[] safeties) {
        this.safeties = safeties;
    }

    public double getPhoneDistraction() {
        return phoneDistraction;
    }

    public void setPhoneDistraction(double phoneDistraction) {
        this.phoneDistraction = phoneDistraction;
    }

    public double[] getPhoneDistractions() {
        return phoneDistractions;
    }

    public void setPhoneDistractions(double[] phoneDistractions) {
        this.phoneDistractions = phoneDistractions;
    }

    public double[] getMeanSpeeds() {
        return meanSpeeds;
    }

    public void setMeanSpeeds(double[] meanSpeeds) {
        this.meanSpeeds = meanSpeeds;
    }

    /**
     * Per-slot durations are ints while the scalar duration is a double, so values moved between
     * them need an explicit conversion.
     */
    public int[] getDurations() {
        return durations;
    }

    public void setDurations(int[] durations) {
        this.durations = durations;
    }

    public double getMeanSpeed() {
        return meanSpeed;
    }

    public void setMeanSpeed(double meanSpeed) {
        this.meanSpeed = meanSpeed;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getFuelVolume() {
        return fuelVolume;
    }

    public void setFuelVolume(double fuelVolume) {
        this.fuelVolume = fuelVolume;
    }

    /**
     * Per-slot fuel volumes are floats while the scalar fuelVolume is a double.
     */
    public float[] getFuelVolumes() {
        return fuelVolumes;
    }

    public void setFuelVolumes(float[] fuelVolumes) {
        this.fuelVolumes = fuelVolumes;
    }

    public int getNbSpeedingTrip() {
        return nbSpeedingTrip;
    }

    public void setNbSpeedingTrip(int nbSpeedingTrip) {
        this.nbSpeedingTrip = nbSpeedingTrip;
    }

    public double getSpeeding() {
        return speeding;
    }

    public void setSpeeding(double speeding) {
        this.speeding = speeding;
    }

    /**
     * As with the other arrays, this returns the live seven-slot speeding series, or whatever
     * array was last set.
     */
    public double[] getSpeedings() {
        return speedings;
    }

    public void setSpeedings(double[] speedings) {
        this.speedings = speedings;
    }
}

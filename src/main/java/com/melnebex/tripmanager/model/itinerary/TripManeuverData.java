/*
 * Mutable counter holder for nine kinds of driving maneuver in one trip, from parking styles to
 * turns. Each counter starts at 0 and changes only through its own setter. No range checks are
 * made, so negative values are stored as given. No total across the counters is kept, so a caller
 * that needs the overall count must add the nine getters itself.
 */
package com.melnebex.tripmanager.model.itinerary;

public class TripManeuverData {

    /**
     * Each field counts maneuvers of one kind, as plain ints with no upper bound.
     */
    private int nbAngledParkings;
    private int nbBayParkings;
    private int nbCurveReverseDrivings;
    private int nbEmergencyStops;
    private int nbHillStarts;
    private int nbParallelParkings;
    private int nbRoundAbouts;
    private int nbStraightReverseDrivings;
    private int nbTurns;

    /**
     * The getter and setter pairs below read and replace a single counter each, with no side
     * effects on the other counters.
     */
    public int getNbAngledParkings() {
        return nbAngledParkings;
    }

    public void setNbAngledParkings(int nbAngledParkings) {
        this.nbAngledParkings = nbAngledParkings;
    }

    public int getNbBayParkings() {
        return nbBayParkings;
    }

    public void setNbBayParkings(int nbBayParkings) {
        this.nbBayParkings = nbBayParkings;
    }

    public int getNbCurveReverseDrivings() {
        return nbCurveReverseDrivings;
    }

    public void setNbCurveReverseDrivings(int nbCurveReverseDrivings) {
        this.nbCurveReverseDrivings = nbCurveReverseDrivings;
    }

    public int getNbEmergencyStops() {
        return nbEmergencyStops;
    }

    public void setNbEmergencyStops(int nbEmergencyStops) {
        this.nbEmergencyStops = nbEmergencyStops;
    }

    public int getNbHillStarts() {
        return nbHillStarts;
    }

    public void setNbHillStarts(int nbHillStarts) {
        this.nbHillStarts = nbHillStarts;
    }

    public int getNbParallelParkings() {
        return nbParallelParkings;
    }

    public void setNbParallelParkings(int nbParallelParkings) {
        this.nbParallelParkings = nbParallelParkings;
    }

    public int getNbRoundAbouts() {
        return nbRoundAbouts;
    }

    public void setNbRoundAbouts(int nbRoundAbouts) {
        this.nbRoundAbouts = nbRoundAbouts;
    }

    public int getNbStraightReverseDrivings() {
        return nbStraightReverseDrivings;
    }

    public void setNbStraightReverseDrivings(int nbStraightReverseDrivings) {
        this.nbStraightReverseDrivings = nbStraightReverseDrivings;
    }

    public int getNbTurns() {
        return nbTurns;
    }

    /**
     * Replaces the turn count outright; to increment it, a caller must read getNbTurns first and
     * pass the sum.
     */
    public void setNbTurns(int nbTurns) {
        this.nbTurns = nbTurns;
    }
}

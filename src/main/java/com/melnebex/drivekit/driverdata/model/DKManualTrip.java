/*
 * Adapts a stored ManualTrip to the BaseTrip interface. Location, distance, duration and condition
 * getters read through to the wrapped trip's information and condition data. The scoring, safety,
 * eco-driving, distraction, fuel and advice getters return null, while price and logbook status
 * return 0. getInformationData, getConditionData, getManeuverData and getEvaluationData build a
 * new object on each call by copying fields. Because the class is Serializable, serializing it
 * fails unless the wrapped ManualTrip is serializable as well.
 */
package com.melnebex.drivekit.driverdata.model;

import androidx.annotation.NonNull;

import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.TripConditionData;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DKManualTrip implements BaseTrip, Serializable {

    /**
     * Must be non-null per the constructor annotation; the getters dereference its information,
     * condition, maneuver and evaluation data without null checks, so those must be present too.
     */
    private final ManualTrip manualTrip;

    public DKManualTrip(@NonNull ManualTrip manualTrip) {
        this.manualTrip = manualTrip;
    }

    @Override
    public double getDuration() {
        return manualTrip.getInformationData().getDuration();
    }

    @Override
    public double getDistance() {
        return manualTrip.getInformationData().getDistance();
    }

    @Override
    public String getItinId() {
        return manualTrip.getTripId();
    }

    @Override
    public boolean isManual() {
        return true;
    }

    @Override
    public String getDepartureCity() {
        return manualTrip.getInformationData().getDepartureCity();
    }

    @Override
    public String getDepartureAddress() {
        return manualTrip.getInformationData().getDepartureAddress();
    }

    @Override
    public double getDepartureLatitude() {
        return manualTrip.getInformationData().getDepartureLatitude();
    }

    @Override
    public double getDepartureLongitude() {
        return manualTrip.getInformationData().getDepartureLongitude();
    }

    @Override
    public String getArrivalCity() {
        return manualTrip.getInformationData().getArrivalCity();
    }

    @Override
    public String getArrivalAddress() {
        return manualTrip.getInformationData().getArrivalAddress();
    }

    @Override
    public double getArrivalLatitude() {
        return manualTrip.getInformationData().getArrivalLatitude();
    }

    @Override
    public double getArrivalLongitude() {
        return manualTrip.getInformationData().getArrivalLongitude();
    }

    @Override
    public int getTransportationMode() {
        // Returns the fixed code 1 for every manual trip, whatever the stored data holds.
        return 1;
    }

    @Override
    public Date getEndDate() {
        // Duration is cast to whole seconds, dropping the fraction, then added to the start date;
        // e.g. a start of 10:00:00 and a duration of 3725.9 give 11:02:05.
        int duration = (int) manualTrip.getInformationData().getDuration();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(manualTrip.getInformationData().getStartDate());
        calendar.add(Calendar.SECOND,duration);
        return calendar.getTime();
    }

    @Override
    public double getPrice() {
        // Returns 0 for every manual trip, so checks that treat only positive prices as priced see
        // this trip as unpriced.
        return 0;
    }

    @Override
    public int getLogbookStatus() {
        return 0;
    }

    @Override
    public boolean isUnscored() {
        return false;
    }

    @Override
    public String getFormattedDayMonthYearDateTime() {
        // Both formatted-date getters return null, so any caller that displays them needs a null
        // check.
        return null;
    }

    @Override
    public String getFormattedMonthYearDateTime() {
        return null;
    }

    @Override
    public boolean isDayTime() {
        return manualTrip.getConditionData().getDayTimeTrip();
    }

    @Override
    public int getWeather() {
        // getValue yields the stored weather's integer code; a null weather throws
        // NullPointerException here, and the same holds for the context in getRoadContext.
        return manualTrip.getConditionData().getWeather().getValue();
    }

    @Override
    public int getRoadContext() {
        return manualTrip.getConditionData().getContext().getValue();
    }

    /**
     * This and every DK getter down to getDKEcoDriving return null for a manual trip, so callers
     * need null checks before reading them.
     */
    @Override
    public SpeedingStatistics getDKSpeeding() {
        return null;
    }

    @Override
    public List<SafetyContext> getDKSafetyContexts() {
        return null;
    }

    @Override
    public List<EcoDrivingContext> getDKEcoDrivingContexts() {
        return null;
    }

    @Override
    public DriverDistraction getDKDriverDistraction() {
        return null;
    }

    @Override
    public FuelEstimation getDKFest() {
        return null;
    }

    @Override
    public List<TripAdvice> getDKTripAdvices() {
        return null;
    }

    @Override
    public Safety getDKSafety() {
        return null;
    }

    @Override
    public EcoDriving getDKEcoDriving() {
        return null;
    }

    @Override
    public TripInformationData getInformationData() {
        // Changing the returned object's fields leaves the wrapped trip unchanged, though the
        // start Date object is passed through, not copied.
        TripInformationData informationData = new TripInformationData();
        informationData.setArrivalAddress(manualTrip.getInformationData().getArrivalAddress());
        informationData.setArrivalCity(manualTrip.getInformationData().getArrivalCity());
        informationData.setArrivalLatitude(manualTrip.getInformationData().getArrivalLatitude());
        informationData.setArrivalLongitude(manualTrip.getInformationData().getArrivalLongitude());
        informationData.setDepartureAddress(manualTrip.getInformationData().getDepartureAddress());
        informationData.setDepartureCity(manualTrip.getInformationData().getDepartureCity());
        informationData.setDepartureLatitude(manualTrip.getInformationData().getDepartureLatitude());
        informationData.setDepartureLongitude(manualTrip.getInformationData().getDepartureLongitude());
        // Distance and duration are truncated to int here, while getDistance and getDuration
        // return the full double; e.g. 1523.8 becomes 1523.
        informationData.setDistance((int) manualTrip.getInformationData().getDistance());
        informationData.setDuration((int) manualTrip.getInformationData().getDuration());
        informationData.setStartDate(manualTrip.getInformationData().getStartDate());
        return informationData;
    }

    @Override
    public TripConditionData getConditionData() {
        TripConditionData conditionData = new TripConditionData();
        // Context and weather are stored as their integer codes through getValue, while the
        // day-time flag and week day are copied as they are.
        conditionData.setContext(manualTrip.getConditionData().getContext().getValue());
        conditionData.setDayTimeTrip(manualTrip.getConditionData().getDayTimeTrip());
        conditionData.setWeather(manualTrip.getConditionData().getWeather().getValue());
        conditionData.setWeekDay(manualTrip.getConditionData().getWeekDay());
        return conditionData;
    }

    @Override
    public TripManeuverData getManeuverData() {
        // Each of the nine counts is copied into a new TripManeuverData; a null maneuver data
        // object throws NullPointerException.
        ManualTripManeuverData tripManeuverData = manualTrip.getManeuverData();
        TripManeuverData maneuverData = new TripManeuverData();
        maneuverData.setNbAngledParkings(tripManeuverData.getNbAngledParkings());
        maneuverData.setNbBayParkings(tripManeuverData.getNbBayParkings());
        maneuverData.setNbCurveReverseDrivings(tripManeuverData.getNbCurveReverseDrivings());
        maneuverData.setNbEmergencyStops(tripManeuverData.getNbEmergencyStops());
        maneuverData.setNbHillStarts(tripManeuverData.getNbHillStarts());
        maneuverData.setNbParallelParkings(tripManeuverData.getNbParallelParkings());
        maneuverData.setNbRoundAbouts(tripManeuverData.getNbRoundAbouts());
        maneuverData.setNbStraightReverseDrivings(tripManeuverData.getNbStraightReverseDrivings());
        maneuverData.setNbTurns(tripManeuverData.getNbTurns());
        return maneuverData;
    }

    @Override
    public TripEvaluationData getEvaluationData() {
        // Only the comment and the evaluation are copied; a null evaluation data object throws
        // NullPointerException.
        ManualTripEvaluationData tripEvaluationData = manualTrip.getEvaluationData();
        TripEvaluationData evaluationData = new TripEvaluationData();
        evaluationData.setComment(tripEvaluationData.getComment());
        evaluationData.setEvaluation(tripEvaluationData.getEvaluation());
        return evaluationData;
    }
}

/*
 * Adapts a stored Trip entity to the BaseTrip interface so trip screens can read it without
 * touching the database entity. Most getters pass straight through to the wrapped Trip. Those that
 * read the statistics, metadata, logbook, maneuver or evaluation sections substitute fixed
 * defaults when that section is absent. The road context is derived by choosing the safety context
 * with the greatest distance. The maneuver and evaluation sections are copied into new tripmanager
 * objects, with nulls turned into zeros.
 */
package com.melnebex.drivekit.driverdata.model;

import com.melnebex.drivekit.common.ui.extension.DKDateUtils;
import com.melnebex.drivekit.common.ui.utils.DKDatePattern;
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.EvaluationData;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.ManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.TripConditionData;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DKTrip implements BaseTrip, Serializable {

    /**
     * The wrapped entity, read afresh by every getter; nothing is cached, so changes to the entity
     * show through on the next call.
     */
    private final Trip trip;

    public DKTrip(Trip trip) {
        this.trip = trip;
    }

    @Override
    public double getDuration() {
        // Trips without a statistics section report zero duration rather than failing; getDistance
        // and getSpeedMean follow the same rule.
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getDuration();
        }
        return 0.0;
    }

    @Override
    public double getDistance() {
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getDistance();
        }
        return 0.0;
    }

    @Override
    public double getPrice() {
        // The price is kept as text in the metadata map under the key price, so "12.5" gives 12.5;
        // a missing map or missing key gives 0.0.
        if(trip.getMetaData() != null && trip.getMetaData().containsKey("price")){
            try {
                String price = trip.getMetaData().get("price");
                return Double.parseDouble(price);
            }
            catch (Exception e){
                return 0.0;
            }
        }
        return 0.0;
    }

    @Override
    public int getTransportationMode() {
        return trip.getTransportationMode().getValue();
    }

    @Override
    public FuelEstimation getDKFest() {
        return trip.getFuelEstimation();
    }

    @Override
    public List<TripAdvice> getDKTripAdvices() {
        return trip.getTripAdvices();
    }

    @Override
    public String getItinId() {
        return trip.getItinId();
    }

    @Override
    public String getDepartureCity() {
        return trip.getDepartureCity();
    }

    @Override
    public String getDepartureAddress() {
        return trip.getDepartureAddress();
    }

    @Override
    public String getArrivalCity() {
        return trip.getArrivalCity();
    }

    @Override
    public String getArrivalAddress() {
        return trip.getArrivalAddress();
    }

    @Override
    public Date getEndDate() {
        return trip.getEndDate();
    }

    @Override
    public Safety getDKSafety() {
        return trip.getSafety();
    }

    @Override
    public EcoDriving getDKEcoDriving() {
        return trip.getEcoDriving();
    }

    @Override
    public int getLogbookStatus() {
        // Without a logbook the status falls back to 0.
        if(trip.getLogbook() != null){
            return trip.getLogbook().getStatus();
        }
        return 0;
    }

    @Override
    public DriverDistraction getDKDriverDistraction() {
        return trip.getDriverDistraction();
    }

    @Override
    public SpeedingStatistics getDKSpeeding() {
        return trip.getSpeedingStatistics();
    }

    @Override
    public List<SafetyContext> getDKSafetyContexts() {
        return trip.getSafetyContexts();
    }

    @Override
    public List<EcoDrivingContext> getDKEcoDrivingContexts() {
        return trip.getEcoDrivingContexts();
    }

    @Override
    public boolean isDayTime() {
        // Missing statistics are treated as a daytime trip; isWeekDay likewise defaults to true
        // and getWeather to 0.
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getDay();
        }
        return true;
    }

    @Override
    public int getWeather() {
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getMeteo();
        }
        return 0;
    }

    @Override
    public boolean isUnscored() {
        return trip.getUnscored();
    }


    @Override
    public TripInformationData getInformationData() {
        return null;
    }

    @Override
    public double getDepartureLatitude() {
        return 0.0;
    }

    @Override
    public double getDepartureLongitude() {
        return 0.0;
    }

    @Override
    public double getArrivalLatitude() {
        return 0.0;
    }

    @Override
    public double getArrivalLongitude() {
        return 0.0;
    }

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public TripConditionData getConditionData() {
        return null;
    }

    public boolean isWeekDay(){
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getWeekday();
        }
        return true;
    }

    public double getSpeedMean(){
        if(trip.getTripStatistics() != null){
            return trip.getTripStatistics().getSpeedMean();
        }
        return 0.0;
    }

    @Override
    public int getRoadContext() {
        // Picks the context id that covers the longest distance. For example, distances 2.0 (id
        // 1), 5.0 (id 3) and 5.0 (id 4) give 3, because the strict comparison keeps the first of
        // equal maxima.
        double lastDistance = 0.0;
        int majorContext = 0;
        List<SafetyContext> contexts = trip.getSafetyContexts();

        for(int i = 0; i<contexts.size(); i++){
            // Contexts with a distance of zero or less never win, since lastDistance starts at
            // 0.0.
            if(contexts.get(i).getDistance() > lastDistance){
                lastDistance = contexts.get(i).getDistance();
                majorContext = contexts.get(i).getContextId();
            }
        }

        // An empty list, a list where no distance is positive, or a winner whose id is 0 all end
        // up as context 1.
        if(majorContext == 0){
            majorContext = 1;
        }

        return majorContext;
    }

    @Override
    public TripManeuverData getManeuverData() {
        ManeuverData maneuverData = trip.getManeuverData();

        // Returns null when the trip has no maneuver section; otherwise a fresh TripManeuverData
        // is built and filled on each call.
        if(maneuverData != null){
            TripManeuverData data = new TripManeuverData();

            // Each count is a boxed value that may be null. Null is mapped to 0 before the value
            // reaches the setter, so a partly filled section never throws while being unboxed.
            data.setNbAngledParkings(maneuverData.getNbAngledParkings() != null ? maneuverData.getNbAngledParkings() : 0);
            data.setNbBayParkings(maneuverData.getNbBayParkings() != null ? maneuverData.getNbBayParkings() : 0);
            data.setNbCurveReverseDrivings(maneuverData.getNbCurveReverseDrivings() != null ? maneuverData.getNbCurveReverseDrivings() : 0);
            data.setNbEmergencyStops(maneuverData.getNbEmergencyStops() != null ? maneuverData.getNbEmergencyStops() : 0);
            data.setNbHillStarts(maneuverData.getNbHillStarts() != null ? maneuverData.getNbHillStarts() : 0);
            data.setNbParallelParkings(maneuverData.getNbParallelParkings() != null ? maneuverData.getNbParallelParkings() : 0);
            data.setNbRoundAbouts(maneuverData.getNbRoundAbouts() != null ? maneuverData.getNbRoundAbouts() : 0);
            data.setNbStraightReverseDrivings(maneuverData.getNbStraightReverseDrivings() != null ? maneuverData.getNbStraightReverseDrivings() : 0);
            data.setNbTurns(maneuverData.getNbTurns() != null ? maneuverData.getNbTurns() : 0);

            return data;
        }
        return null;
    }

    @Override
    public TripEvaluationData getEvaluationData() {
        EvaluationData evaluationData = trip.getEvaluationData();

        if(evaluationData != null){
            TripEvaluationData data = new TripEvaluationData();
            // The comment is copied as is and may be null; only the numeric evaluation gets a
            // default of 0.
            data.setComment(evaluationData.getComment());
            data.setEvaluation(evaluationData.getEvaluation() != null ? evaluationData.getEvaluation() : 0);

            return data;
        }
        return null;
    }

    @Override
    public String getFormattedMonthYearDateTime() {
        // Both formatted dates are built from the end date, not the start date, using the
        // month-year pattern here and the standard date pattern below.
        return DKDateUtils.formatDate(trip.getEndDate(), DKDatePattern.MONTH_YEAR);
    }

    @Override
    public String getFormattedDayMonthYearDateTime() {
        return DKDateUtils.formatDate(trip.getEndDate(), DKDatePattern.STANDARD_DATE);
    }
}

/*
 * Defines the read-only view of a trip used across the trip manager. It exposes flat values such
 * as distance, coordinates and addresses next to the driver-data entity objects and the grouped
 * information, evaluation, condition and maneuver objects. Nothing here sets a value, so
 * implementations decide how each getter is filled. getRoadContext, isDayTime and getWeather share
 * their types with TripConditionData's context, dayTimeTrip and weather, which getConditionData
 * also exposes.
 */
package com.melnebex.tripmanager.model.itinerary;

import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;

import java.util.Date;
import java.util.List;

public interface BaseTrip {

	/**
	 * String keys shared by code that passes a trip's itinerary id and manual flag to another
	 * component.
	 */
	public static final String ITIN_ID_EXTRA = "itinIdExtra";
	public static final String IS_MANUAL_TRIP_EXTRA = "manualTripExtra";

	double getDistance();
	double getPrice();
	double getDuration();
	double getDepartureLongitude();
	double getDepartureLatitude();
	double getArrivalLongitude();
	double getArrivalLatitude();
	int getTransportationMode();
	String getItinId();
	String getArrivalAddress();
	String getArrivalCity();
	String getDepartureAddress();
	String getDepartureCity();
	boolean isManual();
	/**
	 * LogbookManager writes statuses 1 and 2 into the local logbook.
	 */
	int getLogbookStatus();
	Date getEndDate();
	String getFormattedDayMonthYearDateTime();
	String getFormattedMonthYearDateTime();
	TripInformationData getInformationData();
	List<TripAdvice> getDKTripAdvices();
	DriverDistraction getDKDriverDistraction();
	EcoDriving getDKEcoDriving();
	List<EcoDrivingContext> getDKEcoDrivingContexts();
	Safety getDKSafety();
	List<SafetyContext> getDKSafetyContexts();
	FuelEstimation getDKFest();
	SpeedingStatistics getDKSpeeding();
	TripEvaluationData getEvaluationData();
	TripConditionData getConditionData();
	TripManeuverData getManeuverData();
	boolean isUnscored();
	
	int getRoadContext();
	boolean isDayTime();
	int getWeather();
}

/*
 * Mutable record of one trip. It holds departure and arrival points (address, city, latitude,
 * longitude), a start date, a duration and a distance. Each field has a plain getter and setter
 * that store values unchecked, so negative durations or distances and out-of-range coordinates are
 * accepted as given.
 */
package com.melnebex.tripmanager.model.itinerary;

import java.util.Date;

/**
 * duration is in seconds and distance in meters.
 */
public class TripInformationData {

    private String departureAddress;
    private String departureCity;
    /**
     * Coordinates are doubles that start at 0.0, so a point that was never set reads as 0,0 and
     * has no separate unset flag.
     */
    private double departureLatitude;
    private double departureLongitude;
    private String arrivalAddress;
    private String arrivalCity;
    private double arrivalLatitude;
    private double arrivalLongitude;
    /**
     * Null until setStartDate is called. The getter returns the same Date object that was stored,
     * so mutating it changes this record too.
     */
    private Date startDate;
    /**
     * Both start at 0 until set. As ints they cannot hold fractions of a second or a meter.
     */
    private int duration;
    private int distance;

    public String getDepartureAddress() {
        return departureAddress;
    }

    public void setDepartureAddress(String departureAddress) {
        this.departureAddress = departureAddress;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public double getDepartureLatitude() {
        return departureLatitude;
    }

    public void setDepartureLatitude(double departureLatitude) {
        this.departureLatitude = departureLatitude;
    }

    public double getDepartureLongitude() {
        return departureLongitude;
    }

    public void setDepartureLongitude(double departureLongitude) {
        this.departureLongitude = departureLongitude;
    }

    public String getArrivalAddress() {
        return arrivalAddress;
    }

    public void setArrivalAddress(String arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public double getArrivalLatitude() {
        return arrivalLatitude;
    }

    public void setArrivalLatitude(double arrivalLatitude) {
        this.arrivalLatitude = arrivalLatitude;
    }

    public double getArrivalLongitude() {
        return arrivalLongitude;
    }

    public void setArrivalLongitude(double arrivalLongitude) {
        this.arrivalLongitude = arrivalLongitude;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}

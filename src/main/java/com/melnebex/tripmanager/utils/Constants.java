/*
 * Endpoint addresses for the trip manager, each built by concatenating a path onto one private
 * base address.
 */
package com.melnebex.tripmanager.utils;

public class Constants {

    private static final String MELNEBEX_URL = "https://service.melnebex.com/v2/";

    /**
     * Ends in a slash, so a value appended to it forms the last path segment.
     */
    public static final String UPDATE_RANKING = MELNEBEX_URL + "driver/rankstatus/";
    public static final String SYNC_LOGBOOK_STATUS = MELNEBEX_URL + "itinerary/logbook";
    public static final String ITINERARY_EXPORT_TRIPS = MELNEBEX_URL + "trips/export";
    public static  final String GET_VERSION = MELNEBEX_URL + "release";
    public static final String GET_GROUP = MELNEBEX_URL + "driver/groups";
    /**
     * The %s is filled with a vehicle id through String.format.
     */
    public static final String VEHICLE_MAINTENANCE_UPDATE_EXTRADATA = MELNEBEX_URL + "vehicles/%s/extraData";
}

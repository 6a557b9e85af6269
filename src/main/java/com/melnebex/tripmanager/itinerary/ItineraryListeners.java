/*
 * Groups the itinerary callbacks. Trip export reports a sent flag with an error code, or a bare
 * error. Manual trip creation and the four trip-data edits each report one boolean result.
 */
package com.melnebex.tripmanager.itinerary;

public class ItineraryListeners {

    public interface ExportTripsListener {

        void exportTrips(boolean sent, int errorCode);

        void error(int error);

    }

    public interface ManualTripListener {

        void newManualTrip(boolean added);

    }

    public interface EditInformationDataTripListener {

        void updateInformationDataTrip(boolean updated);

    }

    public interface EditConditionDataTripListener {

        void updateConditionDataTrip(boolean updated);

    }

    public interface EditManeuverDataTripListener {

        void updateManeuverDataTrip(boolean updated);

    }

    public interface EditEvaluationDataTripListener {

        void updateEvaluationDataTrip(boolean updated);

    }

}

/*
 * Lists transport modes and classifies each as car-like or alternative. It also maps integer mode
 * codes to a mode through getEnum, and to a trip-finished notification type through
 * getAlternativeTripNotificationType. Both switches use the same codes, for example 4 for bus and
 * 6 for train.
 */
package com.melnebex.model.enums;

public enum TransportationModeType {
  ALL,
  UNKNOWN,
  CAR,
  MOTORCYCLE,
  TRUCK,
  BUS,
  TRAIN,
  BOAT,
  BIKE,
  FLIGHT,
  SKIING,
  ON_FOOT,
  IDLE,
  OTHER;

  /**
   * Only UNKNOWN, TRUCK, CAR and MOTORCYCLE are non-alternative; every other constant returns
   * true, including ALL, IDLE and OTHER.
   */
  public boolean isAlternativeMode() {
    switch (this) {
      case UNKNOWN:
      case TRUCK:
      case CAR:
      case MOTORCYCLE:
        return false;
      default:
        return true;
    }
  }

  /**
   * Codes 0 and 1 both give CAR. Code 5, negative codes and codes above 13 give ALL, and UNKNOWN
   * is never returned.
   */
  public static TransportationModeType getEnum(int value) {
    switch (value) {
      case 0:
      case 1:
        return CAR;
      case 2:
        return MOTORCYCLE;
      case 3:
        return TRUCK;
      case 4:
        return BUS;
      case 6:
        return TRAIN;
      case 7:
        return BOAT;
      case 8:
        return BIKE;
      case 9:
        return FLIGHT;
      case 10:
        return SKIING;
      case 11:
        return ON_FOOT;
      case 12:
        return IDLE;
      case 13:
        return OTHER;
      default:
        return ALL;
    }
  }

  /**
   * Only codes 4, 6, 7, 8, 10, 11 and 12 have a notification type. Flight (9), other (13) and the
   * car-like codes return null, so callers must handle null.
   */
  public static NotificationType getAlternativeTripNotificationType(int value) {
    switch (value) {
      case 4:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_BUS;
      case 6:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_TRAIN;
      case 7:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_BOAT;
      case 8:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_BIKE;
      case 10:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_SKIING;
      case 11:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_FOOT;
      case 12:
        return NotificationType.NOTIFICATION_TRIP_FINISHED_BY_IDLE;
      default:
        return null;
    }
  }
}

/*
 * Two constants, DISTANCE and DURATION, with no data attached; the trailing comma is legal Java.
 */
package com.melnebex.model.enums;

public enum TripType {
  DISTANCE,
  DURATION,
}

/*
 * Maps integer codes 0 to 3 to trip-list filters. getEnum returns SHOW_ALL for any unknown code.
 */
package com.melnebex.model.enums;

public enum TripsListViewType {

  SHOW_ALL(0),
  SHOW_ALL_SYNTHESIS(1),
  SHOW_ONLY_PRO(2),
  SHOW_ONLY_PERSO(3);

  public final int value;

  TripsListViewType(int value) { this.value = value; }

  /**
   * Does a linear scan: getEnum(3) gives SHOW_ONLY_PERSO, while getEnum(7) gives SHOW_ALL, the
   * same constant as code 0.
   */
  public static TripsListViewType getEnum(int value) {
    TripsListViewType[] values = values();
    for (TripsListViewType tripsListViewType : values) {
      if (tripsListViewType.value == value) {
        return tripsListViewType;
      }
    }
    return SHOW_ALL;
  }
}

/*
 * Maps integer codes to logbook view kinds. getEnum returns LOGBOOK_DEFAULT_TYPE, code -1, for any
 * code it does not know.
 */
package com.melnebex.model.enums;

public enum LogbookViewType {
  LOGBOOK_DEFAULT_TYPE (-1),
  LOGBOOK_PERSO_TYPE (0),
  LOGBOOK_PRO_TYPE (1),
  LOGBOOK_SYNTHESIS_TYPE (2),
  LOGBOOK_SYNTHESIS_DURATION_TYPE (3),
  LOGBOOK_SYNTHESIS_PRICING_TYPE (4);

  public final int value;

  LogbookViewType(int value) { this.value = value; }

  /**
   * Does a linear scan: getEnum(2) gives LOGBOOK_SYNTHESIS_TYPE, while getEnum(9) gives
   * LOGBOOK_DEFAULT_TYPE.
   */
  public static LogbookViewType getEnum(int value) {
    LogbookViewType[] values = values();
    for (LogbookViewType logbookViewType : values) {
      if (logbookViewType.value == value) {
        return logbookViewType;
      }
    }
    return LOGBOOK_DEFAULT_TYPE;
  }
}

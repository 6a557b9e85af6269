/*
 * Three states, UNKNOWN, DENY and ACCEPT, with no data or behaviour attached.
 */
package com.melnebex.model.enums;

public enum AcceptPushDataType {
  UNKNOWN,
  DENY,
  ACCEPT;

}

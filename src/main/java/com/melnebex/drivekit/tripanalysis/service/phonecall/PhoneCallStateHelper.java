/*
 * Returns value minus one, but throws NullPointerException instead when value is zero.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall;

public final class PhoneCallStateHelper {

   public static final int decrement(int value) {
      if (value == 0) {
         throw new NullPointerException();
      } else {
         return value - 1;
      }
   }
}

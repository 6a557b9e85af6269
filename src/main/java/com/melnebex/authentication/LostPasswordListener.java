/*
 * Receives the result of a lost-password request as a success flag plus a LostPasswordErrorCode,
 * which is SUCCESS whenever the flag is true.
 */
package com.melnebex.authentication;

public interface LostPasswordListener {
    void lostPassword(boolean success, LostPassword.LostPasswordErrorCode errorCode);

}

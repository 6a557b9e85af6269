/*
 * Receives the status once a working hours update completes.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours;

public interface UpdateWorkingHoursCallback {
    
    void onUpdateResult(UpdateWorkingHoursStatus status);

}

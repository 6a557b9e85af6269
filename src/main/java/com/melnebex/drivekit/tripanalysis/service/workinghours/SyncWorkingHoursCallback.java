/*
 * Receives the sync status together with the resulting working hours.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours;

public interface SyncWorkingHoursCallback {
    
    void onSyncResult(SyncWorkingHoursStatus status, DKWorkingHours workingHours);

}

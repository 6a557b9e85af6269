package com.melnebex.drivekit.tripanalysis.service.workinghours;

public interface UpdateWorkingHoursCallback2 {
    
    /**
     * Gives the status of a working hours update request.
     */
    void onUpdateResult(UpdateWorkingHoursStatus status);

}

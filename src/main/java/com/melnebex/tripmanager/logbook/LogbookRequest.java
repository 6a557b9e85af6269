/*
 * Writable holder of an itinerary id, an integer status and an update date. Only the id can be
 * read back.
 */
package com.melnebex.tripmanager.logbook;

import java.util.Date;

public class LogbookRequest {

    private String itinId;
    private int status;
    private Date updateDate;

    public String getItinId() {
        return itinId;
    }

    public void setItinId(String itinId) {
        this.itinId = itinId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}

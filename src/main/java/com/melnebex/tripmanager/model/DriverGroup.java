/*
 * Read-only pair of a group label and an in-group flag.
 */
package com.melnebex.tripmanager.model;

public class DriverGroup {

    private String groupLabel;
    private boolean inGroup;

    public String getGroupLabel() {
        return groupLabel;
    }

    public boolean isInGroup() {
        return inGroup;
    }
}

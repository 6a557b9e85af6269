/*
 * Callback that receives either the fetched driver group list or an integer error code.
 */
package com.melnebex.tripmanager.group;

import com.melnebex.tripmanager.model.DriverGroup;

import java.util.List;

public interface GetGroupsListener {

    void getGroups(List<DriverGroup> groups);

    void error(int error);

}

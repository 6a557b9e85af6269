/*
 * Callback that receives the weekly statistics list, which is empty when there are no trips.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.tripmanager.model.WeekData;

import java.util.List;

public interface WeekDataLoaderListener {

    void onDataLoaded(List<WeekData> data);

}

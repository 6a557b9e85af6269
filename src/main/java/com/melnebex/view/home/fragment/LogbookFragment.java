/*
 * Pager of logbook trip tabs whose layout depends on a view type. newInstance stores the type as
 * an int argument, and onCreate turns it back into the enum and tracks a screen view.
 * getListFragmentWithDescription builds either one synthesis tab or a professional tab plus a
 * personal tab, each a LogbookTripsFragment. refreshList asks every tab in that list to reload its
 * trips.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.adapter.FragmentWithTitle;
import com.melnebex.view.common.fragment.SimplePagerFragment;
import com.melnebex.view.home.fragment.logbook.LogbookTripsFragment;

import java.util.ArrayList;
import java.util.List;

public class LogbookFragment extends SimplePagerFragment {

    private static final String ARG_PARAM_LOGBOOK_VIEW_TYPE = "logbookViewType";
    private LogbookViewType mLogbookViewType;

    private final List<FragmentWithDescription> fragments = new ArrayList<>();

    public LogbookFragment() {

    }

    public static LogbookFragment newInstance(LogbookViewType logbookViewType) {
        Bundle args = new Bundle();
        LogbookFragment fragment = new LogbookFragment();
        // The enum goes into the Bundle as its int value; onCreate restores it through
        // LogbookViewType.getEnum.
        args.putInt(ARG_PARAM_LOGBOOK_VIEW_TYPE, logbookViewType.value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLogbookViewType = LogbookViewType.getEnum(args.getInt(ARG_PARAM_LOGBOOK_VIEW_TYPE));
        }

        // track PRO
        if(getActivity() != null){
            ((BaseActivity) getActivity()).trackScreenView("logbook-trip-list-pro", LogbookFragment.this.getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        // Clearing first keeps repeated calls from stacking duplicate tabs; refreshList walks this
        // same list.
        fragments.clear();
        if (mLogbookViewType == LogbookViewType.LOGBOOK_SYNTHESIS_TYPE) {
            fragments.add(new FragmentWithTitle(LogbookTripsFragment.newInstance(LogbookViewType.LOGBOOK_SYNTHESIS_TYPE), R.string.trips));
        } else {
            fragments.add(new FragmentWithTitle(LogbookTripsFragment.newInstance(LogbookViewType.LOGBOOK_PRO_TYPE), R.string.profesional_trips));
            fragments.add(new FragmentWithTitle(LogbookTripsFragment.newInstance(LogbookViewType.LOGBOOK_PERSO_TYPE), R.string.personal_trips));
        }
        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public float getTabLayoutHeight() {
        Context context = getContext();
        if (context != null) {
            return context.getResources().getDimension(R.dimen.tab_layout_height_small);
        } else {
            return getDefaultTabLayoutHeight();
        }
    }

    public void refreshList(){
        // The cast holds because every entry is built around a LogbookTripsFragment; before the
        // tabs are built the list is empty and nothing happens.
        for(FragmentWithDescription fragmentWithDescription : fragments){
            LogbookTripsFragment logbookTripsFragment = (LogbookTripsFragment) fragmentWithDescription.fragment;
            logbookTripsFragment.refreshTripList();
        }
    }
}

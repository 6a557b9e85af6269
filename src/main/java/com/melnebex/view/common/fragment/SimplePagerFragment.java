/*
 * Builds the pager from a subclass-supplied list of FragmentWithDescription entries. It splits the
 * entries into parallel title and drawable id lists for PagerFragment's tab setup. The entries
 * themselves go to a SimpleFragmentPagerAdapter backed by the child fragment manager. After the
 * base class builds the tabs, the tab mode is applied, and a single tab hides the bar.
 */
package com.melnebex.view.common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.adapter.SimpleFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SimplePagerFragment extends PagerFragment {

    @Override
    public PagerAdapter onBuildAdapter() {
        List<FragmentWithDescription> listFragmentWithDescription = getListFragmentWithDescription();

        List<Integer> listTitleId = new ArrayList<>();
        List<Integer> listDrawableId = new ArrayList<>();
        // The ids are added in list order, so index i of each id list matches pager position i.
        for(FragmentWithDescription fragmentWithDescription : listFragmentWithDescription){
            listTitleId.add(fragmentWithDescription.titleId);
            listDrawableId.add(fragmentWithDescription.drawableId);
        }
        // onBuildAdapter runs from onCreateView, so these lists are in place before
        // PagerFragment.onViewCreated reads them.
        setListDrawableId(listDrawableId);
        setListTitleId(listTitleId);

        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        return new SimpleFragmentPagerAdapter(getActivity(), getChildFragmentManager(), listFragmentWithDescription);
    }

    protected abstract List<FragmentWithDescription> getListFragmentWithDescription();


    protected int getTabMode(){
        return TabLayout.MODE_FIXED;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first so the tabs exist when setTabMode counts them.
        super.onViewCreated(view, savedInstanceState);
        setTabMode(getTabMode());
    }
}

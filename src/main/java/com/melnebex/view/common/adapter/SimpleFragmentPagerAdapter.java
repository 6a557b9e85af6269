/*
 * Serves a fixed sequence of FragmentWithDescription entries to a ViewPager, one page per entry in
 * list order. Each page's fragment and tab title come from that entry. A title id of -1 yields an
 * empty title, and the context is used only to resolve title strings.
 */
package com.melnebex.view.common.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "SimpleFragmentPagerAdapter";

    private Context context;
    private List<FragmentWithDescription> listFragmentWithDescription = new ArrayList<>();


    /**
     * The caller's list is kept by reference, so later changes to it change what the pager
     * reports.
     */
    public SimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, List<FragmentWithDescription> listFragmentWithDescription) {
        super(fragmentManager);
        this.listFragmentWithDescription = listFragmentWithDescription;
        this.context = context;
    }

    /**
     * The varargs entries are copied into the adapter's own ArrayList in argument order.
     */
    public SimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, FragmentWithDescription... fragmentWithDescriptions) {
        super(fragmentManager);
        this.context = context;
        for (FragmentWithDescription obj : fragmentWithDescriptions) {
            listFragmentWithDescription.add(obj);
        }
    }

    // This determines the fragment for each tab
    @Override
    public Fragment getItem(int position) {

        return listFragmentWithDescription.get(position).fragment;
    }

    // This determines the number of tabs
    @Override
    public int getCount() {
        return listFragmentWithDescription.size();
    }

    // This determines the title for each tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Example: a FragmentWithIcon has titleId -1 and gets "", while a FragmentWithTitle
        // resolves its string through the context.
        return (listFragmentWithDescription.get(position).titleId == -1) ? "" : context.getString(listFragmentWithDescription.get(position).titleId);
    }

}

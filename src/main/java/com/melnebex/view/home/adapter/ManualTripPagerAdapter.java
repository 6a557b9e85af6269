package com.melnebex.view.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnebex.view.common.adapter.FragmentWithTitle;

import java.util.List;

/**
 * The pages of the driver book steps. The steps are told when they become visible, which is when
 * they track their screen.
 */
public class ManualTripPagerAdapter extends FragmentPagerAdapter {

    private final List<FragmentWithTitle> mFragments;

    @SuppressWarnings("deprecation")
    public ManualTripPagerAdapter(FragmentManager fragmentManager, List<FragmentWithTitle> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

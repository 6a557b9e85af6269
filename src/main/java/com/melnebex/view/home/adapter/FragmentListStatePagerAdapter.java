/*
 * Pages fragments held in a list that can be replaced. After setFragmentList, getItemPosition
 * reports each fragment's new index, or POSITION_NONE if it is gone. destroyItem explicitly
 * removes fragments whose position is past the new count.
 */
package com.melnebex.view.home.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * State pager adapter backed by a replaceable list of fragments.
 */
public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    public FragmentListStatePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList){
        // Only the visible fragment is resumed; the others are held at a lower lifecycle state.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    /**
     * notifyDataSetChanged makes the pager call getItemPosition for each current page.
     */
    public void setFragmentList(List<Fragment> fragmentList){
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Runs when the page position is beyond the new list size, such as page 3 after the list
        // shrinks to two.
        if (position >= this.getCount()) {
            final FragmentManager manager = fragmentManager;
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commit();
        }
    }

    /**
     * Returning null means no saved fragment state is handed back for restoring.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Moves a kept fragment to its new index; a fragment missing from the list is dropped.
        if (fragmentList.contains(object)) {
            return fragmentList.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }
}

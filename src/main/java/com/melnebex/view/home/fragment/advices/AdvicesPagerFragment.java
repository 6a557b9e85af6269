/*
 * Builds a two-tab pager of advice lists on top of SimplePagerFragment, which takes its pages from
 * getListFragmentWithDescription. The first tab holds recent advices and the second popular ones.
 * Because the recent tab shows first, a recent-list screen view is recorded when the view is
 * created.
 */
package com.melnebex.view.home.fragment.advices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.adapter.FragmentWithTitle;
import com.melnebex.view.common.fragment.SimplePagerFragment;

import java.util.Arrays;
import java.util.List;

public class AdvicesPagerFragment extends SimplePagerFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("advices-list-recent", getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        // List order sets tab order: recent first, popular second.
        return  Arrays.asList(
                new FragmentWithTitle(AdvicesListFragment.newInstance(AdvicesListFragment.RECENT_ADVICES), R.string.advices_list_sort_recent),
                new FragmentWithTitle(AdvicesListFragment.newInstance(AdvicesListFragment.POPULAR_ADVICES), R.string.advices_list_sort_popular));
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
        }
        // Used when the fragment is not attached and no resources can be read.
        return getDefaultTabLayoutHeight();
    }

}

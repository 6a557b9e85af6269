/*
 * Base fragment that hosts a swipe-controllable ViewPager with a TabLayout, a loading spinner and
 * a "no trip" message. onCreateView inflates a top- or bottom-tab layout, then builds the
 * subclass's adapter through onBuildAdapter and fades the pager in. onViewCreated then sizes the
 * tab bar and gives every tab a custom view. Each tab's label and icon come from the title and
 * drawable id lists, or from the adapter's page title. Subclasses change behaviour by overriding
 * the hook methods at the end (tab position, swipe, label/icon visibility, default height), and
 * they may fill the id lists before onViewCreated runs.
 */
package com.melnebex.view.common.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.common.view.OptionalScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends Fragment {

    private static final String TAG = "PagerFragment";
    /**
     * Indexed by page position; read in onViewCreated, where ids that are null, not above zero or
     * out of range fall back.
     */
    private List<Integer> listTitleId = new ArrayList<>();
    private List<Integer> listDrawableId = new ArrayList<>();

    protected ProgressBar progressBar;
    protected OptionalScrollViewPager viewPager;
    protected TextView mNoTripView;
    protected TabLayout tabLayout;
    protected int shortAnimationDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // Any position other than TOP, currently BOTTOM, uses the bottom-navigation layout.
        if (getTabPosition() == TabPosition.TOP) {
            view = inflater.inflate(R.layout.fragment_pager_top_navigation, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_pager_bottom_navigation, container, false);
        }
        mNoTripView = view.findViewById(R.id.no_trip_text);
        mNoTripView.setText(getString(R.string.no_trip_available, getString(R.string.app_name)));
        viewPager = view.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeEnabled(isSwipeEnabled());
        progressBar = view.findViewById(R.id.loading_spinner);
        tabLayout = view.findViewById(R.id.tab_layout);

        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Runs here so the adapter is already set when onViewCreated builds the tabs from it.
        loadFragments();
        return view;
    }

    /**
     * Replaces the pager with the message and fades the spinner out.
     */
    protected void displayNoTripMessage() {
        mNoTripView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        hideLoadingView();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Starts the pager fully transparent and fades it to opaque over the short animation time; a
     * null listener clears any listener left from an earlier animation.
     */
    public void displayProfile() {
        viewPager.setAlpha(0f);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null);

        hideLoadingView();
    }

    /**
     * Visibility becomes GONE only when the fade ends; until then the spinner is still laid out.
     */
    public void hideLoadingView() {
        progressBar.animate()
                .alpha(0f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    protected void loadFragments(){
        PagerAdapter adapter = onBuildAdapter();
        viewPager.setAdapter(adapter);
        displayProfile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 is the "leave as laid out" value. With the defaults (label on, icon off)
        // getTabLayoutHeight returns -1, so the height stays untouched.
        float tabLayoutSize = getTabLayoutHeight();
        if (tabLayoutSize > -1) {
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) tabLayoutSize;
                tabLayout.setLayoutParams(layoutParams);
            }
        }
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter != null) {
            int length = adapter.getCount();
            List<Integer> listTitleIdLocal = getListTitleId();
            List<Integer> listDrawableIdLocal = getListDrawableId();
            // Creates one tab per adapter page; this must come before getTabAt below, or there
            // would be no tabs to attach custom views to.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < length; i++) {
                View tabCustomView = LayoutInflater.from(getContext()).inflate(R.layout.text_view_custom_tab, null);
                TextView title = tabCustomView.findViewById(R.id.text);
                ImageView image = tabCustomView.findViewById(R.id.icon);

                if(isShowTabLabel()){
                    // Example: a title id of -1 from FragmentWithIcon fails the "> 0" check, so
                    // the adapter's title is used, which SimpleFragmentPagerAdapter gives as "".
                    if (listTitleIdLocal != null && (i < listTitleIdLocal.size()) && listTitleIdLocal.get(i) != null && listTitleIdLocal.get(i) > 0) {
                        title.setText(getString(listTitleIdLocal.get(i)));
                    } else {
                        title.setText(adapter.getPageTitle(i));
                    }
                    title.setVisibility(View.VISIBLE);
                }
                else {
                    title.setText(null);
                    title.setVisibility(View.GONE);
                }

                if (isShowTabDrawable()) {
                    // The icon is shown only when icons are enabled and a positive id exists at
                    // this position; otherwise it is hidden.
                    if (listDrawableIdLocal != null && (i < listDrawableIdLocal.size()) && listDrawableIdLocal.get(i) != null && listDrawableIdLocal.get(i) > 0) {
                        image.setImageResource(listDrawableIdLocal.get(i));
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                    }
                }
                else {
                    image.setVisibility(View.GONE);
                }

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(tabCustomView);
                }
            }
        }
        // Runs after the custom views are set, so it walks the final tab hierarchy.
        updateMenuFont(getContext());
    }

    private void updateMenuFont(Context context) {
        // Treats the TabLayout's first child as the container of tab views, and applies the
        // primary font to TextViews that are direct children of each tab view.
        if (tabLayout.getChildCount() > 0) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(TypeFaceSetter.getPrimaryFont(context));
                    }
                }
            }
        }
    }

    /**
     * Collapses the tab bar when there are zero or one tabs; call it after onViewCreated has
     * created the tabs, or the count is still zero.
     */
    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
        if (tabLayout.getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public List<Integer> getListTitleId() {
        return listTitleId;
    }

    public void setListTitleId(List<Integer> listTitleId) {
        this.listTitleId = listTitleId;
    }

    public List<Integer> getListDrawableId() {
        return listDrawableId;
    }

    public void setListDrawableId(List<Integer> listDrawableId) {
        this.listDrawableId = listDrawableId;
    }

    public abstract PagerAdapter onBuildAdapter();

    /**
     * Label and icon give the big height, icon only gives medium, and label only or neither uses
     * getDefaultTabLayoutHeight.
     */
    public float getTabLayoutHeight(){
        if(isShowTabLabel() && isShowTabDrawable()){
            return getContext().getResources().getDimension(R.dimen.tab_layout_height_big);
        }
        else if(isShowTabDrawable()){
            return getContext().getResources().getDimension(R.dimen.tab_layout_height_medium);
        } else {
            return getDefaultTabLayoutHeight();
        }
    }

    public TabPosition getTabPosition(){
        return TabPosition.TOP;
    }

    public boolean isSwipeEnabled(){
        return true;
    }

    /**
     * -1 means "do not override the layout's height"; subclasses return a pixel value to force
     * one.
     */
    public float getDefaultTabLayoutHeight(){
        return -1f;
    }
    public boolean isShowTabDrawable() {
        return  false;
    }
    public boolean isShowTabLabel() {
        return  true;
    }
    public enum TabPosition {
        TOP,
        BOTTOM;
    }
}

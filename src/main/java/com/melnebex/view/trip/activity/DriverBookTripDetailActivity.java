/*
 * Shows the four driver book steps of one trip as read-only pages in a ViewPager, titled after the
 * visible step. The trip id and the manual-or-auto type come from the launching intent. When an
 * edit returns RESULT_OK, onActivityResult records it and passes RESULT_OK on to this activity's
 * caller. The next onResume then rebuilds every step fragment so the new data is shown, and keeps
 * the page the user was on.
 */
package com.melnebex.view.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithTitle;
import com.melnebex.view.home.adapter.ManualTripPagerAdapter;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.DriverBookStep02Fragment;
import com.melnebex.view.home.fragment.DriverBookStep03Fragment;
import com.melnebex.view.home.fragment.DriverBookStep04Fragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment.ManualTripStateType;

import java.util.Arrays;
import java.util.List;

/**
 * The four driver book steps of one trip, read only. A step's edit button opens it in
 * ManualTripActivity; a saved edit reloads the steps and is passed on to the trip list.
 */
public class DriverBookTripDetailActivity extends BaseActivity {

    /**
     * String extra holding the itinerary id that every step fragment loads.
     */
    public static final String ITIN_ID_EXTRA = "itinIdExtra";
    /**
     * Boolean extra; when it is absent the trip is treated as manual.
     */
    public static final String MANUAL_TRIP_EXTRA = "manualTripExtra";

    private ViewPager mViewPager;
    /**
     * The four step fragments with their title resources. It is replaced on each reload, and the
     * page listener reads titles from it.
     */
    private List<FragmentWithTitle> mFragments;
    /**
     * Set when an edit comes back saved; it defers the reload to onResume.
     */
    private boolean mTripEdited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_driver_book_trip_detail);
        setToolbarBackButtonVisible(true);
        trackScreenView("driverbook-trip-detail", getClass().getSimpleName());
        mViewPager = findViewById(R.id.view_pager);
        // Each page change retitles the screen with that step's name.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(getString(mFragments.get(position).titleId));
            }
        });
        showSteps();
    }

    /**
     * Any request code counts: every RESULT_OK triggers a reload and marks this screen's own
     * result as changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mTripEdited = true;
            setResult(RESULT_OK);
        }
    }

    /**
     * onActivityResult runs before onResume, so the rebuild waits until the activity is running
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTripEdited) {
            mTripEdited = false;
            showSteps();
        }
    }

    /**
     * Every fragment held by the manager is removed and committed at once, before the new steps
     * are created, so only the fresh four remain.
     */
    private void showSteps() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();

        String itinId = getIntent().getStringExtra(ITIN_ID_EXTRA);
        // Example: a caller that omits MANUAL_TRIP_EXTRA gets TRIP_TYPE_MANUAL.
        int tripType = getIntent().getBooleanExtra(MANUAL_TRIP_EXTRA, true)
                ? DriverBookStepBaseFragment.TRIP_TYPE_MANUAL : DriverBookStepBaseFragment.TRIP_TYPE_AUTO;
        // The page is read before the adapter is replaced, so a user who edited step 3 is back on
        // step 3 after the reload; the first call gives 0.
        int currentItem = mViewPager.getCurrentItem();
        mFragments = Arrays.asList(
                new FragmentWithTitle(new DriverBookStep01Fragment().newInstance(tripType, itinId, ManualTripStateType.READ), R.string.addtrip_step1),
                new FragmentWithTitle(new DriverBookStep02Fragment().newInstance(tripType, itinId, ManualTripStateType.READ), R.string.addtrip_step2),
                new FragmentWithTitle(new DriverBookStep03Fragment().newInstance(tripType, itinId, ManualTripStateType.READ), R.string.addtrip_step3),
                new FragmentWithTitle(new DriverBookStep04Fragment().newInstance(tripType, itinId, ManualTripStateType.READ), R.string.addtrip_step4));
        mViewPager.setAdapter(new ManualTripPagerAdapter(getSupportFragmentManager(), mFragments));
        // Keeps up to TOTAL_STEPS_NUMBER neighbouring pages alive instead of the pager's default
        // of one.
        mViewPager.setOffscreenPageLimit(ManualTripActivity.TOTAL_STEPS_NUMBER);
        mViewPager.setCurrentItem(currentItem, false);
        // The title is set here too, because the listener only reacts to page changes.
        setTitle(getString(mFragments.get(currentItem).titleId));
    }

    // The steps' layouts name these handlers; read only, their fields do nothing when tapped.

    public void onPeriodItemClicked(View view) {
    }

    public void onConditionItemClicked(View view) {
    }

    public void onManeuverItemClicked(View view) {
    }

    public void onEvalCommentItemClicked(View view) {
    }

    public void onNextButtonClicked(View view) {
    }
}

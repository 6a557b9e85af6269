/*
 * Runs a swipeable tutorial whose page count is the length of the tutorial_pictures typed array.
 * Each page is a PlaceholderFragment that shows the title, description and image at its own index.
 * A page-change listener sets lastPageSeen one second after the last page is selected. After that,
 * a scroll callback reporting the last page with zero offset calls onBackPressed. When the
 * activity is started with firstCo true, back asks for confirmation; confirming records the
 * tutorial as seen and goes home. The typed array is static and shared with the fragments;
 * onDestroy recycles it and getCount reloads it when needed.
 */
package com.melnebex.view.tutorial.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class TutorialActivity extends BaseActivity {

    /**
     * Intent extra key; when it is true, back shows a confirmation dialog instead of simply
     * closing.
     */
    public final static String firstCoExtra = "firstCo";

    /**
     * Static so the static nested PlaceholderFragment can read page images by index; each onCreate
     * replaces it.
     */
    private static TypedArray tutorialPictures;

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    private boolean firstCo = false;
    /**
     * Only armLastPage sets this to true, and onPageScrolled exits only while it is true. So the
     * scroll that lands on the last page cannot leave straight away.
     */
    private boolean lastPageSeen = false;
    /**
     * Created without a looper argument, so armLastPage runs on the thread that builds the
     * activity.
     */
    private final Handler lastPageHandler = new Handler();
    private final Runnable armLastPage = () -> lastPageSeen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout and typed array are set up; the try in onDestroy absorbs the
        // failure if recycle then finds no valid array.
        if (!isValidInstallation) return;
        setContentView(R.layout.activity_tutorial);
        setTitle(R.string.tutorial);
        setToolbarBackButtonVisible(true);
        trackScreenView("tutorial", this.getClass().getSimpleName());
        firstCo = getIntent().getBooleanExtra(firstCoExtra, false);
        tutorialPictures = getResources().obtainTypedArray(R.array.tutorial_pictures);

        // Create the adapter that will return a fragment for each tutorial page.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Swiping past the last page once it has been seen leaves the tutorial
                if (position == tutorialPictures.length() - 1 && positionOffset == 0 && lastPageSeen) {
                    onBackPressed();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == tutorialPictures.length() - 1) {
                    // Removing any pending callback before posting restarts the one-second wait,
                    // so repeated visits to the last page never queue two arm tasks.
                    lastPageHandler.removeCallbacks(armLastPage);
                    lastPageHandler.postDelayed(armLastPage, 1000);
                }
                // Going back to the second-to-last page cancels any pending arm and clears the
                // flag. For example, with 5 pictures, page 4 arms and page 3 disarms.
                if (position == tutorialPictures.length() - 2) {
                    lastPageHandler.removeCallbacks(armLastPage);
                    lastPageSeen = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(mViewPager, true);

    }


    @Override
    public void onBackPressed() {

        // Only the first-connection flow asks for confirmation; otherwise back closes the tutorial
        // as usual.
        if (firstCo) {

            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.app_name))
                    .message(getString(R.string.leave_tutorial))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.yes), (dialog, which) -> {
                        // Records that the tutorial was seen at login before going home.
                        AppPreferencesUtils.getInstance(this).setTutorialAlreadySeenAtLogin(true);
                        displayHome();
                    })
                    .negativeButton(getString(R.string.no), (dialog, which) -> {
                        // After the user declines, the flag is cleared and set again one second
                        // later, so leaving needs a fresh wait.
                        if (lastPageSeen) {
                            lastPageSeen = false;
                            lastPageHandler.removeCallbacks(armLastPage);
                            lastPageHandler.postDelayed(armLastPage, 1000);
                        }
                        dialog.dismiss();
                    })
                    .cancelable(true)
                    .show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recycle throws a RuntimeException if the array was already recycled, or is null; either
        // case is swallowed here.
        try {
            tutorialPictures.recycle();
        } catch (RuntimeException ignored) {

        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

            // Arguments are always set by newInstance. The index must exist in the titles,
            // descriptions and pictures arrays, but the page count comes only from pictures.
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            String[] tutoTitles = getResources().getStringArray(R.array.tutorial_titles);
            CharSequence[] tutoDescriptions = getResources().getTextArray(R.array.tutorial_descriptions);

            TextView titleTuto = rootView.findViewById(R.id.title_tuto);
            titleTuto.setText(tutoTitles[sectionNumber]);

            TextView textTuto = rootView.findViewById(R.id.tuto_text);
            textTuto.setText(tutoDescriptions[sectionNumber]);

            ImageView imageView = rootView.findViewById(R.id.tuto_picture);
            // Resource id 0 is used when the index has no resource.
            imageView.setImageResource(tutorialPictures.getResourceId(sectionNumber, 0));

            return rootView;
        }
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // length() throws on a recycled TypedArray; the catch reloads the static array, which
            // onDestroy will later recycle.
            try {
                return tutorialPictures.length();
            } catch (RuntimeException ex) {
                // The typed array may already have been recycled
                tutorialPictures = getResources().obtainTypedArray(R.array.tutorial_pictures);
                return tutorialPictures.length();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null gives the tabDots layout untitled tabs, so it shows only indicators.
            return null;
        }
    }
}

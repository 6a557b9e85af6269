/*
 * Shows one chosen month metric as a bar chart above a swipeable pager that holds one card
 * fragment per month, and keeps the chart, pager and metric selector in step. The host activity
 * owns the month list, which is read again on every call, and while resumed this fragment
 * registers with the activity so that changed figures arrive through datasReload. Picking a month,
 * by tapping a bar or swiping the pager, goes through selectMonth. That method rebuilds the chart
 * only when the selection moves between the two chart windows, and highlightValue then recolours
 * the chosen bar. When the selected month is among the last six, the chart shows those trailing
 * months; otherwise it shows every month before them, and each bar's x value stays the month's
 * absolute index.
 */
package com.melnebex.view.home.fragment.logbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.config.TechnicalName;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.utils.DurationUtils;
import com.melnebex.utils.StringUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.adapter.FragmentListClassicPagerAdapter;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;
import com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FinancialReportFragment extends Fragment implements OnChartValueSelectedListener, FinancialReportActivity.CostsChangingListener {

    private static final String TAG = "FinancialReportFragment";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_LOGBOOK_VIEW_TYPE = "logbook_view_type";
    /**
     * Decoded from the int stored under ARG_LOGBOOK_VIEW_TYPE, then handed to the selector and to
     * each month card.
     */
    private LogbookViewType mLogbookViewType;

    private TextView textViewTitle;
    private BarChart barChart;
    /**
     * Metric index read by getValue, getFormattedValue and getTitleFromSection; a value outside 0
     * to 8 plots -1 and gives empty labels and an empty title.
     */
    private int section = -1;
    private FinancialReportSelectorViewHolder financialReportSelectorViewHolder;

    /**
     * Bars now plotted, one per month from computeStartIndex() up to computeBarSize(), so
     * values.get(k) holds month startIndex + k.
     */
    private ArrayList<BarEntry> values;

    private final int maxBar = 6;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentListClassicPagerAdapter financialReportPagerAdapter;

    /**
     * First month index of the trailing window; it is recomputed only when chart entries are
     * rebuilt, so selectMonth compares against the last built value.
     */
    private int indexNextPage = 0;
    /**
     * Shared with the pager adapter in month-list order, so page i shows the card for month i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Absolute index of the selected month; it stays -1 until onCreateView selects the last month,
     * which keeps isNextPage() false during the first build.
     */
    private int selectedMonthIndex = -1;

    public FinancialReportFragment() {
    }

    /**
     * The view type is stored as its int value because arguments must be Bundle-compatible;
     * onCreate decodes it again.
     */
    public static FinancialReportFragment newInstance(LogbookViewType logbookViewType, int sectionNumber) {
        FinancialReportFragment fragment = new FinancialReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LOGBOOK_VIEW_TYPE, logbookViewType.value);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mLogbookViewType = LogbookViewType.getEnum(getArguments().getInt(ARG_LOGBOOK_VIEW_TYPE));
            section = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_financial_report_tab, container, false);
        barChart = rootView.findViewById(R.id.bar_chart);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        textViewTitle = rootView.findViewById(R.id.text_view_title);

        financialReportSelectorViewHolder = new FinancialReportSelectorViewHolder(rootView.findViewById(R.id.view_group_selector_bar), mLogbookViewType);
        // Choosing a metric in the selector rebuilds everything through setSection, passing isInit
        // as false.
        financialReportSelectorViewHolder.setOnItemSelectedListener(section -> setSection(section, false));

        financialReportPagerAdapter = new FragmentListClassicPagerAdapter(getChildFragmentManager(), this.fragmentList);
        viewPager.setAdapter(financialReportPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Swiping to page i selects month i; the highlight comes after selectMonth because
            // that call may have just rebuilt the entries the highlight reads.
            @Override
            public void onPageSelected(int i) {
                selectMonth(i);
                highlightValue(selectedMonthIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tabLayout.setupWithViewPager(viewPager, true);

        // The cards must exist before setSection, because updateFragmentListAdapter casts
        // fragmentList entries by month index.
        initFragmentListAdapter();

        // Example with 10 months: setSection builds while selectedMonthIndex is -1 and plots
        // months 0 to 3; selectMonth(9) then crosses indexNextPage 4 and rebuilds the chart with
        // months 4 to 9.
        setSection(getArguments().getInt(ARG_SECTION_NUMBER), true);
        selectMonth(getMonthValueList().size() - 1);
        highlightValue(this.selectedMonthIndex);
        // Moves the pager to the last month so the visible card matches the highlighted bar.
        viewPager.setCurrentItem(this.selectedMonthIndex);

        return rootView;
    }

    /**
     * Registering lets the host call datasReload on this fragment; the cast expects the host to be
     * a FinancialReportActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FinancialReportActivity) getActivity()).setFinancialReportFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FinancialReportActivity) getActivity()).setFinancialReportFragment(null);
    }

    /**
     * The section is stored first because getValue, the bar labels and the cards all read the
     * field; isInit only reaches the selector.
     */
    public void setSection(int section, boolean isInit) {
        this.section = section;
        financialReportSelectorViewHolder.setSelectedItem(section, isInit);
        updateChartData();
        textViewTitle.setText(getTitleFromSection(section));
        updateFragmentListAdapter(section);
    }

    /**
     * Entries are built first, since initChart takes the x label count from values and
     * updateBarDataWidth takes the width from the bar count.
     */
    private void updateChartData() {
        values = buildDataFromMonthValue();
        initChart();
        setData();
        updateBarDataWidth();
    }

    /**
     * dataIndex is absolute, and subtracting the window start gives its position in values.
     * Example: with 10 months and month 7 selected, the start is 4 and the position is 3, so y is
     * that bar's height; a position of 0 or below passes y 0.
     */
    private void highlightValue(int dataIndex) {
        int highlightBarIndex = dataIndex - computeStartIndex();
        float yValue = (highlightBarIndex <= 0) ? 0f : values.get(highlightBarIndex).getY();
        barChart.highlightValue(dataIndex * 1f, yValue, 0);
        updateBarColors(dataIndex);
    }

    /**
     * The chart is rebuilt only when the old and new index lie on different sides of
     * indexNextPage, because only then does the visible window change. With indexNextPage 4, a
     * move from 5 to 6 just stores the index, while a move from 3 to 4 rebuilds. The index is
     * assigned before updateChartData because the window bounds read it.
     */
    private void selectMonth(int month) {
        if (this.selectedMonthIndex != month) {
            if (((this.selectedMonthIndex < indexNextPage && month >= indexNextPage)
                    || (this.selectedMonthIndex >= indexNextPage && month < indexNextPage))) {
                this.selectedMonthIndex = month;
                updateChartData();
            } else {
                this.selectedMonthIndex = month;
            }
        }
        // The cards are refreshed on every call, even when the month did not change.
        updateFragmentListAdapter(section);
    }

    /**
     * A bar's x is its absolute month index, so it maps straight to a month and a pager page.
     * setCurrentItem then moves the pager, whose listener selects and highlights again if the page
     * actually changed.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        int selectedIndex = (int) e.getX();
        if (selectedIndex < 0) selectedIndex = 0;
        updateBarColors(selectedIndex);
        selectMonth(selectedIndex);
        viewPager.setCurrentItem(this.selectedMonthIndex);
    }

    /**
     * Clears the shared list, fills it with one card per month for the current section, then hands
     * it to the adapter.
     */
    private void initFragmentListAdapter() {
        List<MonthValue> monthValueList = getMonthValueList();
        this.fragmentList.clear();
        for (MonthValue item : monthValueList) {
            this.fragmentList.add(CardMonthFragment.newInstance(mLogbookViewType, section, item));
        }
        financialReportPagerAdapter.setFragmentList(this.fragmentList);
    }

    /**
     * Pushes each month's figures and the given section into the card at the same index; this
     * relies on fragmentList holding at least as many cards as there are months.
     */
    private void updateFragmentListAdapter(int section) {
        List<MonthValue> monthValueList = getMonthValueList();

        for (int i = 0; i < monthValueList.size(); i++) {
            MonthValue item = monthValueList.get(i);
            ((CardMonthFragment) this.fragmentList.get(i)).updateFragmentDatas(item, section);
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Called on every rebuild, so the axis formatter and the selection listener are set again each
     * time; scaling stays off so the window cannot be zoomed.
     */
    private void initChart() {
        barChart.setDrawGridBackground(false);
        barChart.getDescription().setEnabled(false);

        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawTopYLabelEntry(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getXAxis().setGranularityEnabled(true);
        barChart.getAxisLeft().setGranularity(1f);
        barChart.getAxisLeft().setTextSize(14f);
        barChart.getAxisLeft().setAxisMinimum(0);

        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setDrawTopYLabelEntry(false);

        barChart.getXAxis().setTextSize(10f);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawLabels(true);
        if (getContext() != null) {
            barChart.getXAxis().setTypeface(TypeFaceSetter.getPrimaryFont(getContext()));
        }
        XAxis xAxis = barChart.getXAxis();
        // One x label per plotted bar; false lets the chart place the labels without forcing
        // exactly that count.
        xAxis.setLabelCount(values.size(), false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Axis values are absolute month indexes, so they index the full list directly.
                // Names longer than four characters are cut with StringUtils.substring(name, 0, 3)
                // and get a trailing dot, while shorter names stay whole.
                MonthValue monthValue = getMonthValueList().get((int) value);
                String monthName = monthValue.getName();
                return monthName.length() > 4 ? StringUtils.substring(monthName, 0, 3) + ".":monthName;
            }
        });
        barChart.setHighlightPerTapEnabled(true);
        barChart.setHighlightPerDragEnabled(true);
        barChart.setTouchEnabled(true);
        barChart.setOnChartValueSelectedListener(this);

        barChart.getLegend().setEnabled(false);

        barChart.setScaleEnabled(false);


    }

    /**
     * Walks the same index range as buildDataFromMonthValue, so the colour list lines up with
     * values one for one. Example: with 10 months the start is 4, and highlighting 7 makes the
     * fourth colour primary and the rest normal.
     */
    private void updateBarColors(int highlightIndex) {
        BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
        List<Integer> colors = new ArrayList<>();
        int barSize = computeBarSize();
        int startIndex = computeStartIndex();
        for (int i = startIndex; i < barSize; i++) {
            Boolean colorHighLight = (i == highlightIndex);
            colors.add(ContextCompat.getColor(getContext(), colorHighLight ? R.color.colorPrimary : R.color.bar_chart_normal));
        }

        set1.setColors(colors);
        barChart.getData().notifyDataChanged();
        barChart.notifyDataSetChanged();
    }

    /**
     * When a data set already exists, only its entries are swapped, which keeps its styling and
     * colours; the first call builds the styled set.
     */
    private void setData() {
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {

            BarDataSet set1 = new BarDataSet(values, "DataSet 1");
            int mainColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            set1.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
            set1.setHighLightColor(mainColor);
            set1.setDrawValues(true);
            set1.setFormSize(15f);
            set1.setValueTextSize(12f);
            // data.setHighlightEnabled(true) below applies to every set it holds, so this false
            // does not stay in effect for set1.
            set1.setHighlightEnabled(false);
            set1.setBarBorderColor(mainColor);
            set1.setBarBorderWidth(getResources().getDimension(R.dimen.barchart_border_stroke_width));

            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getBarLabel(BarEntry barEntry) {
                    // The entry's x is its absolute month index, so the label comes from that
                    // month in the full list.
                    return getFormattedValue(getMonthValueList().get((int) barEntry.getX()));
                }
            });
            if (getContext() != null) {
                set1.setValueTypeface(TypeFaceSetter.getPrimaryFont(getContext()));
            }
            BarData data = new BarData(Collections.singletonList(set1));
            data.setHighlightEnabled(true);
            barChart.setData(data);
        }

        barChart.invalidate();
    }

    /**
     * Each bar has one x unit, so 0.85 leaves a thin gap; with one or two bars, 0.5 keeps them
     * from filling the chart. getBarData() stays null until setData has run once.
     */
    private void updateBarDataWidth() {
        if (barChart.getBarData() != null) {
            barChart.getBarData().setBarWidth(values.size() <= 2 ? 0.5f : 0.85f);
        }
    }

    /**
     * computeIndexNextPage runs first so the window bounds use the current list size. Example with
     * 10 months: selecting month 2 plots 0 to 3, and selecting month 8 plots 4 to 9.
     */
    private ArrayList<BarEntry> buildDataFromMonthValue() {
        List<MonthValue> monthValueList = getMonthValueList();
        computeIndexNextPage();
        ArrayList<BarEntry> values = new ArrayList<>();
        int barSize = computeBarSize();
        int startIndex = computeStartIndex();
        for (int i = startIndex; i < barSize; i++) {
            MonthValue item = monthValueList.get(i);
            values.add(new BarEntry(i, getValue(item)));
        }
        return values;
    }

    /**
     * Examples: 10 months give 4, 6 months give 0, and 3 months give 0.
     */
    private void computeIndexNextPage() {
        int monthValueSize = getMonthValueList().size();

        if (monthValueSize >= 6) {
            indexNextPage = monthValueSize - 6;
        } else {
            indexNextPage = 0;
        }
    }

    /**
     * With six or fewer months this is always 0, so both sides of the split plot the whole list.
     */
    private int computeStartIndex() {
        return (isNextPage() && getMonthValueList().size() > 6) ? (getMonthValueList().size() - 6) : 0;
    }

    /**
     * Exclusive end index; on the earlier side with more than six months it stops at size minus
     * six, so the two windows never overlap, for example at 4 for 10 months.
     */
    private int computeBarSize() {
        int monthValueSize = getMonthValueList().size();
        return (!isNextPage() && monthValueSize > 6) ? monthValueSize - 6 : monthValueSize;
    }

    /**
     * While selectedMonthIndex is -1 this is false, because indexNextPage is never negative.
     */
    private boolean isNextPage() {
        return this.selectedMonthIndex >= this.indexNextPage;
    }

    /**
     * Maps the section to the plotted number; for the ALTIMA TechnicalName the two duration
     * sections use the ceil variants.
     */
    private float getValue(MonthValue monthValue) {
        switch (section) {
            case 0:
                return monthValue.getTripCount();
            case 1:
                return monthValue.getDistance();
            case 2:
                return TechnicalName.getCurrent() == TechnicalName.ALTIMA ? monthValue.getCeilDuration() : monthValue.getDuration();
            case 3:
                return monthValue.getConsumptionTotal();
            case 4:
                return monthValue.getCosts();
            case 5:
                return monthValue.getActiveDays();
            case 6:
                return monthValue.getCumulativeDistance();
            case 7:
                return TechnicalName.getCurrent() == TechnicalName.ALTIMA ? monthValue.getCeilCumulativeDuration() : monthValue.getCumulativeDuration();
            case 8:
                return monthValue.getCumulativeActiveDays();
        }
        return -1;
    }

    /**
     * A zero gives an empty string, so months with no figure draw no value label, while the
     * duration sections are always formatted. Distances are rounded, so 12.6 becomes 13 inside
     * distance_km, and consumption keeps one decimal in the default locale followed by " l".
     */
    private String getFormattedValue(MonthValue monthValue) {
        switch (section) {
            case 0:
                return monthValue.getTripCount() == 0 ? "" : StringUtils.formatNumber(monthValue.getTripCount());
            case 1:
                return monthValue.getDistance() == 0 ? "" : getString(R.string.distance_km, String.valueOf(Math.round(monthValue.getDistance())));
            case 2:
                if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
                    return DurationUtils.formatFinancialReportDuration(getContext(), monthValue.getCeilDuration(), true);
                } else {
                    return DurationUtils.formatFinancialReportDuration(getContext(), monthValue.getDuration(), true);
                }
            case 3:
                return monthValue.getConsumptionTotal() == 0 ? "" : String.format(Locale.getDefault(), "%.01f l", monthValue.getConsumptionTotal());
            case 4:
                return monthValue.getCosts() == 0 ? "" : String.valueOf(monthValue.getCosts());
            case 5:
                return monthValue.getActiveDays() == 0 ? "" : monthValue.getActiveDays() + " " + getResources().getQuantityString(R.plurals.day_plural, monthValue.getActiveDays());
            case 6:
                return monthValue.getCumulativeDistance() == 0 ? "" : getString(R.string.distance_km, String.valueOf(Math.round(monthValue.getCumulativeDistance())));
            case 7:
                if (TechnicalName.Companion.getCurrent() == TechnicalName.ALTIMA) {
                    return DurationUtils.formatFinancialReportDuration(getContext(), monthValue.getCeilCumulativeDuration(), true);
                } else {
                    return DurationUtils.formatFinancialReportDuration(getContext(), monthValue.getCumulativeDuration(), true);
                }
            case 8:
                return monthValue.getCumulativeActiveDays() == 0 ? "" : monthValue.getCumulativeActiveDays() + " " + getResources().getQuantityString(R.plurals.day_plural, monthValue.getCumulativeActiveDays());
        }
        return "";
    }

    /**
     * Title for the chart header; the section numbers match those in getValue.
     */
    private String getTitleFromSection(int section) {
        switch (section) {
            case 0:
                return getString(R.string.bargraph_title_trip_count);
            case 1:
                return getString(R.string.bargraph_title_distance);
            case 2:
                return getString(R.string.bargraph_title_duration);
            case 3:
                return getString(R.string.bargraph_title_consumption);
            case 4:
                return getString(R.string.title_costs);
            case 5:
                return getString(R.string.bargraph_title_days);
            case 6:
                return getString(R.string.bargraph_title_distance_progress);
            case 7:
                return getString(R.string.bargraph_title_duration_progress);
            case 8:
                return getString(R.string.bargraph_title_days_progress);
        }
        return "";
    }

    /**
     * Every call asks the host activity, so the chart, labels and cards all read its current list;
     * the cast expects a FinancialReportActivity host.
     */
    public List<MonthValue> getMonthValueList() {
        return ((FinancialReportActivity) getActivity()).getMonthValueList();
    }

    /**
     * Runs when the host reports changed figures; the selected month is highlighted again against
     * the rebuilt entries, because its window position and bar height may have changed.
     */
    @Override
    public void datasReload() {
        // This rebuilds the chart entries and refreshes the month cards.
        updateChartData();
        highlightValue(this.selectedMonthIndex);
        updateFragmentListAdapter(section);
        viewPager.invalidate();
    }
}

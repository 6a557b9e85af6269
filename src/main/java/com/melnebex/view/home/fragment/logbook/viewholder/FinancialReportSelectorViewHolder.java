/*
 * Shows a row of four icon tabs inside a list item and reports which one the user taps. The
 * constructor collects the four ImageViews, asks FinancialsTabsUtils for the Items configuration
 * matching the logbook view type, and gives each slot that configuration's tag id and unselected
 * icon. A click forwards the tapped slot's tag id to the listener. setSelectedItem redraws every
 * slot as selected or unselected and tints it, looking up icons through FinancialTabDrawable by
 * tag id.
 */
package com.melnebex.view.home.fragment.logbook.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.utils.FinancialsTabsUtils;

import java.util.ArrayList;
import java.util.List;

public class FinancialReportSelectorViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = FinancialReportSelectorViewHolder.class.getSimpleName();
    private final ImageView imageViewButton01;
    private final ImageView imageViewButton02;
    private final ImageView imageViewButton03;
    private final ImageView imageViewButton04;
    /**
     * Slot order in this list is item01 to item04; setupButtons and setSelectedItem index it by
     * position, so the four adds must come before setupButtons.
     */
    private final List<ImageView> buttonList = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private LogbookViewType mLogbookViewType;

    public FinancialReportSelectorViewHolder(View itemView, LogbookViewType logbookViewType) {
        super(itemView);
        // Must be set before setupButtons, which uses it to choose the tab configuration.
        this.mLogbookViewType = logbookViewType;

        imageViewButton01 = itemView.findViewById(R.id.image_view_button_01);
        imageViewButton02 = itemView.findViewById(R.id.image_view_button_02);
        imageViewButton03 = itemView.findViewById(R.id.image_view_button_03);
        imageViewButton04 = itemView.findViewById(R.id.image_view_button_04);
        buttonList.add(imageViewButton01);
        buttonList.add(imageViewButton02);
        buttonList.add(imageViewButton03);
        buttonList.add(imageViewButton04);
        // Runs before the click listeners are attached, so every button already holds an Integer
        // tag when a click unboxes it.
        setupButtons(itemView);
        for (final ImageView button : buttonList) {
            // The listener field is read at click time, so it may be set after construction; taps
            // made while it is null are ignored.
            button.setOnClickListener(v -> {
                if (onItemSelectedListener != null) {
                    // Sends the tag id, not the slot position; tapping the first slot under
                    // CONFIG_SYNTHESIS_DISTANCE sends 6.
                    onItemSelectedListener.onItemSelected((Integer) button.getTag());
                }
            });
        }
    }

    private void setupButtons(View itemView) {
        Context context = itemView.getContext();
        // Only the four item fields of the returned configuration are read, one per slot.
        Items items = FinancialsTabsUtils.getFinancialTabsByLogbookViewType(context, mLogbookViewType);
        buttonList.get(0).setTag(items.item01.tagId);
        buttonList.get(0).setImageDrawable(ContextCompat.getDrawable(context, items.item01.idDrawableResUnselected));
        buttonList.get(1).setTag(items.item02.tagId);
        buttonList.get(1).setImageDrawable(ContextCompat.getDrawable(context, items.item02.idDrawableResUnselected));
        buttonList.get(2).setTag(items.item03.tagId);
        buttonList.get(2).setImageDrawable(ContextCompat.getDrawable(context, items.item03.idDrawableResUnselected));
        buttonList.get(3).setTag(items.item04.tagId);
        buttonList.get(3).setImageDrawable(ContextCompat.getDrawable(context, items.item04.idDrawableResUnselected));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * checkedProgressWidget is compared with tag ids. Under CONFIG_SYNTHESIS_DURATION with
     * checkedProgressWidget 2 and isFirst false, only slot 0 (DURATION, tag 2) is selected. With
     * isFirst true and checkedProgressWidget 7, both slot 0 and slot 3 are highlighted.
     */
    public void setSelectedItem(int checkedProgressWidget, boolean isFirst) {
        int colorUnselected = ContextCompat.getColor(itemView.getContext(), android.R.color.black);
        int colorSelected = ContextCompat.getColor(itemView.getContext(), R.color.colorAccent);

        for (int i = 0; i < buttonList.size(); i++) {
            ImageView button = buttonList.get(i);
            // The first button is also highlighted when isFirst is set
            boolean isSelected = ((Integer) button.getTag()) == checkedProgressWidget || (i == 0 && isFirst);
            if (isSelected) {
                // The icon pair is found again from the tag on each call rather than from the
                // configuration.
                button.setImageDrawable(ContextCompat.getDrawable(button.getContext(), FinancialTabDrawable.getEnum((Integer)button.getTag()).idDrawableResSelected));
            } else {
                button.setImageDrawable(ContextCompat.getDrawable(button.getContext(), FinancialTabDrawable.getEnum((Integer)button.getTag()).idDrawableResUnselected));
            }
            // SRC_ATOP replaces the icon's visible pixels with the accent colour when selected and
            // black otherwise, overriding the drawable's own colours.
            button.setColorFilter(isSelected ? colorSelected : colorUnselected, PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * The argument carries a tag id as sent by the click handler, not a list index.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int itemIndex);
    }

    /**
     * Tag ids in use are 0 to 3 and 5 to 8; 4 has no entry.
     */
    public enum FinancialTabDrawable{
        DISTANCE_PROGRESS(6, R.drawable.ic_history_progress, R.drawable.ic_history_progress_filled_white),
        DURATION_PROGRESS(7, R.drawable.ic_history_progress, R.drawable.ic_history_progress_filled_white),
        ACTIVE_DAY_PROGRESS(8, R.drawable.ic_history_progress, R.drawable.ic_history_progress_filled_white),
        ACTIVE_DAY(5, R.drawable.dk_common_calendar, R.drawable.ic_calendar_filled),
        TRIPS(0, R.drawable.ic_journey_black, R.drawable.dk_menu_my_trips),
        DISTANCE(1, R.drawable.dk_common_road, R.drawable.ic_road_filled_white),
        DURATION(2, R.drawable.dk_common_clock, R.drawable.ic_time_filled_white),
        CONSUMPTION(3, R.drawable.ic_gas_station_black, R.drawable.ic_action_gas_filled);

        /**
         * getEnum returns the first constant whose tagId matches, so tag ids must stay unique.
         */
        public final int tagId, idDrawableResUnselected, idDrawableResSelected;

        FinancialTabDrawable(int tagId, int idDrawableResUnselected, int idDrawableResSelected) {
            this.tagId = tagId;
            this.idDrawableResSelected = idDrawableResSelected;
            this.idDrawableResUnselected = idDrawableResUnselected;
        }

        /**
         * Linear scan over the constants; an unknown value such as 4 falls back to TRIPS and shows
         * its icons.
         */
        public static FinancialTabDrawable getEnum(int value){
            for(FinancialTabDrawable mode : values()){
                if(mode.tagId == value) return mode;
            }
            return TRIPS;
        }
    }

    /**
     * Each configuration fills slots one to four from left to right in the order given here.
     */
    public enum Items{
        CONFIG_PRO_PERSO(FinancialTabDrawable.TRIPS, FinancialTabDrawable.DISTANCE, FinancialTabDrawable.DURATION, FinancialTabDrawable.CONSUMPTION),
        CONFIG_SYNTHESIS_DISTANCE(FinancialTabDrawable.DISTANCE_PROGRESS, FinancialTabDrawable.TRIPS, FinancialTabDrawable.DISTANCE, FinancialTabDrawable.DURATION),
        CONFIG_SYNTHESIS_DURATION(FinancialTabDrawable.DURATION, FinancialTabDrawable.DISTANCE, FinancialTabDrawable.TRIPS, FinancialTabDrawable.DURATION_PROGRESS),
        CONFIG_SYNTHESIS_PRICE_MINUTE(FinancialTabDrawable.DURATION, FinancialTabDrawable.DISTANCE, FinancialTabDrawable.ACTIVE_DAY, FinancialTabDrawable.DURATION_PROGRESS),
        CONFIG_SYNTHESIS_PRICE_KILOMETER(FinancialTabDrawable.DISTANCE, FinancialTabDrawable.DURATION, FinancialTabDrawable.ACTIVE_DAY, FinancialTabDrawable.DISTANCE_PROGRESS),
        CONFIG_SYNTHESIS_PRICE_DAY(FinancialTabDrawable.ACTIVE_DAY, FinancialTabDrawable.DURATION, FinancialTabDrawable.DISTANCE, FinancialTabDrawable.ACTIVE_DAY_PROGRESS);

        public final FinancialTabDrawable item01, item02, item03, item04;

        Items(FinancialTabDrawable item01, FinancialTabDrawable item02, FinancialTabDrawable item03, FinancialTabDrawable item04) {
            this.item01 = item01;
            this.item02 = item02;
            this.item03 = item03;
            this.item04 = item04;
        }
    }

}

/*
 * Chooses which financial report selector tab matches a logbook view type. Pricing views are split
 * further by the stored pricing type, read through PricingType. Any view type not listed falls
 * back to the CONFIG_PRO_PERSO tab.
 */
package com.melnebex.utils;

import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_PRO_PERSO;
import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_SYNTHESIS_DISTANCE;
import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_SYNTHESIS_DURATION;
import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_SYNTHESIS_PRICE_DAY;
import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_SYNTHESIS_PRICE_KILOMETER;
import static com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder.Items.CONFIG_SYNTHESIS_PRICE_MINUTE;

import android.content.Context;

import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.view.home.fragment.logbook.viewholder.FinancialReportSelectorViewHolder;

public class FinancialsTabsUtils {

    /**
     * The context is used only to read the pricing preference; a null view type makes the switch
     * throw.
     */
    public static FinancialReportSelectorViewHolder.Items getFinancialTabsByLogbookViewType(Context context, LogbookViewType logbookViewType){
        FinancialReportSelectorViewHolder.Items tab;
        switch (logbookViewType) {
            case LOGBOOK_SYNTHESIS_TYPE:
                tab = CONFIG_SYNTHESIS_DISTANCE;
                break;
            case LOGBOOK_SYNTHESIS_DURATION_TYPE:
                tab = CONFIG_SYNTHESIS_DURATION;
                break;
            case LOGBOOK_SYNTHESIS_PRICING_TYPE:
                // A missing or unknown stored pricing value resolves to MINUTE, so the per-minute
                // tab is also the fallback here.
                switch (PricingType.getPricingType(context)) {
                    case KILOMETER:
                        tab = CONFIG_SYNTHESIS_PRICE_KILOMETER;
                        break;
                    case DAY:
                        tab = CONFIG_SYNTHESIS_PRICE_DAY;
                        break;
                    default:
                        tab = CONFIG_SYNTHESIS_PRICE_MINUTE;
                        break;
                }
                break;
            default:
                tab = CONFIG_PRO_PERSO;
                break;
        }

        return tab;
    }
}

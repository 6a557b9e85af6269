/*
 * Base for the indicator holders: it finds one text view by id in the item view and renders HTML
 * strings into it. Subclasses build a string with a colored bold value and a unit, then pass it to
 * setTextFromHtml, using getContext and getResources for colors and plurals. setVisibility affects
 * only that text view, not the whole item.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class IndicatorViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public IndicatorViewHolder(View itemView, int textViewId) {
        super(itemView);
        textView = itemView.findViewById(textViewId);
    }

    public TextView getTextView() {
        return textView;
    }

    protected void setTextFromHtml(String htmlText) {
        textView.setText(Html.fromHtml(htmlText));
    }

    protected Context getContext() {
        return this.itemView == null ? null : this.itemView.getContext();
    }

    protected Resources getResources() {
        return this.itemView == null ? null : this.itemView.getResources();
    }

    public void setVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}

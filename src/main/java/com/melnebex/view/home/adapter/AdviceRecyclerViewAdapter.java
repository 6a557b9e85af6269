/*
 * Binds a list of Advice items to rows showing a title and an optional formatted date. When an
 * item's count is nonzero the row also shows a highlighted count and a 1-based "n°" rank;
 * otherwise it shows an image icon. A row click passes the item's trip advice and the holder's
 * current position to the listener. setAdviceList swaps the list without notifying, so the caller
 * must refresh the adapter.
 */
package com.melnebex.view.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.Advice;
import com.melnebex.utils.Utils;
import com.melnebex.view.home.fragment.advices.AdvicesListFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AdviceRecyclerViewAdapter extends RecyclerView.Adapter<AdviceRecyclerViewAdapter.ViewHolder> {

    private final AdvicesListFragment.OnListFragmentInteractionListener listener;
    private List<Advice> tripAdvices;
    /**
     * Taken from the parent in onCreateViewHolder and used during binding for resources and
     * colors, so it is set before any bind.
     */
    private Context context;


    public AdviceRecyclerViewAdapter(List<Advice> tripAdvices, AdvicesListFragment.OnListFragmentInteractionListener listener) {
        this.tripAdvices = tripAdvices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_advice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final Advice tripAdvice = tripAdvices.get(position);
        // Formats as full weekday, day, month name and year in the default locale. The first
        // letter is then capitalized.
        final SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());
        int count = tripAdvice.getCount();

        holder.textViewTitle.setText(tripAdvice.getTripAdvice().getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so it reflects any moves since binding.
                listener.onClickAdvice(tripAdvice.getTripAdvice(), holder.getAdapterPosition());
            }
        });

        // Visibility is set in both branches because recycled holders may still show an earlier
        // item's date.
        if(tripAdvice.getDate() != null) {
            String dateString = format.format(tripAdvice.getDate());
            String dateCapitalizeString = Utils.capitalizeFirstLetter(dateString);
            holder.textViewDate.setText(dateCapitalizeString);
            holder.textViewDate.setVisibility(View.VISIBLE);
        }else{
            holder.textViewDate.setVisibility(View.GONE);
        }

        if(count != 0) {
            // Finds the "%s" placeholder in the plural template. After formatting, the count
            // digits start at that index. With "%s advices" and count 12, the index is 0 and the
            // spans cover characters 0 to 2.
            int indexOfFormat = context.getResources().getQuantityText(R.plurals.advices_item_count, count).toString().indexOf("%s");
            String formattedText = String.valueOf(count);

            String countTemplate = context.getResources().getQuantityText(R.plurals.advices_item_count, count).toString();
            SpannableString ss = new SpannableString(String.format(countTemplate, formattedText));
            // A template without the placeholder is shown unstyled.
            if(indexOfFormat != -1) {
                ss.setSpan(new RelativeSizeSpan(1.1f), indexOfFormat, indexOfFormat + String.valueOf(tripAdvice.getCount()).length(), 0); // set size
                ss.setSpan(new StyleSpan(Typeface.BOLD), indexOfFormat, indexOfFormat + String.valueOf(tripAdvice.getCount()).length(), 0);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), indexOfFormat, indexOfFormat + String.valueOf(tripAdvice.getCount()).length(), 0);
            }
            holder.textViewCounter.setText(ss);
            holder.textViewCounter.setVisibility(View.VISIBLE);

            holder.textViewIcon.setText("n°"+String.valueOf(position + 1));
            holder.textViewIcon.setVisibility(View.VISIBLE);
            holder.imageViewIcon.setVisibility(View.GONE);

        }else{
            // Each branch resets all three views, so recycled rows never mix both layouts.
            holder.imageViewIcon.setVisibility(View.VISIBLE);
            holder.textViewIcon.setVisibility(View.GONE);
            holder.textViewCounter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tripAdvices == null ? 0 : tripAdvices.size();
    }

    public void setAdviceList(List<Advice> tripAdvices){
        this.tripAdvices = tripAdvices;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewIcon;
        public final TextView textViewTitle;
        public final TextView textViewDate;
        public final TextView textViewCounter;
        public final ImageView imageViewIcon;

        public ViewHolder(View view) {
            super(view);
            this.imageViewIcon = view.findViewById(R.id.image_view_icon);
            this.textViewIcon = view.findViewById(R.id.text_view_icon);
            this.textViewTitle = view.findViewById(R.id.text_view_title);
            this.textViewDate = view.findViewById(R.id.text_view_date);
            this.textViewCounter = view.findViewById(R.id.text_view_counter);
        }

    }


}

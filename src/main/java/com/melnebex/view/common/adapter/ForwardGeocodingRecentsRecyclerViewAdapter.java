/*
 * Shows a list of past trips as tappable address rows, one row per BaseTrip. The isDeparture flag
 * chosen at construction decides whether each row reads the trip's departure or arrival side.
 * Binding prefers the full address and falls back to the city when the address is empty or "N/A".
 * A tap hands the bound trip to the optional listener.
 */
package com.melnebex.view.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link BaseTrip} and makes a call to the
 * specified {@link OnAddressClickInteractionListener}.
 */
public class ForwardGeocodingRecentsRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecentsRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnAddressClickInteractionListener mListener;
    boolean isDeparture;
    List<BaseTrip> trips;

    public ForwardGeocodingRecentsRecyclerViewAdapter(List<BaseTrip> tripList, boolean isDeparture, OnAddressClickInteractionListener listener) {
        trips = tripList;
        this.isDeparture = isDeparture;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_forward_geocoding_recent_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click handler reads holder.mTrip when the tap happens, so a recycled holder always
        // reports the trip it was last bound to.
        holder.mTrip = trips.get(position);

        String address;
        if (isDeparture) {
            address = holder.mTrip.getDepartureAddress();
        } else {
            address = holder.mTrip.getArrivalAddress();
        }

        // The literal "N/A" counts as no address. Only one trailing newline is stripped: "12 Main
        // St\n" shows as "12 Main St", while "A\n\n" shows as "A\n".
        if (!TextUtils.isEmpty(address) && !address.equals("N/A")) {
            if (address.endsWith("\n")) {
                address = address.substring(0, address.length() - 1);
            }

            holder.textView.setText(address);
        } else {
            // The fallback is applied even if the city is itself null or empty, so the row text is
            // whatever the trip returns.
            String city;
            if (isDeparture) {
                city = holder.mTrip.getDepartureCity();
            } else {
                city = holder.mTrip.getArrivalCity();
            }
            holder.textView.setText(city);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onAddressClicked(holder.mTrip);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * Swaps the backing list by reference; later size and binding calls read the new list.
     */
    public void setValues(List<BaseTrip> tripList) {
        trips = tripList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        final View mView;
        BaseTrip mTrip;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textView = view.findViewById(R.id.text_view);
        }
    }

    public interface OnAddressClickInteractionListener {
        void onAddressClicked(BaseTrip trip);
    }
}

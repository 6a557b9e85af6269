/*
 * Shows geocoding results as tappable rows, one per Address, each showing the address's first
 * address line. Tapping a row passes the Address bound to that holder to the optional listener.
 * The list is held by reference and can be swapped through setValues.
 */
package com.melnebex.view.common.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display an {@link Address} and makes a call to the
 * specified {@link OnAddressClickInteractionListener}.
 */
public class ForwardGeocodingRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, in which case taps do nothing.
     */
    private OnAddressClickInteractionListener mListener;

    private List<Address> addresses;

    public ForwardGeocodingRecyclerViewAdapter(List<Address> items, OnAddressClickInteractionListener listener) {
        this.addresses = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_forward_geocoding_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click lambda below reports the address bound at tap time,
        // not at creation.
        holder.mAddress = addresses.get(position);
        // Only index 0 is shown; any further address lines are not displayed.
        holder.textView.setText(holder.mAddress.getAddressLine(0));

        holder.mView.setOnClickListener((v) -> {
            if (null != mListener) {
                mListener.onAddressClicked(holder.mAddress);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Replaces the list reference; item count and binding use the new list from then on.
     */
    public void setValues(List<Address> values) {
        this.addresses = values;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        final View mView;
        Address mAddress;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textView = view.findViewById(R.id.text_view);
        }
    }

    public interface OnAddressClickInteractionListener {
        void onAddressClicked(Address address);
    }
}

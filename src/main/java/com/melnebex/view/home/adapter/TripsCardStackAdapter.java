/*
 * Feeds DKTrip items from an ArrayAdapter into card views. Each card reuses TripViewHolder's row
 * binding, adds a title of full date and duration, and draws the trip route on a non-interactive
 * map. getView inflates a card once and keeps its holder in the view tag. The route arrives
 * through two asynchronous steps, map readiness and route fetch, so the holder remembers which
 * trip it currently shows and ignores route results meant for an earlier one.
 */
package com.melnebex.view.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.model.enums.ThemeType;
import com.melnebex.model.enums.TripType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.utils.Utils;
import com.melnebex.view.common.viewholder.trip.TripGoogleMapViewHolder;
import com.melnebex.view.common.viewholder.trip.TripMapViewHolder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormat;

public class TripsCardStackAdapter extends ArrayAdapter<DKTrip> {

    public TripsCardStackAdapter(Context context) {
        // Layout id 0 is never used because getView inflates its own layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convert view means a new card: inflate it and attach a new holder as its tag.
        // Otherwise reuse the holder stored in the tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_stack_view_item, parent, false);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        viewHolder.bind(getItem(position));
        return contentView;
    }

    private static class ViewHolder extends TripViewHolder {

        private final TextView textViewTitle;
        private final ViewGroup viewGroupProgressBar;
        private final TripMapViewHolder tripMapViewHolder;
        private final MapView googleMapView;
        /**
         * Set on every bind and compared in the route callback to detect a card reused for another
         * trip.
         */
        private DKTrip boundTrip;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            viewGroupProgressBar = itemView.findViewById(R.id.view_group_progress_bar);
            tripMapViewHolder = new TripGoogleMapViewHolder(itemView);

            googleMapView = itemView.findViewById(R.id.google_map_view);

            Bundle options = new Bundle();
            // MapView needs onCreate before getMapAsync can deliver a map. It runs once per
            // inflated card with an empty bundle.
            googleMapView.onCreate(options);
        }

        private void showLoading(boolean show) {
            viewGroupProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the map's space in the layout while the spinner
            // shows.
            googleMapView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }

        public void bind(DKTrip trip) {
            // Fixed arguments: no separator, the global theme and distance values. SHOW_ALL is not
            // the synthesis view, so the recording-mode stickers are hidden.
            super.bind(trip, TripsListViewType.SHOW_ALL, false, ThemeType.GLOBAL_THEME, TripType.DISTANCE);
            boundTrip = trip;
            showLoading(true);

            String date = DateFormat.getDateInstance(DateFormat.FULL).format(trip.getEndDate());
            String duration = Utils.convertSecondeToString(trip.getDuration(), false, false);

            textViewTitle.setText(date + " | " + duration);
            tripMapViewHolder.setMapCallBackListener(new TripMapViewHolder.TripMapCallback() {
                @Override
                public void onMapLoaded(GoogleMap googleMap, CameraUpdate cameraUpdate) {
                    // The map becomes visible again only through this callback. finalizeMap hides
                    // the spinner but not the INVISIBLE state.
                    showLoading(false);
                }

                @Override
                public void onMarkerInteraction(Marker marker, int position) {
                }
            });
            googleMapView.getMapAsync(googleMap -> {
                finalizeMap(googleMap, trip);
            });
        }

        private void finalizeMap(GoogleMap googleMap, DKTrip trip) {
            viewGroupProgressBar.setVisibility(View.GONE);

            UiSettings uiSettings = googleMap.getUiSettings();
            // With all gestures and the toolbar disabled, the map is a static preview inside the
            // card.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMapToolbarEnabled(false);

            DriveKitDriverData.INSTANCE.getRoute(trip.getItinId(), (routeStatus, route) -> {
                // On any route error, or once the card shows another trip, the map is left as it is.
                if (routeStatus == RouteStatus.NO_ERROR && trip == boundTrip) {
                    // Clears drawings from any earlier trip before drawing this route. The cast
                    // holds because the field was created as a TripGoogleMapViewHolder.
                    googleMap.clear();
                    ((TripGoogleMapViewHolder) tripMapViewHolder).bind(trip, googleMap, route);
                }
            });
        }
    }
}

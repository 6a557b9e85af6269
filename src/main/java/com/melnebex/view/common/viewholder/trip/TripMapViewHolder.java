/*
 * Base for RecyclerView rows that show a trip on a map: subclasses implement bind to fill the
 * shared context, trip and route fields and draw the map, while an optional TripMapCallback set
 * through setMapCallBackListener receives map events.
 */
package com.melnebex.view.common.viewholder.trip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public abstract class TripMapViewHolder extends RecyclerView.ViewHolder {

    protected TripMapCallback listener;
    private static final String TAG = "TripMapViewHolder";
    Context context;
    protected BaseTrip trip;
    Route route;

    TripMapViewHolder(View itemView) {
        super(itemView);
    }

    public void setMapCallBackListener(TripMapCallback listener){
        this.listener = listener;
    }

    /**
     * Resolves the trace colour resource and rebuilds it at full opacity, keeping its red, green
     * and blue bytes; e.g. 0x80FF8800 becomes 0xFFFF8800.
     */
    int getTraceRouteColor(Context context){
        int colorId = ContextCompat.getColor(context, R.color.trace_color);
        return Color.argb(255, (colorId >> 16) & 0xFF, (colorId >> 8) & 0xFF,
                (colorId >> 0) & 0xFF);
    }

    public interface TripMapCallback {

        /**
         * Called once the map has loaded and the camera animation started, with the same update
         * that was animated.
         */
        void onMapLoaded(GoogleMap googleMap, CameraUpdate cameraUpdate);
        void onMarkerInteraction(Marker marker, int severityLevel);
    }

    /**
     * Implementations store the given trip, route and map in the shared fields before drawing with
     * them.
     */
    public abstract void bind(BaseTrip trip, GoogleMap googleMap, Route route);


}

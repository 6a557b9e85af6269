/*
 * Draws one trip onto a supplied GoogleMap inside a list row. bind stores the trip, route and map,
 * then drawEvents places departure and arrival markers and draws either a dashed geodesic line
 * (manual trips) or the recorded route polyline. updateCamera then fits the camera to the
 * collected bounds. The builder field is shared state: drawEvents resets it, markers and every
 * route point are added to it, and updateCamera reads it, so the camera update must be built after
 * all drawing. The animation waits for the map-loaded callback and then notifies the inherited
 * listener.
 */
package com.melnebex.view.common.viewholder.trip;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.MeasureUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;

public class TripGoogleMapViewHolder extends TripMapViewHolder implements GoogleMap.OnInfoWindowClickListener {

    private GoogleMap googleMap;
    /**
     * Collects every plotted point so the camera can be fitted to them; drawEvents replaces it
     * with a fresh builder so points from a previous trip don't widen the bounds.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();

    public TripGoogleMapViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseTrip trip, GoogleMap googleMap, Route route) {
        this.context = itemView.getContext();
        this.trip = trip;
        this.route = route;
        this.googleMap = googleMap;
        // bind must run before drawEvents because drawing reads the context, trip, route and map
        // set here.
        googleMap.setOnInfoWindowClickListener(this);
        drawEvents();
    }

    public void updateCamera() {
        Resources resources = context.getResources();
        // Converts a 100 dp padding to pixels for the current screen, e.g. 200 px at a density of
        // 2.0.
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100,
                resources.getDisplayMetrics()
        );

        // The bounds are captured now, so a point included after this call is not part of the
        // update; LatLngBounds.Builder.build throws if no point was included.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                margin
        );

        // Animation is deferred until the map has loaded, since a bounds-based update needs the
        // map laid out; the same update is then passed on to the listener.
        googleMap.setOnMapLoadedCallback(() -> {
            googleMap.animateCamera(cameraUpdate);
            onMapLoaded(googleMap, cameraUpdate);
        });

    }

    private void drawCurvedRoute(LatLng start, LatLng end) {
        // Dashes of 30 px with gaps of 20 px; geodesic makes the two-point line follow the
        // great-circle path, so it appears curved on the flat map.
        List<PatternItem> pattern = Arrays.asList(new Dash(30), new Gap(20));
        PolylineOptions polylineOptions = new PolylineOptions()
                .add(start)
                .add(end)
                .width(MeasureUtils.convertDpToPx(3))
                .color(ContextCompat.getColor(context, R.color.colorAccent))
                .pattern(pattern)
                .geodesic(true);
        googleMap.addPolyline(polylineOptions);
    }

    public void drawEvents() {
        builder = new LatLngBounds.Builder();

        LatLng departureLatLng = null;
        if (trip.isManual()) {
            departureLatLng = new LatLng(trip.getDepartureLatitude(), trip.getDepartureLongitude());
        } else if (route != null) {
            // Automatic trips take their endpoints from the first and last route samples, which
            // requires the route to hold at least one point.
            departureLatLng = new LatLng(route.getLatitude().get(0), route.getLongitude().get(0));
        }
        // default position when the departure has no coordinates
        if (departureLatLng != null && departureLatLng.latitude == 0d && departureLatLng.longitude == 0d) {
            // Only an exact 0.0/0.0 pair is treated as missing and replaced by a fixed fallback
            // point; a single zero coordinate is kept.
            departureLatLng = new LatLng(48.858053, 2.294289);
        }

        LatLng arrivalLatLng = null;
        if (trip.isManual()) {
            arrivalLatLng = new LatLng(trip.getArrivalLatitude(), trip.getArrivalLongitude());
        } else if (route != null) {
            // The last index comes from the latitude list for both lists, so the latitude and
            // longitude lists are expected to have equal length.
            arrivalLatLng = new LatLng(route.getLatitude().get(route.getLatitude().size() - 1),
                    route.getLongitude().get(route.getLatitude().size() - 1));
        }
        // default position when the arrival has no coordinates
        if (arrivalLatLng != null && arrivalLatLng.latitude == 0d && arrivalLatLng.longitude == 0d) {
            arrivalLatLng = new LatLng(48.853183, 2.369144);
        }

        if (departureLatLng != null) {
            String title = context.getString(R.string.start_trip);
            // Anchor 0.5/0.5 centres the icon on the coordinate; the snippet shows the departure
            // city in the info window.
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(departureLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_departure))
                            .anchor(0.5f, 0.5f)
                            .title(title).snippet(trip.getDepartureCity())
            );
            this.builder.include(departureLatLng);
        }

        if (arrivalLatLng != null) {
            String title = context.getString(R.string.trip_end);
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(arrivalLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_arrival))
                            .anchor(0.5f, 0.5f)
                            .title(title)
                            .snippet(trip.getArrivalCity())
            );
            this.builder.include(arrivalLatLng);
        }

        // draw route or line

        if (trip.isManual()) {
            if ((departureLatLng != null) && (arrivalLatLng != null)) {

                // Manual trips are drawn from their two endpoints only, even when a route was
                // supplied.
                drawCurvedRoute(departureLatLng, arrivalLatLng);

            }
        } else {
            if (route != null) {

                // Draws every route sample, indexes 0 to size-1 inclusive, adding each to the
                // bounds.
                drawRoute(route, 0, route.getLatitude().size() - 1);

            }
        }

        // The camera moves only when both endpoints exist, which also ensures the builder holds
        // points before build is called.
        if ((departureLatLng != null) && (arrivalLatLng != null)) {
            updateCamera();
        }
    }

    private void drawRoute(Route route, int departureIndex, int arrivalIndex) {

        PolylineOptions polyline = new PolylineOptions();

        for (int i = departureIndex; i <= arrivalIndex; i++) {
            // Skips an index equal to the list size; with arrivalIndex = size-1 as passed by
            // drawEvents this never triggers.
            if (i != route.getLatitude().size()) {
                LatLng pt = new LatLng(route.getLatitude().get(i), route.getLongitude().get(i));
                // Each route point widens the bounds, so a route that strays beyond its endpoints
                // stays in view.
                builder.include(pt);
                polyline.color(this.getTraceRouteColor(itemView.getContext()));
                polyline.add(pt);
            }
        }

        googleMap.addPolyline(polyline);
    }

    private void onMapLoaded(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        // The listener is optional; without one the camera still animates but nothing else is
        // notified.
        if (listener != null) {
            listener.onMapLoaded(googleMap, cameraUpdate);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}

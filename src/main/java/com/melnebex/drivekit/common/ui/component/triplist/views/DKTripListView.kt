/*
 * Builds a scrolling trip list in code: a RecyclerView with a vertical LinearLayoutManager, inside
 * a SwipeRefreshLayout that fills this frame. Nothing shows until configure runs, because
 * configure supplies both the adapter and the refresh behaviour from the same DKTripList. After
 * that, the refresh spinner is driven from outside through updateSwipeRefreshTripsVisibility.
 */
package com.melnebex.drivekit.common.ui.component.triplist.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList

class DKTripListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val swipeRefreshLayout = SwipeRefreshLayout(context)
    private val recyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        swipeRefreshLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun configure(tripList: DKTripList) {
        // When this is false, the pull gesture does nothing, even though the listener below is
        // still attached.
        swipeRefreshLayout.isEnabled = tripList.canSwipeToRefresh()
        swipeRefreshLayout.setOnRefreshListener { tripList.onSwipeToRefresh() }
        recyclerView.adapter = DKTripListAdapter(tripList)
    }

    fun updateSwipeRefreshTripsVisibility(display: Boolean) {
        // This only shows or hides the spinner. Setting it in code does not fire the refresh
        // listener.
        swipeRefreshLayout.isRefreshing = display
    }
}

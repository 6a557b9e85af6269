/*
 * Shows one list of trip advices, recent or popular, chosen by an int type stored in the fragment
 * arguments. onCreate starts an async fetch whose callback stores the list and calls updateView.
 * The fetch may finish before or after onCreateView inflates the layout, so the RecyclerView is
 * built by whichever of the two runs once both the view and the list exist. Later results only
 * replace the adapter's list. The host must implement OnListFragmentInteractionListener, which
 * onAttach checks and which is handed to the adapter.
 */
package com.melnebex.view.home.fragment.advices;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.Advice;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EmptyView;
import com.melnebex.view.home.adapter.AdviceRecyclerViewAdapter;

import java.util.List;

public class AdvicesListFragment extends Fragment {

    /**
     * Bundle key for the list type, whose value is RECENT_ADVICES or POPULAR_ADVICES.
     */
    private static final String ARG_PARAM_TYPE = "type";
    public static final int RECENT_ADVICES = 0;
    public static final int POPULAR_ADVICES = 1;
    /**
     * Stays 0, which is RECENT_ADVICES, when no arguments were set.
     */
    private int type;
    private TextView textViewTotalAdvices = null;
    private AdviceRecyclerViewAdapter mAdapter;
    /**
     * Null until the async fetch returns, so onCreateView builds the list only if the data arrived
     * first.
     */
    private List<Advice> tripAdvices;
    OnListFragmentInteractionListener listener;

    private View view;

    public AdvicesListFragment(){
        // Required empty public constructor
    }

    /**
     * Putting the type in the arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment.
     */
    public static AdvicesListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TYPE, type);
        AdvicesListFragment fragment = new AdvicesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        TripManager tripManager = new TripManager();
        if (args != null) {
            type = args.getInt(ARG_PARAM_TYPE);
        }
        // A type other than the two constants starts no fetch, so tripAdvices stays null.
        if (type == RECENT_ADVICES) {
            tripManager.getRecentTripAdvicesAsync(tripAdvices -> {
                this.tripAdvices = tripAdvices;
                updateView();
            });

        } else if (type == POPULAR_ADVICES) {
            tripManager.getPopularTripAdvicesAsync(tripAdvices -> {
                this.tripAdvices = tripAdvices;
                updateView();
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if (getActivity() != null) {
                // Every type other than RECENT_ADVICES is reported as the popular screen.
                String screenName = type == RECENT_ADVICES ? "advices-list-recent" : "advices-list-popular";
                ((BaseActivity) getActivity()).trackScreenView(screenName, getClass().getSimpleName());
            }

        }
    }

    private void updateView(){
        // If the view is not inflated yet, nothing is built here; onCreateView sees the stored
        // tripAdvices and builds the list itself.
        if(mAdapter == null && view != null){
            setupRecyclerView();
        }else if(mAdapter != null){
            mAdapter.setAdviceList(tripAdvices);
            mAdapter.notifyDataSetChanged();
            // view is non-null here because the adapter is only created after inflation.
            refreshEmptyTextVisibility(view.findViewById(R.id.empty_view), view.findViewById(R.id.recycler_view));
        }
        if(getActivity() != null){
            ((BaseActivity)getActivity()).hideToolbarLoader();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).showToolbarLoader();
        // Kept in a field so the async callbacks, which run later, can find child views.
        view = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        setupTotalAdvices();
        if(tripAdvices != null){
            setupRecyclerView();
        }

        return view;
    }

    /**
     * The header count always comes from the recent advices, whatever this fragment's type is.
     */
    private void setupTotalAdvices() {
        TripManager tripManager = new TripManager();
        tripManager.getRecentTripAdvicesAsync(tripAdvices -> {
        // Skips the update when the fragment was detached before the callback ran, since
        // getContext() would be null.
        if(getContext() == null){
            return;
        }
         int count = tripAdvices.size();
        String total = String.valueOf(count);
        textViewTotalAdvices = view.findViewById(R.id.text_view_total_advices);
        textViewTotalAdvices.setVisibility(View.VISIBLE);
        String text = getContext().getResources().getQuantityText(R.plurals.advices_total_count, count).toString();
        SpannableString str = new SpannableString(String.format(text, count));
        // The three spans cover the first total.length() characters, so they mark the number only
        // when the plural text starts with it; with count 12 the characters 0 to 2 become 1.5
        // times larger, bold and accent-coloured.
        str.setSpan(new RelativeSizeSpan(1.5f),0, total.length(), 0);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, total.length(), 0);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0,  total.length(), 0);
        textViewTotalAdvices.setText(str);
});
    }

    private void setupRecyclerView(){
        EmptyView emptyView = view.findViewById(R.id.empty_view);
        setupEmptyText(emptyView);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clicks reach the host through the listener set in onAttach.
        mAdapter = new AdviceRecyclerViewAdapter(tripAdvices, listener);
        recyclerView.setAdapter(mAdapter);
        refreshEmptyTextVisibility(emptyView, recyclerView);
        if(getActivity() != null){
            ((BaseActivity)getActivity()).hideToolbarLoader();
        }
    }

    private void refreshEmptyTextVisibility(EmptyView emptyView, RecyclerView recyclerView){
        // The empty view replaces the list when the adapter holds zero items.
        boolean isEmpty = mAdapter.getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void setupEmptyText(EmptyView emptyView) {
        emptyView.setTitle(R.string.advices_list_empty);
        emptyView.setDrawable(R.drawable.ic_empty_screen_waiting);
        
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface fails at once with a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    public interface OnListFragmentInteractionListener {
        void onClickAdvice(BaseTripAdvice tripAdvice,
                           int position);
    }

}

/*
 * Rebuilds its list on every resume. onResume clears the container and inflates one
 * layout_coaching_type_item row for each type in a fixed order: messaging, tips, then report and
 * advice. Each row gets the type's icon, colour and title, plus an unread count from
 * CoachingController. Clicks go to the hosting HomeActivity, which the fragment requires as its
 * activity.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

/**
 * One row per coaching type with its unread count; a row opens that type's message list.
 */
public class CoachingFragment extends Fragment {

    private LinearLayout mCoachingTypesLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coaching, container, false);
        mCoachingTypesLayout = view.findViewById(R.id.layout_coaching_types);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops rows from piling up, since onResume runs on each return to this
        // screen, and it refreshes counts that reads may have changed.
        mCoachingTypesLayout.removeAllViews();
        CoachingController controller = CoachingController.getInstance();
        addCoachingType(DKCoachingType.MESSAGING, controller.getUnreadMessagingMessage());
        addCoachingType(DKCoachingType.TIPS, controller.getUnreadMessageCrowdCoaching());
        addCoachingType(DKCoachingType.REPORT_AND_ADVICE, controller.getUnreadMessageAdvice());
    }

    private void addCoachingType(DKCoachingType type, int unreadCount) {
        // Inflated against the container to get its layout params but not attached yet; addView
        // attaches it after binding.
        View item = getLayoutInflater().inflate(R.layout.layout_coaching_type_item, mCoachingTypesLayout, false);
        ImageView icon = item.findViewById(R.id.image_view);
        icon.setImageResource(DKCoachingExtensionsKt.getIconResId(type));
        icon.setColorFilter(ContextCompat.getColor(requireContext(), DKCoachingExtensionsKt.getColorResId(type)));
        ((TextView) item.findViewById(R.id.text_view_title)).setText(DKCoachingExtensionsKt.getTitleResId(type));
        TextView count = item.findViewById(R.id.text_view_notification);
        count.setText(String.valueOf(unreadCount));
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
        // messages line up; a count of 0 hides the badge.
        count.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // The cast throws a ClassCastException if the fragment is hosted by any other activity.
        item.setOnClickListener(v -> ((HomeActivity) requireActivity()).onClickCoachingCard(type));
        mCoachingTypesLayout.addView(item);
    }
}

/*
 * Builds the dashboard in two phases: onCreateView binds the banners and adds one button for each
 * BuildConfig.DASHBOARD_SHORTCUT entry, once, while onResume rebuilds the synthesis cards from
 * DashboardThemeUtils every time. The coaching count can be pushed in through
 * setCoachingNotificationCount before or after the view exists, because the count is stored and
 * reapplied when the coaching button is created. Shortcut clicks call into the hosting
 * HomeActivity, which the fragment casts its activity to.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.DashboardShortcut;
import com.melnebex.utils.DashboardThemeUtils;
import com.melnebex.view.home.activity.HomeActivity;

/**
 * The start screen of Home: the info banners, one synthesis card per dashboard theme of the build,
 * then the build's shortcuts to the other home screens.
 */
public class DashboardFragment extends HomeBaseFragment {

    private LinearLayout mSynthesisCardsLayout;
    /**
     * Null until addShortcuts creates a COACHING button, and it stays null in builds that have no
     * such shortcut.
     */
    private Button mCoachingShortcut;
    /**
     * Kept so that a count set before the view exists is applied when the button is created.
     */
    private int mCoachingNotificationCount = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        bindInfoBanners(view);
        mSynthesisCardsLayout = view.findViewById(R.id.layout_synthesis_cards);
        addShortcuts(view.findViewById(R.id.layout_shortcuts));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showSynthesisCards();
    }

    public void setCoachingNotificationCount(int count) {
        mCoachingNotificationCount = count;
        // Before onCreateView, or without a coaching shortcut, only the stored count changes.
        if (mCoachingShortcut != null) {
            String title = getString(R.string.coaching);
            // With a count of 3 the button shows the coaching title followed by " (3)"; a count of
            // 0 or less shows the title alone.
            mCoachingShortcut.setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }

    /**
     * The cards read the trips when they are built, so they are built again on each resume.
     */
    private void showSynthesisCards() {
        // Old cards are removed first, so each resume leaves exactly one card per theme.
        mSynthesisCardsLayout.removeAllViews();
        for (DKSynthesisCard card : DashboardThemeUtils.getDKSynthesisCards(requireContext())) {
            // Inflated with the container as parent to get its layout params, and attached only
            // after binding.
            View cardView = getLayoutInflater().inflate(R.layout.layout_dashboard_synthesis_card, mSynthesisCardsLayout, false);
            bindSynthesisCard(cardView, card);
            mSynthesisCardsLayout.addView(cardView);
        }
    }

    private void bindSynthesisCard(View view, DKSynthesisCard card) {
        Context context = requireContext();
        String title = card.getTitle(context);
        ((TextView) view.findViewById(R.id.text_view_title)).setText(title);

        DKGaugeConfiguration gauge = card.getGaugeConfiguration();
        ((TextView) view.findViewById(R.id.text_view_gauge_title)).setText(gauge.getTitle(context));
        ProgressBar progressBar = view.findViewById(R.id.progress_bar_gauge);
        double score = gauge.getScore();
        // Scaled against the gauge maximum: a score of 7.5 out of 10 gives round(75.0) = 75. A
        // maximum of 0 or less gives 0 instead of dividing by zero.
        progressBar.setProgress(gauge.getMaxScore() > 0 ? (int) Math.round(100 * score / gauge.getMaxScore()) : 0);
        // The gauge picks the colour resource from the raw score, not from the percentage.
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, gauge.getColor(score))));

        // The top, middle and bottom info rows share one binder, which calls into each info
        // unconditionally, so the card must supply all three as non-null.
        bindSynthesisCardInfo(view.findViewById(R.id.image_view_top), view.findViewById(R.id.text_view_top), card.getTopSynthesisCardInfo(context));
        bindSynthesisCardInfo(view.findViewById(R.id.image_view_middle), view.findViewById(R.id.text_view_middle), card.getMiddleSynthesisCardInfo(context));
        bindSynthesisCardInfo(view.findViewById(R.id.image_view_bottom), view.findViewById(R.id.text_view_bottom), card.getBottomSynthesisCardInfo(context));

        Spannable bottomText = card.getBottomText(context);
        // The bottom text view is shown only when the card returns text. Nothing hides it again,
        // which is enough because each resume inflates a new card view.
        if (bottomText != null) {
            TextView textViewBottomText = view.findViewById(R.id.text_view_bottom_text);
            textViewBottomText.setText(bottomText);
            textViewBottomText.setVisibility(View.VISIBLE);
        }

        String explanation = card.getExplanationContent(context);
        if (explanation != null) {
            ImageView explanationView = view.findViewById(R.id.image_view_explanation);
            explanationView.setVisibility(View.VISIBLE);
            // The dialog reuses the card title captured above. Close dismisses it, and since it is
            // cancelable, the back button or a tap outside closes it too.
            explanationView.setOnClickListener(v -> new AlertDialogUtils.AlertBuilder()
                    .init(context)
                    .title(title)
                    .message(explanation, true)
                    .positiveButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                    .cancelable(true)
                    .show());
        }
    }

    private void bindSynthesisCardInfo(ImageView imageView, TextView textView, DKSynthesisCardInfo info) {
        imageView.setImageDrawable(info.getIcon(requireContext()));
        textView.setText(FormatTypeKt.convertToString(info.getText(requireContext())));
    }

    private void addShortcuts(LinearLayout shortcutsLayout) {
        // Buttons follow the order of BuildConfig.DASHBOARD_SHORTCUT. A duplicate entry gives a
        // duplicate button, and for COACHING the last such button becomes mCoachingShortcut.
        for (DashboardShortcut shortcut : BuildConfig.DASHBOARD_SHORTCUT) {
            Button button = new Button(requireContext());
            button.setText(getShortcutTitle(shortcut));
            button.setOnClickListener(v -> openShortcut(shortcut));
            shortcutsLayout.addView(button);
            if (shortcut == DashboardShortcut.COACHING) {
                mCoachingShortcut = button;
                // Applies any count that was set before the view existed.
                setCoachingNotificationCount(mCoachingNotificationCount);
            }
        }
    }

    /**
     * Returns a string resource id; any shortcut without its own case, CUSTOMER_WEBSITE among
     * them, gets the personal area title.
     */
    private int getShortcutTitle(DashboardShortcut shortcut) {
        switch (shortcut) {
            case RANKING:
                return R.string.dk_achievements_ranking_menu_ranking;
            case TIMELINE:
                return R.string.menu_timeline;
            case DRIVING:
                return R.string.menu_my_synthesis;
            case COACHING:
                return R.string.coaching;
            case CHALLENGES:
                return R.string.dk_challenge_menu;
            case TRIPS:
                return R.string.menu_my_trips;
            default:
                return R.string.menu_my_personal_area;
        }
    }

    private void openShortcut(DashboardShortcut shortcut) {
        HomeActivity home = (HomeActivity) requireActivity();
        // RANKING, COACHING and CHALLENGES also update the toolbar title and the selected menu
        // item, while the other screens are shown without that step here; an entry with no case
        // does nothing.
        switch (shortcut) {
            case RANKING:
                home.showMyRanking();
                home.updateToolbar(R.string.dk_achievements_ranking_menu_ranking, R.id.nav_ranking);
                break;
            case TIMELINE:
                home.showTimeline();
                break;
            case DRIVING:
                home.showMySynthesis();
                break;
            case COACHING:
                home.showCoaching();
                home.updateToolbar(R.string.coaching, R.id.nav_coaching);
                break;
            case CHALLENGES:
                home.showChallenges();
                home.updateToolbar(R.string.dk_challenge_menu, R.id.nav_challenges);
                break;
            case TRIPS:
                home.showMyTrips();
                break;
            case CUSTOMER_WEBSITE:
                home.launchPersonalArea();
                break;
        }
    }
}

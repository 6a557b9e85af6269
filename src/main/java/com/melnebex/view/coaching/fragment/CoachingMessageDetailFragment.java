/*
 * Shows one coaching message in detail. onCreate looks the message up through CoachingController
 * using the id in the fragment arguments. onCreateView then fills the title, icon, date and body
 * from it and marks it read. The message type chooses the title source, the date format and the
 * body view: report-and-advice bodies are rendered as HTML in a WebView after a CSS block built
 * from app colours and sizes is substituted in, while other types show the message as formatted
 * text. If the id is absent or the lookup returns null, the inflated layout is returned unfilled.
 */
package com.melnebex.view.coaching.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.utils.CoachingUtils;
import com.melnebex.utils.ColorUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.MeasureUtils;
import com.melnebex.view.home.controller.CoachingController;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CoachingMessageDetailFragment extends Fragment {

    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_COACHING_TYPE = "INTENT_COACHING_TYPE";

    /**
     * Resolved in onCreate. It stays null when no id argument was supplied or the lookup found
     * nothing, and then onCreateView skips all binding.
     */
    private CoachingMessage item;

    private TextView textViewDetail;
    private TextView textViewTitle;
    private TextView textViewDate;
    private ImageView imageView;
    private WebView webViewDetail;

    public CoachingMessageDetailFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the arguments bundle and the id key must be present, otherwise item is left null.
        if (getArguments() != null && getArguments().containsKey(ARG_ITEM_ID)) {
            String messageId = getArguments().getString(ARG_ITEM_ID);
            item = CoachingController.getInstance().findMessageById(messageId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coaching_message_detail, container, false);
        textViewDate = rootView.findViewById(R.id.text_view_date);
        textViewTitle = rootView.findViewById(R.id.text_view_title);
        textViewDetail = rootView.findViewById(R.id.text_view_detail);
        imageView  = rootView.findViewById(R.id.image_view);

        if (item != null) {

            String title;
            // Tips use their own title and report-and-advice messages get a computed title. Every
            // other type shows the sender's first and last name joined by one space.
            if (item.getType() == DKCoachingType.TIPS) {
                title = item.getTitle();
            } else if (item.getType() == DKCoachingType.REPORT_AND_ADVICE) {
                title = CoachingUtils.computeCoachingMessageTitle(getContext(), item);
            } else {
                title = item.getSenderFirstName() + " " + item.getSenderLastName();
            }

            textViewTitle.setText(title);
            imageView.setImageResource(DKCoachingExtensionsKt.getIconResId(item.getTheme()));

            String date;
            if (item.getType() == DKCoachingType.REPORT_AND_ADVICE) {
                // Report-and-advice messages show their start-to-end interval with a day/month
                // pattern instead of the single emission date.
                date = DateUtils.getDateIntervalFormatted(item.getStartDate(), item.getEndDate(), "dd/MM");
            } else {
                // Weekday and month are spelled out in the device locale, and some locales write
                // them in lowercase. The first character is therefore upper-cased afterwards,
                // which relies on the formatted string being non-empty.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());
                date = dateFormat.format(item.getEmissionDate());
                date = date.substring(0, 1).toUpperCase() + date.substring(1);
            }

            textViewDate.setText(date);

            // The TextView is only made visible on the non-report path, so at most one of the two
            // body views is shown by this code.
            if (item.getType() == DKCoachingType.REPORT_AND_ADVICE) {
                initializeWebview(rootView);
            } else {
                textViewDetail.setText(Html.fromHtml(item.getMessage()));
                textViewDetail.setVisibility(View.VISIBLE);
            }

            // Runs on every onCreateView, so the message is marked read again whenever the view is
            // recreated.
            CoachingController.getInstance().readMessage(item.getType(), item.getMessageId());
        }
        return rootView;
    }

    /**
     * Builds a :root block of CSS custom properties from colour resources and dp sizes, puts it in
     * place of the placeholder token in the message HTML, and loads the result into the WebView.
     * Needs item and its message to be non-null.
     */
    private void initializeWebview(View rootView) {

        String primaryDarkTextColor = ColorUtils.getHexaColorFromDrawable(getContext(), R.color.colorPrimaryDark);
        String grayTextColor = ColorUtils.getHexaColorFromDrawable(getContext(), R.color.gray_tuto);
        String primaryTextColor = ColorUtils.getHexaColorFromDrawable(getContext(), R.color.colorAccent);
        int cardCornerSize = MeasureUtils.convertDpToPx(2);
        // Both sizes come from the same 2dp value and are inserted with %d as whole pixels.
        int shadowSize = MeasureUtils.convertDpToPx(2);

        String rootCss = String.format(":root{\n" +
                        "   --textDarkColor: %s;\n" +
                        "   --textGrayColor: %s;\n" +
                        "   --textAccentColor: %s;\n" +
                        "   --fontType: \"Roboto-Regular\";\n" +
                        "   --cardCornerSize: %dpx;\n" +
                        "   --cardShadowSize: 0px 0px %dpx 0px rgba(0,0,0,0.3);\n" +
                        "  }", primaryDarkTextColor,
                grayTextColor,
                primaryTextColor,
                cardCornerSize,
                shadowSize);

        // Every occurrence of the token is replaced. If the message has none, the HTML loads
        // unchanged and the CSS variables stay undefined.
        String html = item.getMessage().replace("$$$[[[ROOT_CSS]]]$$$", rootCss);

        webViewDetail = rootView.findViewById(R.id.webview_detail);
        // Overview mode together with a wide viewport zooms the page out to fit the screen width.
        webViewDetail.getSettings().setLoadWithOverviewMode(true);
        webViewDetail.getSettings().setUseWideViewPort(true);
        // Transparent, so whatever lies behind the WebView in the layout shows through the page.
        webViewDetail.setBackgroundColor(Color.TRANSPARENT);
        // The null base and history URLs mean the content comes only from this string, decoded as
        // UTF-8 HTML.
        webViewDetail.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webViewDetail.setVisibility(View.VISIBLE);
    }
}

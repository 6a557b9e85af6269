/*
 * Binds one coaching message to a row that CustomView inflates from layout_coaching_message_view.
 * onCreateView caches the four child views, so the setters work only once construction has
 * finished. The caller fills the row with setCoachingTheme for the icon, setCoachingType for its
 * tint, setTitle, setDescription and setNew. No styleable attributes are read.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.utils.CoachingUtils;

/**
 * A coaching message row: the theme icon in the type's colour, the title, the date and a "new"
 * mark while unread.
 */
public class CoachingMessageView extends CustomView {

    private ImageView mImageView;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private TextView mTextViewNew;

    public CoachingMessageView(Context context) {
        super(context);
    }

    public CoachingMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] getStyleableRes() {
        // An empty styleable makes CustomView's attribute loop run zero times, which is why
        // onGetAttribute can stay empty.
        return new int[0];
    }

    @Override
    public void onCreateView(View view) {
        mImageView = view.findViewById(R.id.image_view);
        mTextViewTitle = view.findViewById(R.id.text_view_title);
        mTextViewDescription = view.findViewById(R.id.text_view_description);
        mTextViewNew = view.findViewById(R.id.text_view_new);
    }

    @Override
    public void onGetAttribute(int index, TypedArray typedArray) {
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_coaching_message_view;
    }

    public void setCoachingTheme(DKCoachingTheme theme) {
        mImageView.setImageResource(DKCoachingExtensionsKt.getIconResId(theme));
    }

    public void setCoachingType(DKCoachingType type) {
        // A colour filter, so the type's colour tints whatever icon setCoachingTheme sets,
        // whichever of the two is called first.
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), DKCoachingExtensionsKt.getColorResId(type)));
    }

    /**
     * The title follows the detail screen: the tip's title, the report's computed title, else the
     * sender's name.
     */
    public void setTitle(CoachingMessage message) {
        String title;
        if (message.getType() == DKCoachingType.TIPS) {
            title = message.getTitle();
        } else if (message.getType() == DKCoachingType.REPORT_AND_ADVICE) {
            title = CoachingUtils.computeCoachingMessageTitle(getContext(), message);
        } else {
            // Any type other than TIPS and REPORT_AND_ADVICE, MESSAGING among them, shows the
            // first and last name joined by one space.
            title = message.getSenderFirstName() + " " + message.getSenderLastName();
        }
        mTextViewTitle.setText(title);
    }

    public void setDescription(String description) {
        mTextViewDescription.setText(description);
        // The view is only ever switched to VISIBLE here; this class never hides it again.
        mTextViewDescription.setVisibility(View.VISIBLE);
    }

    public void setNew(boolean isNew) {
        // GONE rather than INVISIBLE, so the mark takes no room once the message has been read.
        mTextViewNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }
}

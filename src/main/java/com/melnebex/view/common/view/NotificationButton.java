/*
 * Holds a description text and a warning image from layout_notification_button, both bound once in
 * onCreateView. The owner sets the text with setNotificationDescription and calls setWarning or
 * hideWarning as the notification state changes. The class keeps no state of its own and reads no
 * attributes.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnebex.R;

/**
 * The trip-in-progress notification row: its description, and a warning dot while the
 * notification is off.
 */
public class NotificationButton extends CustomView {

    private TextView mTextViewDescription;
    private ImageView mImageViewWarning;

    public NotificationButton(Context context) {
        super(context);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] getStyleableRes() {
        // An empty styleable, so no custom attributes are read.
        return new int[0];
    }

    @Override
    public void onCreateView(View view) {
        mTextViewDescription = view.findViewById(R.id.text_view_description);
        mImageViewWarning = view.findViewById(R.id.image_view_warning);
    }

    @Override
    public void onGetAttribute(int index, TypedArray typedArray) {
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_notification_button;
    }

    public void setNotificationDescription(String description) {
        mTextViewDescription.setText(description);
    }

    public void setWarning() {
        mImageViewWarning.setVisibility(View.VISIBLE);
    }

    public void hideWarning() {
        // GONE rather than INVISIBLE, so the hidden icon takes no space; until either call is
        // made, the visibility given in the layout applies.
        mImageViewWarning.setVisibility(View.GONE);
    }
}

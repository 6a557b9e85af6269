/*
 * Wraps a label, an edit text and an edit icon from layout_edit_text_settings. The host fills it
 * with setLabel and setSettingsText, chooses its mode with setIsEditable, and reads it back with
 * getText, or through getEditText to attach listeners. The icon and the underline are toggled
 * separately, and nothing here ties them to the editing mode.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A labelled settings field. It is typed into, or, when edited through a dialog, only clicked;
 * a field that cannot be edited shows its value alone.
 */
public class EditTextSettings extends CustomView {

    private TextView mTextViewLabel;
    private EditText mEditText;
    private ImageView mImageViewEdit;

    public EditTextSettings(Context context) {
        super(context);
    }

    public EditTextSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] getStyleableRes() {
        return new int[0];
    }

    @Override
    public void onCreateView(View view) {
        mTextViewLabel = view.findViewById(R.id.text_view_label);
        mEditText = view.findViewById(R.id.edit_text);
        mImageViewEdit = view.findViewById(R.id.image_view_edit);
    }

    @Override
    public void onGetAttribute(int index, TypedArray typedArray) {
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_edit_text_settings;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        // Reads the current contents, which is an empty string when nothing has been typed or set.
        return mEditText.getText().toString();
    }

    public void setSettingsText(String text) {
        mEditText.setText(text);
    }

    public void setLabel(String label) {
        mTextViewLabel.setText(label);
        mTextViewLabel.setVisibility(View.VISIBLE);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setKeepUnderline(boolean keepUnderline) {
        if (!keepUnderline) {
            // Clearing the background removes the underline for good; passing true later does not
            // restore it.
            mEditText.setBackground(null);
        }
    }

    public void setIsEditable(boolean isEditable, boolean editedInDialog) {
        // There are three cases. Editable and typed into gives focus and a cursor. Editable
        // through a dialog stays clickable and enabled but takes no focus, so a click listener can
        // open the dialog. Not editable disables the field.
        boolean typed = isEditable && !editedInDialog;
        mEditText.setFocusable(typed);
        mEditText.setFocusableInTouchMode(typed);
        mEditText.setCursorVisible(typed);
        mEditText.setClickable(isEditable);
        mEditText.setEnabled(isEditable);
    }

    public void displayEditIcon() {
        mImageViewEdit.setVisibility(View.VISIBLE);
    }

    public void hideEditIcon() {
        mImageViewEdit.setVisibility(View.GONE);
    }
}

/*
 * Wraps a title, a description and a seek bar inflated from a settings layout, fills them from XML
 * attributes and forwards progress changes to one caller-supplied listener. The overridden hooks
 * supply the layout, the styleable array and the handling for each attribute. The setters write
 * into views looked up in onCreateView, so that lookup has to run before any attribute or setter
 * is applied. Two methods install the seek bar's listener, and the one called last wins:
 * setSettingsPreferenceKey installs a forwarding wrapper, while setOnSeekbarChangeListener
 * installs the caller's listener directly.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melnebex.R;

public class SeekBarSettings extends CustomView {

    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private AppCompatSeekBar mSeekBarView;
    /**
     * Read by the forwarding wrapper on every progress change; while it is null the wrapper
     * forwards nothing.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    public SeekBarSettings(Context context) {
        super(context);
    }

    public SeekBarSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.SeekBarSettings;
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        mTextViewTitle = view.findViewById(R.id.text_view_title);
        mTextViewDescription = view.findViewById(R.id.text_view_description);
        mSeekBarView = view.findViewById(R.id.seekbar_view);
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // Indexes into R.styleable.SeekBarSettings: 0 description, 1 preference key, 2 title
        switch (attr) {
            case 2:
                // getString yields null for a value it cannot resolve, and the title and
                // description setters then leave the current text unchanged.
                setSettingsTitle(typedArray.getString(attr));
                break;
            case 0:
                setSettingsDescription(typedArray.getString(attr));
                break;

            case 1:
                setSettingsPreferenceKey(typedArray.getString(attr));
                break;
        }
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_seekbar_settings;
    }

    public void setSettingsTitle(String title) {
        if (title != null) {
            mTextViewTitle.setText(title);
        }
    }

    public void setSettingsDescription(String description) {
        if (description != null) {
            mTextViewDescription.setText(description);
        }
    }

    /**
     * Replaces any listener on the seek bar with one that passes each progress change to the
     * stored listener, whether the change comes from the user or from code such as updateProgress.
     */
    public void setSettingsPreferenceKey(String preferenceKey) {
        mSeekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int tick = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tick = progress;
                if(onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Replaces the forwarding wrapper on the seek bar with the caller's listener, and also stores
     * it so that a later setSettingsPreferenceKey call still routes changes to it.
     */
    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener){
        mSeekBarView.setOnSeekBarChangeListener(seekBarChangeListener);
        this.onSeekBarChangeListener = seekBarChangeListener;
    }

    public void setMaxValue(int max){
        mSeekBarView.setMax(max);
    }

    /**
     * The value is bolded and inserted into the settings_stop_timeout_description format, then
     * rendered as HTML. For 30 the argument is "<b> 30 </b>", so the resource must hold a string
     * placeholder.
     */
    public void updateDescription(int value){
        String txt =  String.format(getContext().getString(R.string.settings_stop_timeout_description),String.format("<b> %d </b>",value));
        mTextViewDescription.setText(Html.fromHtml(txt));
    }

    /**
     * ProgressBar clamps the value into its range, so with a max of 10 a value of 15 shows as 10.
     */
    public void updateProgress(int value){
        mSeekBarView.setProgress(value);
    }
}

/*
 * Presents a title, a description and a switch whose checked state can be bound to a boolean in
 * the default shared preferences. Once setSettingsPreferenceKey runs, the switch's listener saves
 * every change under that key and then forwards it to the caller's listener. Without a key,
 * setOnCheckedChangeListener attaches the caller's listener to the switch directly. Views are
 * looked up in onCreateView and every setter dereferences them, so that lookup must come before
 * any attribute or setter call.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.melnebex.R;

public class SwitchSettings extends CustomView {

    private TextView textViewTitle;
    private TextView textViewDescription;
    private Switch switchView;
    /**
     * Stays null until setSettingsPreferenceKey runs; setOnCheckedChangeListener checks it to
     * decide whether to attach its listener straight to the switch.
     */
    private String switchSettingsPreferenceKey = null;
    /**
     * Called by the persisting listener after each write; while it is null, nothing is forwarded.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public SwitchSettings(Context context) {
        super(context);
    }

    public SwitchSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.SwitchSettings;
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // Indexes into R.styleable.SwitchSettings: 0 description, 1 preference key, 2 title
        switch (attr) {
            case 2:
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
    public void onCreateView(View view) {
        textViewTitle = view.findViewById(R.id.text_view_title);
        textViewDescription = view.findViewById(R.id.text_view_description);
        switchView = view.findViewById(R.id.switch_view);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_switch_settings;
    }

    public void setSettingsTitle(String title) {
        if (title != null) {
            textViewTitle.setText(title);
        }
    }

    public void setSettingsDescription(String description) {
        if (description != null) {
            textViewDescription.setText(description);
        }
    }

    public void setSettingsPreferenceKey(String switchSettingsPreferenceKey) {
        this.switchSettingsPreferenceKey = switchSettingsPreferenceKey;
        // The stored value is read with false as the default, so a key never written starts
        // unchecked. It is applied before the persisting listener is attached, so restoring it
        // does not write the value back.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        setChecked(pref.getBoolean(switchSettingsPreferenceKey, false));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously. Because the write comes before the caller is notified, a caller
                // that reads the preference inside its callback sees the new value.
                pref.edit().putBoolean(SwitchSettings.this.switchSettingsPreferenceKey, isSelected).apply();
                if(onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isSelected);
                }
            }
        });
    }

    public String getSettingsPreferenceKey() {
        return switchSettingsPreferenceKey;
    }

    /**
     * Goes through the switch, so any listener installed on it fires; when a key is set, this also
     * writes the preference.
     */
    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Without a preference key the listener is attached directly to the switch. It is also stored so
     * that the preference listener forwards to it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (switchSettingsPreferenceKey == null) {
            switchView.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        // Only the two labels are dimmed, to half opacity; the switch is disabled rather than
        // faded.
        float alpha = enabled ? 1 : 0.5f;
        textViewTitle.setAlpha(alpha);
        textViewDescription.setAlpha(alpha);
    }
}

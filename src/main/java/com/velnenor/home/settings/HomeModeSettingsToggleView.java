/*
 * A radio group lets the user choose between automatic and manual home mode, and a text below
 * explains the choice. Each option is a ValuedRadioButton carrying a boolean. After inflation the
 * view checks the button that matches the stored automatic desktop mode setting, and from then on
 * it updates the text whenever the checked button changes. isModeEnabled reports the checked
 * button's value, and the dialog fragment reads it when the user applies.
 */
package com.velnenor.home.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xperiaconcept.home.R;

/**
 * HomeModeSettingsToggleView is a view with a radio button group and an information text.
 */
public class HomeModeSettingsToggleView extends LinearLayout {
    public HomeModeSettingsToggleView(final Context context) {
        this(context, null);
    }

    public HomeModeSettingsToggleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModeSettingsToggleView(final Context context, final AttributeSet attrs,
                                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the child views are inflated, so the radio group and text view can be found by
     * id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        boolean enabledMode = HomeSettingsPreferenceManager
                .isAutomaticDesktopMode(getContext().getApplicationContext());
        RadioGroup group = getRadioGroup();
        updateModeEnabled(group, enabledMode);
        // The listener is attached after the first check. updateModeEnabled therefore sets the
        // text itself for that first state.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                updateInformationText(group, checkedId);
            }
        });
    }

    private void updateInformationText(final RadioGroup group, final int checkedId) {
        // Every button in the group must be a ValuedRadioButton, or this cast fails.
        ValuedRadioButton radioButton = (ValuedRadioButton) group.findViewById(checkedId);
        TextView infoTextView =
                (TextView) findViewById(R.id.home_mode_toggle_information_text);
        if (radioButton.getValue()) {
            infoTextView.setText(R.string.home_mode_automatic_information_text);
        } else {
            infoTextView.setText(R.string.home_mode_manual_information_text);
        }
    }

    /**
     * Expects a checked button. The value is true when automatic mode is selected.
     */
    public boolean isModeEnabled() {
        RadioGroup radioGroup = getRadioGroup();
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        ValuedRadioButton radioButton = (ValuedRadioButton) findViewById(checkedRadioButtonId);
        return radioButton.getValue();
    }

    /**
     * Checks the first button whose value matches the setting and stops there. If no button
     * matches, nothing is checked and the text stays as inflated.
     */
    private void updateModeEnabled(final RadioGroup group, final boolean enabledMode) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof ValuedRadioButton) {
                ValuedRadioButton button = (ValuedRadioButton) childAt;
                if (button.getValue() == enabledMode) {
                    int buttonId = childAt.getId();
                    group.check(buttonId);
                    updateInformationText(group, buttonId);
                    break;
                }
            }
        }
    }

    private RadioGroup getRadioGroup() {
        return (RadioGroup) findViewById(R.id.home_mode_selection_radio_button_group);
    }
}

package com.velnenor.home.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.xperiaconcept.home.R;

/**
 * A radio button that stands for a boolean value, given by the layout attribute "value".
 */
public class ValuedRadioButton extends RadioButton {

    private final boolean mValue;

    public ValuedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValuedRadioButton);
        mValue = a.getBoolean(R.styleable.ValuedRadioButton_value, false);
        a.recycle();
    }

    public boolean getValue() {
        return mValue;
    }
}

package com.velnenor.home.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A local search result that can be kept pressed while the app it launches opens.
 */
public class LocalSearchItemView extends TextView {

    private boolean mStayPressed;

    public LocalSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param stayPressed true to keep the view pressed until this is called with false.
     */
    public void setStayPressed(boolean stayPressed) {
        mStayPressed = stayPressed;
        setPressed(stayPressed);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed || mStayPressed);
    }
}

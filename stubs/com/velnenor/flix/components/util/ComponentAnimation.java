/*
 * Stand-in for the flix engine's ComponentAnimation: animates one component's y, alpha,
 * descendants' alpha and scale between set values, and can make it visible on start and
 * invisible on end.
 */
package com.velnenor.flix.components.util;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.util.Animation;

public class ComponentAnimation extends Animation {

    private final Component mComponent;

    private float[] mY;

    private float[] mAlpha;

    private float[] mDescendantAlpha;

    private float[] mScaling;

    private boolean mVisibleOnStart;

    private boolean mInvisibleOnEnd;

    public ComponentAnimation(Component component) {
        mComponent = component;
    }

    public Component getComponent() {
        return mComponent;
    }

    public void setY(float from, float to) {
        mY = new float[] {from, to};
    }

    public void setAlpha(float from, float to) {
        mAlpha = new float[] {from, to};
    }

    public void setDescendantAlpha(float from, float to) {
        mDescendantAlpha = new float[] {from, to};
    }

    public void setScaling(float from, float to) {
        mScaling = new float[] {from, to};
    }

    public void setVisibleOnStart(boolean visibleOnStart) {
        mVisibleOnStart = visibleOnStart;
    }

    public void setInvisibleOnEnd(boolean invisibleOnEnd) {
        mInvisibleOnEnd = invisibleOnEnd;
    }

    @Override
    public void reset() {
        super.reset();
        mY = null;
        mAlpha = null;
        mDescendantAlpha = null;
        mScaling = null;
        mVisibleOnStart = false;
        mInvisibleOnEnd = false;
    }

    @Override
    protected void onStart() {
        if (mVisibleOnStart) {
            mComponent.setVisible(true);
        }
    }

    @Override
    protected void onUpdate(float value) {
        if (mY != null) {
            mComponent.setY(mix(mY, value));
        }
        if (mAlpha != null) {
            mComponent.setAlpha(mix(mAlpha, value));
        }
        if (mDescendantAlpha != null) {
            mComponent.setDescendantAlpha(mix(mDescendantAlpha, value));
        }
        if (mScaling != null) {
            mComponent.setScaling(mix(mScaling, value));
        }
    }

    @Override
    protected void onFinish() {
        if (mInvisibleOnEnd) {
            mComponent.setVisible(false);
        }
    }

    private static float mix(float[] range, float value) {
        return range[0] + (range[1] - range[0]) * value;
    }
}

/*
 * Stand-in for the flix engine's Animation: a task with a delay, a duration and an
 * interpolator that a Scene steps frame by frame, telling its listeners when it starts and
 * when it finishes.
 */
package com.velnenor.flix.util;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class Animation {

    /**
     * Hears when an animation starts and when it finishes.
     */
    public interface Listener {
        void onStart(Animation animation);

        void onFinish(Animation animation);
    }

    private final List<Listener> mListeners = new ArrayList<>();

    private long mDelay;

    private long mDuration;

    private Interpolator mInterpolator;

    private long mStartTime;

    private boolean mStarted;

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Clears the timing and the interpolator; listeners stay.
     */
    public void reset() {
        mDelay = 0;
        mDuration = 0;
        mInterpolator = null;
        mStarted = false;
    }

    /**
     * Called by the scene when the animation is added to it.
     */
    public void start(long now) {
        mStartTime = now;
        mStarted = false;
    }

    /**
     * Advances the animation to the given time.
     *
     * @return true once the animation has finished.
     */
    public boolean step(long now) {
        long elapsed = now - mStartTime - mDelay;
        if (elapsed < 0) {
            return false;
        }
        if (!mStarted) {
            mStarted = true;
            onStart();
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onStart(this);
            }
        }
        float fraction = mDuration <= 0 ? 1f : Math.min(1f, elapsed / (float) mDuration);
        onUpdate(mInterpolator == null ? fraction : mInterpolator.getInterpolation(fraction));
        if (fraction < 1f) {
            return false;
        }
        onFinish();
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onFinish(this);
        }
        return true;
    }

    protected void onStart() {
    }

    /**
     * @param value the interpolated progress, 0 at the start and 1 at the end.
     */
    protected abstract void onUpdate(float value);

    protected void onFinish() {
    }
}

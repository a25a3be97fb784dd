/*
 * Stand-in for the flix scene-graph engine's Scene: holds the context and the size its host
 * gives it, and runs its tasks (animations) on the main looper, one step a frame.
 */
package com.velnenor.flix.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velnenor.flix.util.Animation;

import java.util.ArrayList;
import java.util.List;

public class Scene {

    private static final long FRAME_MILLIS = 16;

    private final Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<Animation> mTasks = new ArrayList<>();

    private float mWidth;

    private float mHeight;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            for (Animation task : new ArrayList<>(mTasks)) {
                if (mTasks.contains(task) && task.step(now)) {
                    mTasks.remove(task);
                }
            }
            if (!mTasks.isEmpty()) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public Scene(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void addTask(Animation task) {
        mTasks.remove(task);
        task.start(SystemClock.uptimeMillis());
        mTasks.add(task);
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    public void removeTask(Animation task) {
        mTasks.remove(task);
    }
}

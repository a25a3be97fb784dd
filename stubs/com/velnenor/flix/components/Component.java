/*
 * Stand-in for the flix scene-graph engine's Component: a node with children, an id, a
 * position in its parent, a size, padding, visibility, alpha and scale. Nothing is drawn; the
 * values are computed so a host can read where everything is.
 */
package com.velnenor.flix.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Component {

    protected final Scene mScene;

    private final List<Component> mChildren = new ArrayList<>();

    private Component mParent;

    private int mId;

    private float mX;

    private float mY;

    private float mWidth;

    private float mHeight;

    private final float[] mPadding = new float[4];

    private boolean mVisible = true;

    private float mAlpha = 1f;

    private float mScaling = 1f;

    private boolean mMirrored;

    public Component(Scene scene) {
        mScene = scene;
    }

    public void addChild(Component child) {
        child.mParent = this;
        mChildren.add(child);
        child.onAddedTo(this);
    }

    /**
     * Called when this component has been added to a parent.
     */
    public void onAddedTo(Component parent) {
    }

    public Component getParent() {
        return mParent;
    }

    public List<Component> getChildren() {
        return Collections.unmodifiableList(mChildren);
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setY(float y) {
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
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

    public void setPadding(float left, float top, float right, float bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    /**
     * @return left, top, right and bottom padding.
     */
    protected float[] getPadding() {
        return mPadding;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Sets the alpha of every descendant, leaving this component's own alpha.
     */
    public void setDescendantAlpha(float alpha) {
        for (Component child : mChildren) {
            child.setAlpha(alpha);
            child.setDescendantAlpha(alpha);
        }
    }

    public void setScaling(float scaling) {
        mScaling = scaling;
    }

    public float getScaling() {
        return mScaling;
    }

    /**
     * The projection only affects drawing, which this stand-in does not do.
     */
    public void setCameraProjection(int cameraProjection) {
    }

    /**
     * Shows this component's subtree right-to-left: from now on each descendant's world x is
     * reflected within its parent's width. Layout positions stay as they were set.
     */
    public void mirrorLayout() {
        mMirrored = true;
    }

    private boolean isMirrored() {
        return mMirrored || (mParent != null && mParent.isMirrored());
    }

    public float getWorldX() {
        if (mParent == null) {
            return mX;
        }
        float x = mParent.isMirrored() ? mParent.mWidth - mX - mWidth : mX;
        return mParent.getWorldX() + x;
    }

    public float getWorldY() {
        return mParent == null ? mY : mParent.getWorldY() + mY;
    }
}

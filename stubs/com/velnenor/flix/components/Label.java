/*
 * Stand-in for the flix engine's Label: a component showing one line of text with its paint,
 * sized by the measured text. Nothing is drawn.
 */
package com.velnenor.flix.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

public class Label extends Component {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mText = "";

    public Label(Scene scene) {
        super(scene);
    }

    public void setTextSizeDimen(int dimenId) {
        mPaint.setTextSize(mScene.getContext().getResources().getDimension(dimenId));
        updateSize();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * @param radius blur radius of the shadow
     * @param dx horizontal offset
     * @param dy vertical offset
     * @param alpha shadow alpha, 0 to 1
     * @param rgb shadow colour, without alpha
     */
    public void setTextShadow(float radius, float dx, float dy, float alpha, int rgb) {
        int color = Color.argb(Math.round(alpha * 255), Color.red(rgb), Color.green(rgb),
                Color.blue(rgb));
        mPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setText(Resources resources, int textId) {
        mText = resources.getString(textId);
        updateSize();
    }

    public String getText() {
        return mText;
    }

    public Paint getPaint() {
        return mPaint;
    }

    private void updateSize() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float height = Math.max(metrics.descent - metrics.ascent, mPaint.getTextSize());
        setSize(mPaint.measureText(mText), height);
    }
}

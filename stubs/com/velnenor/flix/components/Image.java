/*
 * Stand-in for the flix engine's Image: a component showing a bitmap, sized by the bitmap and
 * its padding. Nothing is drawn.
 */
package com.velnenor.flix.components;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class Image extends Component {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap mBitmap;

    public Image(Scene scene) {
        super(scene);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateSize();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Paint getPaint() {
        return mPaint;
    }

    @Override
    public void setPadding(float left, float top, float right, float bottom) {
        super.setPadding(left, top, right, bottom);
        updateSize();
    }

    private void updateSize() {
        float[] padding = getPadding();
        float width = mBitmap == null ? 0 : mBitmap.getWidth();
        float height = mBitmap == null ? 0 : mBitmap.getHeight();
        setSize(width + padding[0] + padding[2], height + padding[1] + padding[3]);
    }
}

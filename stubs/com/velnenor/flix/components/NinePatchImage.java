/*
 * Stand-in for the flix engine's NinePatchImage: a component showing a nine-patch resource
 * stretched to a content size. Nothing is drawn.
 */
package com.velnenor.flix.components;

import android.graphics.drawable.Drawable;

public class NinePatchImage extends Component {

    private Drawable mNinePatch;

    public NinePatchImage(Scene scene, int resourceId) {
        super(scene);
        setNinePatchBitmap(resourceId);
    }

    public void setNinePatchBitmap(int resourceId) {
        mNinePatch = mScene.getContext().getDrawable(resourceId);
    }

    public void setContentSize(float width, float height) {
        setSize(width, height);
        mNinePatch.setBounds(0, 0, Math.round(width), Math.round(height));
    }
}

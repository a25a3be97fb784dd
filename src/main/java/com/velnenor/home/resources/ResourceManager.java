/*
 * Reads values, pixel dimensions, themed colours and decoded bitmaps through the context's
 * Resources, which are looked up again on every call instead of being kept.
 */
package com.velnenor.home.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/**
 * Reads values, dimensions, colours and bitmaps from the application's resources.
 */
public class ResourceManager {

    private final Context mContext;

    public ResourceManager(Context context) {
        mContext = context;
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        getResources().getValue(id, outValue, resolveRefs);
    }

    public int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public int getColor(int id) {
        // Resolves the colour against the context's theme, so colours that refer to theme
        // attributes work.
        return getResources().getColor(id, mContext.getTheme());
    }

    public Bitmap getBitmap(int id) {
        // Decodes a new bitmap on each call; nothing is cached.
        return BitmapFactory.decodeResource(getResources(), id);
    }
}

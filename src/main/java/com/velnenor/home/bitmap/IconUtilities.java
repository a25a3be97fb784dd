package com.velnenor.home.bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for icons.
 */
public final class IconUtilities {

    private IconUtilities() {
    }

    /**
     * Scales a bitmap down, keeping its aspect ratio, so that it fits the given size.
     *
     * @return the smaller bitmap, or the bitmap itself if it already fits.
     */
    public static Bitmap createSmallerBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(),
                maxHeight / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

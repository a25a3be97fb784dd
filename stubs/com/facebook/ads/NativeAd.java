/*
 * Plain stand-in for the ad service's native ad: it holds an ad's title, icon, call to action
 * and star rating, and counts the clicks on the view registered for interaction. loadAd hands
 * on one placeholder ad that this stand-in holds, with an icon that has no address. Nothing is
 * fetched or reported anywhere.
 */
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    /** An ad image, known by its address. */
    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /** An ad's star rating. */
    public static class Rating {
        private final double mValue;

        public Rating(double value) {
            mValue = value;
        }

        public double getValue() {
            return mValue;
        }
    }

    /** Receives a loaded ad. */
    public interface AdListener {
        void onAdLoaded(NativeAd ad);
    }

    private final String mTitle;

    private final Image mIcon;

    private final String mCallToAction;

    private final Rating mStarRating;

    private View mRegisteredView;

    private int mClickCount;

    private NativeAd(String title, Image icon, String callToAction, Rating starRating) {
        mTitle = title;
        mIcon = icon;
        mCallToAction = callToAction;
        mStarRating = starRating;
    }

    /**
     * Hands the placeholder ad to the listener.
     */
    public static void loadAd(AdListener listener) {
        listener.onAdLoaded(new NativeAd("Sample Promoted App", new Image(null), "Install",
                new Rating(4.0)));
    }

    public String getAdTitle() {
        return mTitle;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    public String getAdCallToAction() {
        return mCallToAction;
    }

    public Rating getAdStarRating() {
        return mStarRating;
    }

    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCount++;
            }
        });
    }

    public void unregisterView() {
        if (mRegisteredView != null) {
            mRegisteredView.setOnClickListener(null);
            mRegisteredView = null;
        }
    }

    /**
     * @return how many times the registered view has been clicked.
     */
    public int getClickCount() {
        return mClickCount;
    }
}

package com.velnenor.home.search.entry;

import com.facebook.ads.NativeAd;

/**
 * The SearchEntry for a promoted entry.
 */
public class PromotedSuggestionEntry extends SuggestionEntry {

    private final String mCallToAction;

    private final NativeAd mFacebookNativeAd;

    /**
     * Constructor for this suggestion entry.
     *
     * @param facebookNativeAd Native ad to display and interact with.
     */
    public PromotedSuggestionEntry(final NativeAd facebookNativeAd) {
        // Title and icon URL are copied from the ad once, at construction. The ad's icon must not
        // be null. Genre and package name stay "" and the rating stays 0.0.
        super(SearchEntry.Type.PROMOTED_SEARCH_RESULT, facebookNativeAd.getAdTitle(),
                facebookNativeAd.getAdIcon().getUrl());
        mCallToAction = facebookNativeAd.getAdCallToAction();
        mFacebookNativeAd = facebookNativeAd;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public NativeAd getNativeAd() {
        return mFacebookNativeAd;
    }

    @Override
    public String getPackageName() {
        // This returns the ad title in place of a package name, because the stored package name is
        // always "".
        return mFacebookNativeAd.getAdTitle();
    }
}

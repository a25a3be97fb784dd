package com.velnenor.home.search.suggest;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.velnenor.home.search.SearchAdapter;
import com.velnenor.home.search.SelfUpdatingIconBitmapCache;
import com.velnenor.home.search.binding.SearchViewDataBinder;
import com.velnenor.home.search.entry.PromotedSuggestionEntry;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.entry.SuggestionEntry;
import com.velnenor.home.settings.UserSettings;
import com.xperiaconcept.home.R;

import java.security.InvalidParameterException;

/**
 * Holder for a view showing {@link SuggestionEntry} information.
 */
public class SuggestionEntryViewDataBinder extends SearchViewDataBinder implements View.OnClickListener {
    /**
     * Star view ids in display order. Star i is shown when the rounded rating is greater than i.
     */
    private static final int[] RATING_STARS = new int[] {
            R.id.rating_star1, R.id.rating_star2, R.id.rating_star3, R.id.rating_star4,
            R.id.rating_star5
    };

    private final TextView mTitle;

    private final ImageView mIcon;

    private final ImageView[] mRatingStars;

    private final SearchAdapter.SearchSuggestionEventListener mListener;

    private String mPackageName;

    private final TextView mGenreView;

    private final TextView mCallToAction;

    private String mGenre;

    private final SelfUpdatingIconBitmapCache mDownloader;

    private final UserSettings mUserSettings;

    /** Special view that is used to register ad interaction */
    private View mRegisteredAdView = null;

    /** The ad registered on the click view */
    private NativeAd mRegisteredAd = null;

    /** Click view for FacebookAds */
    private final View mFacebookClickView;

    /**
     * Creates a new instance and registers itself as a click listener with the view.
     * @param view the item view to display data in
     * @param listener a listener for search events
     * @param downloader a downloader for app icons
     * @param userSettings user search settings
     */
    public SuggestionEntryViewDataBinder(final View view,
            final SearchAdapter.SearchSuggestionEventListener listener,
            final SelfUpdatingIconBitmapCache downloader,
            final UserSettings userSettings) {
        super(view);
        mTitle = (TextView) view.findViewById(R.id.home_search_suggestion_app_name);
        mIcon = (ImageView) view.findViewById(R.id.home_search_suggestion_app_icon);
        mRatingStars = new ImageView[RATING_STARS.length];
        for (int i = 0; i < RATING_STARS.length; ++i) {
            mRatingStars[i] = (ImageView) view.findViewById(RATING_STARS[i]);
        }
        mListener = listener;
        mGenreView = (TextView) view.findViewById(R.id.home_search_suggestion_genre);
        mCallToAction = (TextView) view.findViewById(R.id.home_search_call_to_action);
        mFacebookClickView = view.findViewById(R.id.facebook_click_view);
        mDownloader = downloader;
        mUserSettings = userSettings;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // A registered ad view takes the click so the ad library records the interaction.
        // Otherwise the listener gets a query built from the package name.
        if (mRegisteredAdView != null) {
            mRegisteredAdView.callOnClick();
        } else if (mListener != null && !TextUtils.isEmpty(mPackageName)) {
            OnlineSuggestions.trackOnlineSearchAction("SearchRecommendedClicked", mUserSettings);
            String query = SuggestionEntry.formatQuery(mPackageName);
            mListener.onSuggestionClick(query, mGenre);
        }
    }

    @Override
    public void bind(final SearchEntry searchEntry) throws InvalidParameterException {
        checkSearchEntryTypeAndThrow(searchEntry, SuggestionEntry.class);
        SuggestionEntry entry = (SuggestionEntry) searchEntry;
        String label = entry.getLabel();
        mTitle.setText(label);
        // Entries that are neither online results nor promoted keep 0 here. updateStars then
        // hides the stars.
        double rating = 0;
        mGenre = entry.getGenre();
        // Online results show their own genre. Promoted entries show a fixed promoted label
        // instead.
        if (searchEntry.getType() ==  SearchEntry.Type.ONLINE_SEARCH_RESULT) {
            rating = entry.getRating();
            mGenreView.setText(mGenre);
        } else if (entry instanceof PromotedSuggestionEntry) {
            rating = bindPromotedEntry((PromotedSuggestionEntry) entry, rating);
        }

        updateStars(rating);
        mPackageName = entry.getPackageName();
        // The cached icon is stored on the entry as well as shown, so the entry carries the same
        // bitmap the view displays.
        Bitmap bitmap = mDownloader.getIconBitmap(entry);
        entry.setIcon(bitmap);
        mIcon.setImageBitmap(bitmap);
    }

    /**
     * Returns the ad's star rating when the ad has one, otherwise the rating passed in.
     */
    private double bindPromotedEntry(PromotedSuggestionEntry entry, double rating) {
        mGenreView.setText(R.string.home_search_promoted_app);
        mCallToAction.setText(entry.getCallToAction());
        NativeAd nativeAd = entry.getNativeAd();
        NativeAd.Rating adStarRating = nativeAd.getAdStarRating();
        if (adStarRating != null) {
            rating = adStarRating.getValue();
        }
        // Registers only when the ad differs from the one already registered. The previous ad
        // lets go of the click view, and unregisterView drops any view this ad held, before it
        // attaches to the click view.
        if (nativeAd != mRegisteredAd) {
            if (mRegisteredAd != null) {
                mRegisteredAd.unregisterView();
            }
            nativeAd.unregisterView();
            nativeAd.registerViewForInteraction(mFacebookClickView);
            mRegisteredAdView = mFacebookClickView;
            mRegisteredAd = nativeAd;
        }
        return rating;
    }

    /**
     * Rounds to the nearest whole star: 3.6 shows four stars, 2.4 shows two, and anything above 5
     * shows all five. A rating of 1 or less shows none.
     */
    private void updateStars(final double rating) {
        int ratingAsInt = rating > 1 ? (int) Math.round(rating) : 0;
        for (int i = 0; i < RATING_STARS.length; i++) {
            boolean showStar = (ratingAsInt > i);
            mRatingStars[i].setVisibility(showStar ? View.VISIBLE : View.GONE);
        }
    }
}

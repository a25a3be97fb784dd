package com.velnenor.home.search.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.home.search.SearchAdapter;
import com.velnenor.home.search.SelfUpdatingIconBitmapCache;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.suggest.SuggestionEntryViewDataBinder;
import com.velnenor.home.settings.UserSettings;
import com.xperiaconcept.home.R;

/**
 * Factory for view holders in home search.
 */
public class ViewDataBinderFactory {
    /**
     * One cache is shared by every online and promoted suggestion holder this factory creates.
     * Cancelling or cleaning it up affects all of them at once.
     */
    private final SelfUpdatingIconBitmapCache mDownloader;

    /**
     * Create an instance of ViewDataBinderFactory.
     *
     * @param context The Context to use.
     * @param downloadListener Callback for when a bitmap download is finished.
     */
    public ViewDataBinderFactory(final Context context,
            final SelfUpdatingIconBitmapCache.DownloadListener downloadListener) {
        // The cache is built once with the factory, not per holder. The download listener is
        // passed straight through.
        mDownloader = new SelfUpdatingIconBitmapCache(context, downloadListener);
    }

    /**
     * Creates a view data binder, according to an entry type.
     *
     * @param parent The view group that is the parent.
     * @param type The SearchEntry type to associate to the view.
     * @param listener The listener for click events, null to ignore.
     * @param userSettings User settings passed to the view data binder.
     *
     * @return view data binder with view inflated.
     */
    public SearchViewDataBinder createViewHolder(final ViewGroup parent,
            final SearchEntry.Type type, final SearchAdapter.SearchSuggestionEventListener listener,
            final UserSettings userSettings) {
        final SearchViewDataBinder result;
        // Each entry type maps to exactly one binder. A null type makes the switch throw
        // NullPointerException before any case runs.
        switch (type) {
            case LOCAL_SEARCH_RESULT:
                result = createLocalSearchViewHolder(parent, listener);
                break;
            case ONLINE_SEARCH_RESULT:
            // Promoted and online results share one layout and binder. PromotedSuggestionEntry
            // extends SuggestionEntry, so it passes the same type check.
            case PROMOTED_SEARCH_RESULT:
                result = createOnlineSearchViewHolder(parent, listener, mDownloader, userSettings);
                break;
            case ONLINE_HEADING:
            // Both heading types use the same binder. Whether a subtitle shows comes from the
            // entry, not from the type.
            case LOCAL_HEADING:
                result = createHeadingViewHolder(parent);
                break;
            case SEARCH_ON_GOOGLE_PLAY_BUTTON:
                result = createGooglePlayButtonHolder(parent, listener, userSettings);
                break;
            // This is not reached for the current enum values. It catches a type added to the enum
            // without a case here.
            default:
                throw new IllegalArgumentException("Unknown type: " + type.toString());
        }
        return result;
    }

    /**
     * Create heading view holder.
     *
     * @param parent The view group that is the parent.
     *
     * @return HeadingViewDataBinder associated to an heading view type.
     */
    private SearchViewDataBinder createHeadingViewHolder(final ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches holder views itself. Passing the
        // parent still gives the root the parent's layout params.
        View headingView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_header_view, parent, false);
        return new HeadingViewDataBinder(headingView);
    }

    /**
     * Create online search data binder with inflated view associated.
     *
     * @param parent The view group that is the parent.
     * @param listener The listener for click events, null to ignore.
     * @param downloader the downloader needed by the data binder.
     * @param userSettings User settings passed to the view data binder.
     */
    private SearchViewDataBinder createOnlineSearchViewHolder(final ViewGroup parent,
            final SearchAdapter.SearchSuggestionEventListener listener,
            final SelfUpdatingIconBitmapCache downloader, final UserSettings userSettings) {
        View onlineSuggestionsView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_search_suggestion_item, parent, false);
        return new SuggestionEntryViewDataBinder(onlineSuggestionsView, listener, downloader,
                userSettings);
    }

    /**
     * Create local search view holder.
     *
     * @param parent The view group that is the parent.
     * @param listener The listener for click events, null to ignore.
     *
     * @return SearchViewDataBinder with inflated view associated for local search entry.
     */
    private SearchViewDataBinder createLocalSearchViewHolder(final ViewGroup parent,
            final SearchAdapter.SearchSuggestionEventListener listener) {
        // The root of this layout must be a LocalSearchItemView that is a TextView, because the
        // binder casts to both.
        final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.local_search_suggestion_item, parent, false);

        return new LocalSearchEntryViewDataBinder(inflatedView, listener);
    }

    /**
     * Cancel current downloads from the bitmap cache downloader.
     */
    public void cancelIconDownloads() {
        // This stops downloads in progress for all holders made by this factory.
        mDownloader.cancel();
    }

    /**
     * Clean up the bitmap cache downloader.
     */
    public void cleanUp() {
        mDownloader.cleanUp();
    }

    /**
     * Creates the view for Google Play button which is used to search on Google Play.
     *
     * @param parent The view group that is the parent.
     * @param listener The listener for click events, null to ignore.
     * @param userSettings User settings used to track clicks on the button.
     *
     * @return the ViewDataBinder corresponding to the Google Play button, that will search on
     * Google Play.
     */
    private SearchViewDataBinder createGooglePlayButtonHolder(final ViewGroup parent,
            final SearchAdapter.SearchSuggestionEventListener listener,
            final UserSettings userSettings) {
        // The root of this layout must be a TextView, because GooglePlayDataBinder casts the view
        // to one.
        final View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.google_play_button, parent, false);
        return new GooglePlayDataBinder(inflatedView, listener, userSettings);
    }
}

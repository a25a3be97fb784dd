package com.velnenor.home.search.entry;

import java.util.Locale;

/**
 * Search entry that holds the search text and provides the full formatted search query.
 */
public class GooglePlayEntry extends SearchEntry {

    private String mSearchText;

    private boolean mIsVisible = true;

    /**
     * Constructor for a SearchOnGooglePlayButton.
     *
     * @param label Label that will display on the item.
     */
    public GooglePlayEntry(final String label) {
        super(Type.SEARCH_ON_GOOGLE_PLAY_BUTTON, label);
    }

    /**
     * Get the search text of this entry.
     *
     * @return the lower case search text.
     */
    public String getSearchText() {
        // This is null until setSearchText is called.
        return mSearchText;
    }

    /**
     * Modify the searchText of the entry.
     *
     * @param newText Text searched by the user in the search field.
     */
    public void setSearchText(final String newText) {
        // Lowercasing uses the device's default locale, so the same input can lower differently
        // per locale. A null newText throws NullPointerException.
        mSearchText = newText.toLowerCase(Locale.getDefault());
    }

    /**
     * Format the search query for Google Play.
     *
     * @param query Search query to format.
     *
     * @return A formatted Google Play search query.
     */
    public static String formatQuery(final String query) {
        // The query is appended as given, e.g. "maps" becomes "search?q=maps&c=apps".
        StringBuilder queryBuilder = new StringBuilder("search?q=");
        queryBuilder.append(query).append("&c=apps");
        return queryBuilder.toString();
    }

    /**
     * Construct and return the query of this entry.
     *
     * @return the formatted Google Play query associated to this entry.
     */
    public String getQuery() {
        return formatQuery(mSearchText);
    }


}

package com.velnenor.home.search.entry;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchEntry for an online application entry that can be installed from Google Play.
 */
public class SuggestionEntry extends SearchEntry {

    /**
     * The tag is the fully qualified class name.
     */
    private static final String TAG = SuggestionEntry.class.getName();

    private final String mGenre;

    private final String mIconUrl;

    private final String mPackageName;

    private final double mRating;

    /**
     * This is null until setIcon is called. The constructors never set it.
     */
    private Bitmap mIcon;

    /**
     * Constructor of a suggestion entry with a dynamically defined type.
     *
     * @param entryType Type of the SearchEntry.
     * @param label Label that will be displayed.
     * @param genre Genre of the app.
     * @param iconUrl URL to the bitmap that has to be displayed next to the label.
     * @param packageName Google Play unique package name for the app.
     * @param rating App rating.
     */
    private SuggestionEntry(final SearchEntry.Type entryType, final String label,
            final String genre, final String iconUrl, final String packageName,
            final double rating) {
        super(entryType, label);
        mGenre = genre;
        mIconUrl = iconUrl;
        mPackageName = packageName;
        mRating = rating;
    }

    /**
     * Constructor of an online suggestion entry.
     *
     * @param label Label that will be displayed.
     * @param genre Genre of the app.
     * @param iconUrl URL to the bitmap that has to be displayed next to the label.
     * @param packageName Google Play unique package name for the app.
     * @param rating App rating.
     */
    public SuggestionEntry(final String label, final String genre, final String iconUrl,
            final String packageName, final double rating) {
        this(SearchEntry.Type.ONLINE_SEARCH_RESULT, label, genre, iconUrl, packageName, rating);
    }

    /**
     * Constructor for a suggestion entry that only associates some icon (URL) to a
     * label and a type specified.
     *
     * @param entryType Type of this entry.
     * @param label Label of the suggestion.
     * @param iconUrl URL for the icon associated to this suggestion.
     */
    SuggestionEntry(final SearchEntry.Type entryType, final String label, final String iconUrl) {
        // This is for entries that only need a label and an icon. Genre and package name become ""
        // and the rating 0.0, so subclasses such as PromotedSuggestionEntry override
        // getPackageName.
        this(entryType, label, "", iconUrl, "", 0.0);
    }


    public String getGenre() {
        return mGenre;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public double getRating() {
        return mRating;
    }

    public void setIcon(final Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    /**
     * Derive a JSON object for this entry.
     *
     * @return the JSON representation of this object.
     */
    public JSONObject toJson() {
        // Keys are written in order. If one put throws, for example JSONException for a NaN or
        // infinite rating, the catch returns the object holding only the keys written before it.
        // With org.json, putting a null genre, package name or label removes that key instead of
        // storing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("genre", mGenre);
            jsonObject.put("rating", mRating);
            jsonObject.put("packageName", mPackageName);
            // getLabel is read here, so a label changed by setLabel is what gets written.
            jsonObject.put("title", getLabel());

            // The icon URL is nested as a one-element "links" array, {"rel":"iconUrl","href":url}.
            JSONArray links = new JSONArray();
            JSONObject iconObj = new JSONObject();
            iconObj.put("rel", "iconUrl");
            iconObj.put("href", mIconUrl);
            links.put(iconObj);
            jsonObject.put("links", links);
        } catch (JSONException e) {
            Log.e(TAG, "Couldn't parse search entry", e);
        }

        return jsonObject;
    }

    /**
     * Format the details query for the corresponding entry.
     *
     * @param packageName package name associated to an entry.
     * @return application query string
     */
    public static String formatQuery(final String packageName) {
        // The package name is appended as given, e.g. "org.sample.app" becomes
        // "details?id=org.sample.app".
        StringBuilder queryBuilder = new StringBuilder("details?id=");
        queryBuilder.append(packageName);
        return queryBuilder.toString();
    }
}

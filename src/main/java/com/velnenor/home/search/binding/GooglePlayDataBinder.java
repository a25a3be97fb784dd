package com.velnenor.home.search.binding;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velnenor.home.search.SearchAdapter;
import com.velnenor.home.search.entry.GooglePlayEntry;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.suggest.OnlineSuggestions;
import com.velnenor.home.settings.UserSettings;

/**
 * The class which binds a GooglePlayEntry.
 */
public class GooglePlayDataBinder extends SearchViewDataBinder implements View.OnClickListener {

    private final TextView mLabel;

    private final ForegroundColorSpan mColoredSpan;

    private final SearchAdapter.SearchSuggestionEventListener mListener;

    private String mSearchText;

    private final UserSettings mUserSettings;

    /**
     * Create an instance of GooglePlayDataBinder.
     *
     * @param view The view to bind the search entry to.
     * @param listener Listener for handling search suggestion click events.
     * @param userSettings {@code UserSettings} to track click suggestion.
     */
    public GooglePlayDataBinder(final View view,
            final SearchAdapter.SearchSuggestionEventListener listener, final UserSettings userSettings) {
        super(view);
        mLabel = (TextView) view;
        mUserSettings = userSettings;
        mListener = listener;
        // The span takes the view's default link color, so the search term is tinted like a link.
        // One span instance is built here and attached again on every bind.
        int color = mLabel.getLinkTextColors().getDefaultColor();
        mColoredSpan = new ForegroundColorSpan(color);
        view.setOnClickListener(this);
    }

    /**
     * Called by the system when button is clicked.
     *
     * @param view The View that was clicked.
     */
    @Override
    public void onClick(final View view) {
        if (mListener != null) {
            // The click is tracked only when a listener exists, and it is recorded before the
            // click is dispatched.
            OnlineSuggestions.trackOnlineSearchAction("SearchGooglePlayClicked", mUserSettings);
            // The query comes from the text saved by the last bind, e.g. "maps" gives
            // "search?q=maps&c=apps".
            mListener.onSuggestionClick(GooglePlayEntry.formatQuery(mSearchText), null);
        }
    }

    /**
     * Binds a GooglePlayEntry to the widget.
     *
     * @param searchEntry The SearchEntry to bind.
     */
    @Override
    public void bind(final SearchEntry searchEntry) throws IllegalArgumentException {
        checkSearchEntryTypeAndThrow(searchEntry, GooglePlayEntry.class);
        final GooglePlayEntry googlePlayEntry = (GooglePlayEntry) searchEntry;
        // This is kept so onClick builds the query for the entry currently bound to this recycled
        // holder.
        mSearchText = googlePlayEntry.getSearchText();
        String label = googlePlayEntry.getLabel();
        // The index is taken before formatting, so it is where the search text starts in the
        // formatted label. Example: "Search %1$s" with "maps" gives index 7 and a span over 7..11.
        // This holds only if nothing before the placeholder changes length when formatted. A label
        // without "%1$s" gives -1, which setSpan rejects.
        int indexOfSearchText = label.indexOf("%1$s");
        label = String.format(label, mSearchText);
        Spannable coloredSpan = new SpannableString(label);
        coloredSpan.setSpan(mColoredSpan, indexOfSearchText,
                indexOfSearchText + mSearchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLabel.setText(coloredSpan);

    }
}

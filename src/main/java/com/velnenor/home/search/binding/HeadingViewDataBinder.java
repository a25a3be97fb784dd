package com.velnenor.home.search.binding;

import android.view.View;
import android.widget.TextView;

import com.velnenor.home.search.entry.HeadingEntry;
import com.velnenor.home.search.entry.SearchEntry;
import com.xperiaconcept.home.R;

/**
 * View holder for a heading or subheading.
 */
public class HeadingViewDataBinder extends SearchViewDataBinder {
    private final TextView mTitle;
    private final TextView mSubtitle;

    /**
     * Constructor for this class, accept a view that will be used to bind data to.
     *
     * @param view The view which will be binded.
     */
    public HeadingViewDataBinder(final View view) {
        super(view);
        // Both child views are looked up once, because the holder is reused for many headings.
        mTitle = (TextView) view.findViewById(R.id.home_search_header_title);
        mSubtitle = (TextView) view.findViewById(R.id.home_search_header_subtitle);
    }

    /**
     * Bind the data specified from SearchEntry to the view.
     *
     * @param searchEntry The search entry which data will be applied to the view.
     */
    @Override
    public void bind(final SearchEntry searchEntry) throws IllegalArgumentException {
        checkSearchEntryTypeAndThrow(searchEntry, HeadingEntry.class);
        HeadingEntry heading = (HeadingEntry) searchEntry;
        mTitle.setText(heading.getLabel());
        final String subtitle = heading.getSubtitle();
        // Visibility is set in both branches because a recycled holder may still show the previous
        // heading's subtitle. When the subtitle is hidden its old text is left in place, unseen.
        // If the flag is true with a null subtitle, the subtitle shows empty.
        if (heading.shouldShowSubtitle()) {
            mSubtitle.setText(subtitle);
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }
}

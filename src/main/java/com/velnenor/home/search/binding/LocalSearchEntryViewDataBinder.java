package com.velnenor.home.search.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.velnenor.home.search.LocalSearchItemView;
import com.velnenor.home.search.SearchAdapter;
import com.velnenor.home.search.entry.LocalSearchEntry;
import com.velnenor.home.search.entry.SearchEntry;

/**
 * ViewDataBinder for positioning and displaying suggestions.
 */
public class LocalSearchEntryViewDataBinder extends SearchViewDataBinder
        implements View.OnClickListener {

    private final SearchAdapter.SearchSuggestionEventListener mListener;

    /**
     * Integer.MIN_VALUE marks "not yet bound", and clicks are ignored until bind stores a real id.
     * An entry whose id is itself Integer.MIN_VALUE can therefore never be clicked.
     */
    private int mId = Integer.MIN_VALUE;

    /**
     * Constructor for this class, accept a view that will be used to bind data to.
     *
     * @param view The View which will be populated.
     * @param listener An interface for listening to click events.
     */
    public LocalSearchEntryViewDataBinder(final View view,
            final SearchAdapter.SearchSuggestionEventListener listener) {
        super(view);

        mListener = listener;

        // The holder registers itself once. Recycled rows keep this listener and read mId at click
        // time.
        view.setOnClickListener(this);
    }

    /**
     * Called by the system when the row is clicked.
     *
     * @param view The View that was clicked.
     */
    @Override
    public void onClick(final View view) {
        // The clicked view must be a LocalSearchItemView or the cast throws. It stays pressed
        // while the listener handles the click.
        if (mListener != null && mId != Integer.MIN_VALUE) {
            ((LocalSearchItemView) view).setStayPressed(true);
            mListener.onSuggestionClick(mId, view);
        }
    }

    /**
     * Bind the data in SearchEntry to the view.
     *
     * @param entry The search entry which data will be applied to the view.
     */
    @Override
    public void bind(final SearchEntry entry) throws IllegalArgumentException {
        checkSearchEntryTypeAndThrow(entry, LocalSearchEntry.class);

        LocalSearchEntry localEntry = (LocalSearchEntry) entry;

        final String label = entry.getLabel();

        // The root view must be a TextView. The label and icon are both drawn by it.
        final TextView textView = (TextView) itemView;
        textView.setText(label);

        mId = localEntry.getSuggestionId();
        Drawable iconDrawable = localEntry.getIcon();
        // The icon goes in the top slot, above the label. A null icon leaves the top slot empty.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconDrawable, null, null);
    }
}

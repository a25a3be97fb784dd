package com.velnenor.home.search.binding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.home.search.entry.SearchEntry;

/**
 * Abstract class that binds data from a SearchEntry to a view.
 */
public abstract class SearchViewDataBinder extends RecyclerView.ViewHolder {

    /**
     * Constructor for this class, accept a view that will be used to bind data to.
     *
     * @param view The view which will be binded.
     */
    public SearchViewDataBinder(final View view) {
        super(view);
    }

    /**
     * Check whether a SearchEntry can be cast to another at runtime, throw an exception if not.
     *
     * @param entry The SearchEntry instance.
     * @param requiredType The class associated to the SearchEntry type.
     */
    protected void checkSearchEntryTypeAndThrow(final SearchEntry entry,
            final Class<? extends SearchEntry> requiredType) throws IllegalArgumentException {
        // isInstance also accepts subclasses of the required type. A null entry fails this check,
        // and entry.getClass() then throws NullPointerException instead of this exception.
        if (!requiredType.isInstance(entry)) {
            throw new IllegalArgumentException("Tried to bind search entry of "
                    + "type " + entry.getClass().getSimpleName() + " to a "
                    + requiredType.getSimpleName());
        }
    }

    /**
     * Bind the data specified from SearchEntry to the view.
     *
     * @param searchEntry The SearchEntry which data will populate the view with.
     */
    public abstract void bind(SearchEntry searchEntry) throws IllegalArgumentException;
}

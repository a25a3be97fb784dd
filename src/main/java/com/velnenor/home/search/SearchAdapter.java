/*
 * Turns the list of search entries into RecyclerView rows. The view type is the entry type's
 * ordinal, and the factory builds a holder for that type wired to the click listener and user
 * settings; each holder then binds its entry. setEntries replaces the whole list and redraws every
 * row. When the factory reports a finished icon download, only the rows whose suggestion uses that
 * icon URL are refreshed.
 */
package com.velnenor.home.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.home.search.binding.SearchViewDataBinder;
import com.velnenor.home.search.binding.ViewDataBinderFactory;
import com.velnenor.home.search.entry.SearchEntry;
import com.velnenor.home.search.entry.SuggestionEntry;
import com.velnenor.home.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the search screen, one per search entry.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewDataBinder>
        implements SelfUpdatingIconBitmapCache.DownloadListener {

    /**
     * Hears the clicks on the search rows.
     */
    public interface SearchSuggestionEventListener {
        /**
         * @param query the store query to open
         * @param genre the genre of the clicked app, or null
         */
        void onSuggestionClick(String query, String genre);

        /**
         * @param id the id of the clicked local entry
         * @param view the clicked row
         */
        void onSuggestionClick(int id, View view);
    }

    private final ViewDataBinderFactory mFactory;

    private final SearchSuggestionEventListener mListener;

    private final UserSettings mUserSettings;

    private final List<SearchEntry> mEntries = new ArrayList<>();

    public SearchAdapter(Context context, SearchSuggestionEventListener listener,
            UserSettings userSettings) {
        // Passes the adapter as the factory's download listener, so finished icon downloads come
        // back to onIconDownloaded.
        mFactory = new ViewDataBinderFactory(context, this);
        mListener = listener;
        mUserSettings = userSettings;
        // Row ids come from each entry's getId, so RecyclerView can match rows to their views
        // across the full refresh in setEntries.
        setHasStableIds(true);
    }

    public ViewDataBinderFactory getViewDataBinderFactory() {
        return mFactory;
    }

    public void setEntries(List<? extends SearchEntry> entries) {
        mEntries.clear();
        // Copies the entries into the adapter's own list, so the caller's list can change
        // afterwards without affecting the rows.
        mEntries.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mEntries.get(position).getType().ordinal();
    }

    @Override
    public long getItemId(int position) {
        return mEntries.get(position).getId();
    }

    @Override
    public SearchViewDataBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        // values()[viewType] turns the ordinal from getItemViewType back into the entry type.
        return mFactory.createViewHolder(parent, SearchEntry.Type.values()[viewType], mListener,
                mUserSettings);
    }

    @Override
    public void onBindViewHolder(SearchViewDataBinder holder, int position) {
        holder.bind(mEntries.get(position));
    }

    @Override
    public void onIconDownloaded(String iconUrl) {
        for (int i = 0; i < mEntries.size(); i++) {
            SearchEntry entry = mEntries.get(i);
            // Several rows may share one icon URL, so the loop keeps going past the first match
            // and refreshes each of them.
            if (entry instanceof SuggestionEntry
                    && iconUrl.equals(((SuggestionEntry) entry).getIconUrl())) {
                notifyItemChanged(i);
            }
        }
    }
}

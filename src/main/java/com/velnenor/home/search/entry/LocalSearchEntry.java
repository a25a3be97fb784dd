package com.velnenor.home.search.entry;

import android.graphics.drawable.Drawable;

import com.velnenor.home.data.FolderItem;
import com.velnenor.home.data.Item;

/**
 * Search entry associated to an appItem that can be executed.
 */
public class LocalSearchEntry extends SearchEntry {

    /**
     * This id is passed to the click listener. Integer.MIN_VALUE is treated by
     * LocalSearchEntryViewDataBinder as "unbound", so clicks on such an entry are ignored.
     */
    private final int mId;

    private final FolderItem mFolderInWhichItemIsLocated;

    private final Item mItem;

    /**
     * This stays Integer.MAX_VALUE until setSearchPriority is called.
     */
    private int mSearchPriority = Integer.MAX_VALUE;
    private Drawable mIconDrawable;

    /**
     * Constructor of a local search.
     *
     * @param id Identifier of the local Search.
     * @param item Item linked to the current entry.
     * @param label Label to define with the suggestion.
     * @param icon Icon that will be displayed with the suggestion.
     * @param folderInWhichItemIsLocated FolderItem where the item is located.
     */
    public LocalSearchEntry(final int id, final Item item, final String label,
            final Drawable icon, final FolderItem folderInWhichItemIsLocated) {
        super(SearchEntry.Type.LOCAL_SEARCH_RESULT, label);
        mId = id;
        mFolderInWhichItemIsLocated = folderInWhichItemIsLocated;
        mItem = item;
        mIconDrawable = icon;
    }

    /**
     * Constructor of a search entry.
     *
     * @param id Identifier of the search.
     * @param item Item linked to this search entry.
     * @param folderInWhichItemIsLocated FolderItem where the item is located.
     */
    public LocalSearchEntry(final int id, final Item item,
            final FolderItem folderInWhichItemIsLocated) {
        // Label and icon start as null. They can be supplied later through setLabel and setIcon.
        this(id, item, null, null, folderInWhichItemIsLocated);
    }

    /**
     * Get the item linked to the current entry.
     *
     * @return Model item linked with a local entry.
     */
    public Item getModelItem() {
        return mItem;
    }

    /**
     * Get the associated folder.
     *
     * @return the folderItem that contains the item associated to this entry.
     */
    public FolderItem getAssociatedFolderItem() {
        return mFolderInWhichItemIsLocated;
    }

    public int getSearchPriority() {
        return mSearchPriority;
    }

    public void setSearchPriority(final int searchPriority) {
        this.mSearchPriority = searchPriority;
    }

    /**
     * Getter for the {@code mId} number, used as ID for the Search.
     *
     * @return the identifier for this Search.
     */
    public int getSuggestionId() {
        return mId;
    }

    /**
     * Set the icon of this entry to a new icon drawable.
     *
     * @param iconDrawable the icon drawable to set
     */
    public void setIcon(final Drawable iconDrawable) {
        // The binder reads the icon only during bind. A new icon shows only after the row is bound
        // again.
        this.mIconDrawable = iconDrawable;
    }

    /**
     * Get the icon as a Drawable.
     *
     * @return Drawable of the icon for this entry.
     */
    public Drawable getIcon() {
        return mIconDrawable;
    }
}

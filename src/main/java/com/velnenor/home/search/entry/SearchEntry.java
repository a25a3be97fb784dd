package com.velnenor.home.search.entry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract class that represents an entry from the search list.
 */
public abstract class SearchEntry {

    private final Type mType;

    private String mLabel;

    /**
     * The static counter is shared by every subclass in the process. Ids start at 1 and restart
     * with the process.
     */
    private static AtomicLong sIdGenerator = new AtomicLong();

    private final long mUniqueId;

    /**
     * Custom types of the entry, help to determine which view type needs to be created.
     */
    public enum Type {
        LOCAL_HEADING, LOCAL_SEARCH_RESULT, ONLINE_HEADING, PROMOTED_SEARCH_RESULT,
        ONLINE_SEARCH_RESULT, SEARCH_ON_GOOGLE_PLAY_BUTTON
    }

    /**
     * Constructor for this entry, label will also be used as displayed.
     *
     * @param type set the entryType for this entry of the search.
     * @param label set the label displayed for this specified entry.
     */
    public SearchEntry(final Type type, final String label) {
        mType = type;
        mLabel = label;
        // incrementAndGet is atomic, so entries built on different threads still get distinct ids.
        mUniqueId = sIdGenerator.incrementAndGet();
    }

    public Type getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(final String label) {
        mLabel = label;
    }

    public long getId() {
        return mUniqueId;
    }

    /**
     * Tells whether or not this entry should be selectable (e.g. can it be clicked?).
     *
     * @return true if you can select this entry, false if not.
     */
    public boolean isSelectable() {
        // Entries are selectable by default. HeadingEntry overrides this to return false.
        return true;
    }
}

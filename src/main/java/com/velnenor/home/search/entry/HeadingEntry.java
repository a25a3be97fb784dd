package com.velnenor.home.search.entry;

/**
 * SearchEntry for a subheading.
 */
public class HeadingEntry extends SearchEntry {

    private final String mSubtitle;

    /**
     * This flag is independent of the subtitle text. True with a null subtitle shows an empty
     * subtitle.
     */
    private boolean mShowSubtitle;

    /**
     * Constructor of this heading entry.
     *
     * @param type SearchEntry type of this heading.
     * @param label Label of this Heading, that will be displayed.
     * @param subtitle Subtitle of this Heading, that will be displayed.
     * @param showSubtitle indicates if the subtitle needs to be displayed.
     */
    public HeadingEntry(final SearchEntry.Type type, final String label, final String subtitle,
            boolean showSubtitle) {
        super(type, label);
        mSubtitle = subtitle;
        mShowSubtitle = showSubtitle;
    }

    /**
     * Constructor for a heading.
     *
     * @param label Label of a heading that will be displayed.
     */
    public HeadingEntry(final String label) {
        // This constructor always makes an ONLINE_HEADING without a subtitle. A LOCAL_HEADING
        // needs the four-argument constructor.
        this(SearchEntry.Type.ONLINE_HEADING, label, null, false);
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public boolean shouldShowSubtitle() {
        return mShowSubtitle;
    }

    /**
     * Headings are never selectable.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }
}

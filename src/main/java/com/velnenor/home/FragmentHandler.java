package com.velnenor.home;

/**
 * The host of the home fragment, for what reaches beyond the fragment's own views.
 */
public interface FragmentHandler {

    /**
     * @param show true to show the status bar, false to hide it.
     */
    void showStatusBar(boolean show);
}

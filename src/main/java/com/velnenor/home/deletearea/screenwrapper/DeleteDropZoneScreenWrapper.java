package com.velnenor.home.deletearea.screenwrapper;

/**
 * The delete drop zone as the home screen sees it.
 */
public interface DeleteDropZoneScreenWrapper {

    boolean isVisible();

    void hide();

    /**
     * @param showCancel true to offer cancelling instead of removing.
     */
    void show(boolean showCancel);

    void layout();

    void updateConfiguration();
}

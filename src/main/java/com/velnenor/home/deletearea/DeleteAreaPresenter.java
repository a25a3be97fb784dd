package com.velnenor.home.deletearea;

import com.velnenor.home.DialogHandler;

/**
 * Presenter of the delete area: joins the drop zone view with the home screen's dialogs.
 */
public class DeleteAreaPresenter {

    private final DeleteDropZoneView mView;

    private final DialogHandler mDialogHandler;

    public DeleteAreaPresenter(DeleteDropZoneView view, DialogHandler dialogHandler) {
        mView = view;
        mDialogHandler = dialogHandler;
    }
}

package com.velnenor.home;

/**
 * The part of the home screen that shows and hides its dialogs.
 */
public interface DialogHandler {
}

package com.velnenor.home;

/**
 * Names the home screen's dialogs.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A dialog action, with the tag of its fragment and the code its answer comes back with.
     * The codes are positive, so none is a DialogInterface button value.
     */
    public enum Action {
        CONFIRMATION_DIALOG("confirmation_dialog", 1),
        SET_HOME_STYLE("set_home_style_dialog", 2);

        private final String mTag;

        private final int mActionCode;

        Action(String tag, int actionCode) {
            mTag = tag;
            mActionCode = actionCode;
        }

        public String getTag() {
            return mTag;
        }

        public int getActionCode() {
            return mActionCode;
        }
    }
}

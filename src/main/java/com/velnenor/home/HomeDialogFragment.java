package com.velnenor.home;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog fragment that reports its life and its answer to a listener: the one set with
 * {@link #setEventListener}, else its target fragment, else its activity, whichever implements
 * {@link HomeDialogFragmentEventListener}.
 */
public class HomeDialogFragment extends DialogFragment {

    /**
     * Hears a dialog fragment's creation, destruction and answer.
     */
    public interface HomeDialogFragmentEventListener {
        void onDialogFragmentCreated(HomeDialogFragment fragment);

        void onDialogFragmentDestroyed(HomeDialogFragment fragment);

        void onDialogButtonClicked(int whichButton, Bundle args);
    }

    private HomeDialogFragmentEventListener mEventListener;

    public void setEventListener(HomeDialogFragmentEventListener listener) {
        mEventListener = listener;
    }

    private HomeDialogFragmentEventListener getEventListener() {
        if (mEventListener != null) {
            return mEventListener;
        }
        if (getTargetFragment() instanceof HomeDialogFragmentEventListener) {
            return (HomeDialogFragmentEventListener) getTargetFragment();
        }
        if (getActivity() instanceof HomeDialogFragmentEventListener) {
            return (HomeDialogFragmentEventListener) getActivity();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeDialogFragmentEventListener listener = getEventListener();
        if (listener != null) {
            listener.onDialogFragmentCreated(this);
        }
    }

    @Override
    public void onDestroy() {
        HomeDialogFragmentEventListener listener = getEventListener();
        if (listener != null) {
            listener.onDialogFragmentDestroyed(this);
        }
        super.onDestroy();
    }

    /**
     * Hands a button press, or another answer, to the listener.
     *
     * @param which the button or action code
     * @param args what the answer carries
     */
    public void notifyDialogButtonClicked(int which, Bundle args) {
        HomeDialogFragmentEventListener listener = getEventListener();
        if (listener != null) {
            listener.onDialogButtonClicked(which, args);
        }
    }
}

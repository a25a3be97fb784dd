package com.velnenor.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.components.Scene;
import com.velnenor.home.deletearea.screenwrapper.DeleteDropZoneScreenWrapper;
import com.velnenor.home.deletearea.screenwrapper.DeleteDropZoneWrapper;

/**
 * The home screen's fragment. It holds the scene of the desktop, sized by its view, with the
 * delete drop zone in it. The fragment that is started is the active one.
 */
public class HomeFragment extends Fragment {

    private static HomeFragment sActiveInstance;

    private Scene mScene;

    private Component mContainer;

    private DeleteDropZoneWrapper mDeleteDropZone;

    /**
     * @return the started home fragment, or null when there is none.
     */
    public static HomeFragment getActiveInstance() {
        return sActiveInstance;
    }

    /**
     * @return the activity of the active home fragment, or null when there is none.
     */
    public static Activity getActiveActivity() {
        HomeFragment fragment = sActiveInstance;
        return fragment == null ? null : fragment.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    onSizeChanged(right - left, bottom - top);
                }
            }
        });
        return view;
    }

    private void onSizeChanged(int width, int height) {
        if (mScene == null) {
            FragmentHandler host = (FragmentHandler) getActivity();
            mScene = new Scene(getActivity());
            mScene.setSize(width, height);
            mContainer = new Component(mScene);
            mContainer.setSize(width, height);
            mDeleteDropZone = new DeleteDropZoneWrapper(mScene, mContainer,
                    (DialogHandler) host, host);
        } else {
            mScene.setSize(width, height);
            mContainer.setSize(width, height);
        }
        mDeleteDropZone.updateConfiguration();
        mDeleteDropZone.layout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDeleteDropZone != null) {
            mDeleteDropZone.updateConfiguration();
            mDeleteDropZone.layout();
        }
    }

    /**
     * @return the delete drop zone that a drag on the desktop shows, or null before the view
     *         has a size.
     */
    public DeleteDropZoneScreenWrapper getDeleteDropZone() {
        return mDeleteDropZone;
    }

    /**
     * @return the scene's container component, or null before the view has a size.
     */
    public Component getContainer() {
        return mContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        sActiveInstance = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sActiveInstance == this) {
            sActiveInstance = null;
        }
    }
}

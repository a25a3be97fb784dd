package com.velnenor.home.deletearea.screenwrapper;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.components.Scene;
import com.velnenor.flix.components.util.ComponentAnimation;
import com.velnenor.flix.components.util.Layouter;
import com.velnenor.home.DialogHandler;
import com.velnenor.home.FragmentHandler;
import com.velnenor.home.deletearea.DeleteAreaPresenter;
import com.velnenor.home.deletearea.DeleteDropZoneView;
import com.velnenor.home.util.LayoutUtils;

/**
 * Wraps a delete drop zone view placed in a container component.
 */
public class DeleteDropZoneWrapper implements DeleteDropZoneScreenWrapper {

    private final DeleteDropZoneView mDeleteDropZoneView;

    private final Scene mScene;

    private final Component mContainer;

    private final ComponentAnimation mDeleteAreaAnimation;

    private final FragmentHandler mFragmentHandler;

    private boolean mIsDeleteAreaVisible = false;

    /**
     *
     * @param scene The component scene.
     * @param container The {@code Component} that this wrapper is wrapping.
     * @param dialogHandler The component that handles showing and hiding dialogs.
     * @param fragmentHandler Fragment handler.
     */
    public DeleteDropZoneWrapper(Scene scene, Component container, DialogHandler dialogHandler,
            FragmentHandler fragmentHandler) {
        mScene = scene;
        mDeleteDropZoneView = new DeleteDropZoneView(scene);
        mDeleteDropZoneView.setCameraProjection(2);
        container.addChild(mDeleteDropZoneView);
        mContainer = container;
        mFragmentHandler = fragmentHandler;

        // The view starts hidden. The flag below tracks the requested state, not the animation's
        // progress.
        mDeleteDropZoneView.setVisible(false);
        // One animation is reused for both showing and hiding.
        mDeleteAreaAnimation = new ComponentAnimation(mDeleteDropZoneView);

        new DeleteAreaPresenter(mDeleteDropZoneView, dialogHandler);
    }

    /**
     * @return True if the delete dropzone view is visible.
     */
    @Override
    public boolean isVisible() {
        // This turns false as soon as hide() is called, even while the hide animation is still
        // running.
        return mIsDeleteAreaVisible;
    }

    /**
     * Hides the delete dropzone view.
     */
    @Override
    public void hide() {
        // Repeated calls are no-ops. Removing the running task stops a half-finished show before
        // it is reconfigured.
        if (mIsDeleteAreaVisible) {
            mIsDeleteAreaVisible = false;
            mScene.removeTask(mDeleteAreaAnimation);
            layout();
            mDeleteDropZoneView.hide(mDeleteAreaAnimation);
        }
    }

    /**
     * Shows the delete dropzone view.
     */
    @Override
    public void show(boolean showCancel) {
        if (!mIsDeleteAreaVisible) {
            mIsDeleteAreaVisible = true;
            mScene.removeTask(mDeleteAreaAnimation);
            // Layout must come first, because show() takes the start and end y from the view's
            // current position.
            layout();
            mDeleteDropZoneView.show(mDeleteAreaAnimation, showCancel);
            // The status bar is hidden only in portrait; hide() does not restore it.
            if (!LayoutUtils.useLandscapeLayout(mScene)) {
                mFragmentHandler.showStatusBar(false);
            }
        }
    }

    @Override
    public void layout() {
        if (LayoutUtils.useLandscapeLayout(mScene)) {
            // Landscape pins the view's top-left to the container's top-left. Portrait centers it
            // horizontally at the top.
            Layouter.place(mDeleteDropZoneView, 0, 0.0f, mContainer, 0.0f, 0.0f, 2);
        } else {
            Layouter.place(mDeleteDropZoneView, 0.5f, 0.0f, mContainer, 0.5f, 0.0f);
        }
    }

    @Override
    public void updateConfiguration() {
        mDeleteDropZoneView.updateConfiguration();
    }
}

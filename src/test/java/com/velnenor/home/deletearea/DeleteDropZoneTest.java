/*
 * Drives the home screen's delete drop zone under Robolectric. The tests cover its slide-in and
 * slide-out animation, its icon, label and layout in portrait, landscape and right-to-left, its
 * tint on enter and exit, and the fade of an item dropped on it. Each test starts a fresh
 * HomeActivity, takes the zone's wrapper from the active HomeFragment and the zone view from the
 * fragment's container. It then advances the main looper's clock by fixed times, so animations can
 * be sampled midway and at their end.
 */
package com.velnenor.home.deletearea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.WindowManager;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.components.Image;
import com.velnenor.flix.components.Label;
import com.velnenor.flix.components.Scene;
import com.velnenor.flix.util.Animation;
import com.velnenor.home.HomeActivity;
import com.velnenor.home.HomeFragment;
import com.velnenor.home.deletearea.screenwrapper.DeleteDropZoneScreenWrapper;
import com.xperiaconcept.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteDropZoneTest {

    private HomeActivity mActivity;

    private DeleteDropZoneScreenWrapper mWrapper;

    private DeleteDropZoneView mView;

    private Component mContent;

    private Image mIcon;

    private Label mLabel;

    private final List<String> mEvents = new ArrayList<>();

    private final Animation.Listener mListener = new Animation.Listener() {
        @Override
        public void onStart(Animation animation) {
            mEvents.add("start");
        }

        @Override
        public void onFinish(Animation animation) {
            mEvents.add("finish");
        }
    };

    @Before
    public void startHome() {
        mActivity = Robolectric.setupActivity(HomeActivity.class);
        HomeFragment fragment = HomeFragment.getActiveInstance();
        mWrapper = fragment.getDeleteDropZone();
        // The last child with the drop zone container id is taken; if none matches, mView stays
        // null and the lines below fail.
        for (Component child : fragment.getContainer().getChildren()) {
            if (child.getId() == R.id.delete_dropzone_container) {
                mView = (DeleteDropZoneView) child;
            }
        }
        // Relies on child order: the third child of the zone holds the content, whose first child
        // is the icon and whose second is the label.
        mContent = mView.getChildren().get(2);
        mIcon = (Image) mContent.getChildren().get(0);
        mLabel = (Label) mContent.getChildren().get(1);
    }

    /**
     * Advances the main looper's clock, running every task and animation frame that falls due
     * within that span.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int px(int dimen) {
        return mActivity.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * A scaled bitmap is traced back to the bitmap it was made from, so the drawable resource id
     * can still be read; an unscaled one is read directly.
     */
    private static int iconResource(Bitmap icon) {
        Bitmap source = shadowOf(icon).getCreatedFromBitmap();
        return shadowOf(source == null ? icon : source).getCreatedFromResId();
    }

    /**
     * Status bar hiding is read from the window's fullscreen flag.
     */
    private boolean statusBarHidden() {
        return (mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void showSlidesTheZoneDownToTheTopOfTheContainer() {
        assertFalse(mView.isVisible());
        mWrapper.show(false);
        assertTrue(mWrapper.isVisible());
        assertTrue(statusBarHidden());
        float height = mView.getHeight();
        assertEquals(px(R.dimen.delete_dropzone_horizontal_height), height, 0.5f);

        // At 260 ms the slide has begun: the view is visible but still partly above the container,
        // with y between minus its height and zero. By 660 ms it rests at zero.
        runFor(260);
        assertTrue(mView.isVisible());
        assertTrue(mView.getY() < 0 && mView.getY() > -height);
        runFor(400);
        assertEquals(0f, mView.getY(), 0.01f);
        assertEquals(R.drawable.home_remove, iconResource(mIcon.getBitmap()));
        assertEquals("Remove", mLabel.getText());
        assertTrue(mLabel.isVisible());
    }

    @Test
    public void showWithCancelUsesTheCancelIconAndLabel() {
        mWrapper.show(true);
        runFor(600);
        assertEquals(R.drawable.home_cancel, iconResource(mIcon.getBitmap()));
        assertEquals("Cancel", mLabel.getText());
    }

    @Test
    public void portraitZoneSpansTheSceneWithCenteredContent() {
        mWrapper.show(false);
        runFor(600);
        float sceneWidth = HomeFragment.getActiveInstance().getContainer().getWidth();
        assertEquals(sceneWidth, mView.getWidth(), 0.5f);
        // The icon is scaled down to its maximum height, and the label stands to its right.
        assertEquals(px(R.dimen.delete_dropzone_icon_max_height), mIcon.getBitmap().getHeight());
        assertEquals(mIcon.getWorldX() + mIcon.getWidth(), mLabel.getWorldX(), 0.01f);
        // The content block is centred horizontally in the scene, and its vertical centre sits at
        // 60 percent of the zone's height.
        assertEquals(sceneWidth / 2, mContent.getWorldX() + mContent.getWidth() / 2, 0.5f);
        assertEquals(mView.getHeight() * 0.6f, mContent.getY() + mContent.getHeight() / 2, 0.5f);
        Component dropZone = mView.getDropZone();
        // The drop target spans the zone's full width.
        assertEquals(mView.getWidth(), dropZone.getWidth(), 0.01f);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeZoneIsAFixedStripAtTheTopLeftWithoutLabel() {
        mWrapper.show(false);
        runFor(600);
        // In landscape the status bar stays visible, the zone has fixed dimensions at the scene
        // origin, and the content shrinks to the icon alone.
        assertFalse(statusBarHidden());
        assertEquals(px(R.dimen.delete_dropzone_vertical_width), mView.getWidth(), 0.5f);
        assertEquals(px(R.dimen.delete_dropzone_vertical_height), mView.getHeight(), 0.5f);
        assertEquals(0f, mView.getWorldX(), 0.01f);
        assertEquals(0f, mView.getWorldY(), 0.01f);
        assertFalse(mLabel.isVisible());
        assertEquals(mIcon.getWidth(), mContent.getWidth(), 0.01f);
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftMirrorsTheContent() {
        mWrapper.show(false);
        runFor(600);
        // The order is mirrored: the label ends exactly where the icon begins.
        assertEquals(mLabel.getWorldX() + mLabel.getWidth(), mIcon.getWorldX(), 0.01f);
    }

    @Test
    public void hideEndsInvisibleAndIsNotVisibleAtOnce() {
        mWrapper.show(false);
        runFor(600);
        mWrapper.hide();
        // hide() clears the wrapper's visibility at once while the view stays visible for the exit
        // animation. Within 300 ms that animation leaves the view hidden one full height above the
        // top, with transparent content.
        assertFalse(mWrapper.isVisible());
        assertTrue(mView.isVisible());
        runFor(300);
        assertFalse(mView.isVisible());
        assertEquals(-mView.getHeight(), mView.getY(), 0.01f);
        assertEquals(0f, mContent.getAlpha(), 0.01f);
    }

    @Test
    public void enterTintsAndExitClearsAndCallsTheListener() {
        mView.enter();
        // enter() puts the view's own colour filter object on both the icon and label paints.
        // exit() removes it and delivers the listener's start and finish in order before it
        // returns, since no looper time passes in between.
        assertSame(mView.getColorFilter(), mIcon.getPaint().getColorFilter());
        assertSame(mView.getColorFilter(), mLabel.getPaint().getColorFilter());
        mView.exit(mListener);
        assertNull(mIcon.getPaint().getColorFilter());
        assertNull(mLabel.getPaint().getColorFilter());
        assertEquals(List.of("start", "finish"), mEvents);
    }

    @Test
    public void dropItemFadesAndShrinksTheIcon() {
        Image dragged = new Image(new Scene(mActivity));
        dragged.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        mView.dropItem(dragged, mListener);
        // At 150 ms the drop animation has started but not finished. By 350 ms it has finished,
        // leaving the item fully transparent and at a quarter of its size.
        runFor(150);
        assertEquals(List.of("start"), mEvents);
        runFor(200);
        assertEquals(List.of("start", "finish"), mEvents);
        assertEquals(0f, dragged.getAlpha(), 0.01f);
        assertEquals(0.25f, dragged.getScaling(), 0.01f);

        mEvents.clear();
        // An Image with no bitmap gets no animation at all, so the listener hears neither start
        // nor finish.
        mView.dropItem(new Image(new Scene(mActivity)), mListener);
        runFor(400);
        assertTrue(mEvents.isEmpty());
    }
}

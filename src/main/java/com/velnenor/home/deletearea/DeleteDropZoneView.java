/*
 * Builds and drives the drop zone shown while an item is being removed: a nine-patch background,
 * plus a content group holding an icon and a label, with the base class's detection component
 * sized to match. updateConfiguration picks dimensions by orientation, then refreshes the icon,
 * the label and the layout in that order, because layout measures the icon and label. show and
 * hide configure and schedule a caller-owned ComponentAnimation that slides the view by its own
 * height. enter and exit tint or clear the icon and label paints with one lazily created filter,
 * and dropItem shrinks and fades out a dropped icon.
 */
package com.velnenor.home.deletearea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.components.Image;
import com.velnenor.flix.components.Label;
import com.velnenor.flix.components.NinePatchImage;
import com.velnenor.flix.components.Scene;
import com.velnenor.flix.components.util.ComponentAnimation;
import com.velnenor.flix.components.util.Layouter;
import com.velnenor.flix.util.Animation;
import com.velnenor.home.HomeApplication;
import com.velnenor.home.bitmap.IconUtilities;
import com.velnenor.home.presenter.HomeAnimationUtils;
import com.velnenor.home.resources.ResourceManager;
import com.velnenor.home.util.LayoutUtils;
import com.xperiaconcept.home.R;

/**
 * View for the drop zone used in the delete area process.
 */
public class DeleteDropZoneView extends DeleteDropZoneViewBase {

    private static final Interpolator SHOW_ANIM_INTERPOLATOR = HomeAnimationUtils.getDecelerateInterpolator();

    private static final Interpolator HIDE_ANIM_INTERPOLATOR = HomeAnimationUtils.getAccelerateInterpolator();

    /**
     * Used by createFadeOutToPointAnimation; a factor of 1.5 makes the ease-out stronger than the
     * default of 1.0.
     */
    public static final Interpolator REMOVE_ANIMATION_INTERPOLATOR = new DecelerateInterpolator(1.5f);

    private final Component mContent;

    private final Image mDeleteIcon;

    private final Label mRemoveLabel;

    private final NinePatchImage mBackground;

    /**
     * Pixel limit on the icon bitmap's height; updateDeleteIcon scales down taller bitmaps.
     */
    private final int mDeleteIconMaxHeight;

    private ColorFilter mColorFilter;

    /**
     * Set by updateConfiguration and read by updateBackgroundIcon and layout, together with the
     * height below.
     */
    private float mDeleteDropZoneWidth;

    private float mDeleteDropZoneHeight;

    private final int mIconTextMargin;

    /**
     * When true, the cancel icon and text replace the remove ones; only show changes it.
     */
    private boolean mShowCancel = false;

    private boolean mUseLayoutDirectionRtl = false;

    /**
     * Constructor.
     *
     * @param scene The scene the view belongs to.
     */
    public DeleteDropZoneView(Scene scene) {
        super(scene);
        Context context = scene.getContext();
        ResourceManager resMan = HomeApplication.getResourceManager(context);
        mUseLayoutDirectionRtl = LayoutUtils.useRtlLayoutDirection(scene);

        TypedValue iconPaddingFactorValue = new TypedValue();
        resMan.getValue(R.raw.delete_dropzone_horizontal_delete_icon_padding_factor,
                iconPaddingFactorValue, true);
        mDeleteIconMaxHeight = resMan.getDimensionPixelSize(R.dimen.delete_dropzone_icon_max_height);
        mIconTextMargin = resMan.getDimensionPixelSize(R.dimen.delete_dropzone_icon_text_margin);

        mDeleteIcon = new Image(scene);
        mBackground = new NinePatchImage(scene, R.drawable.home_desktop_remove_dropzone_top);

        mRemoveLabel = new Label(scene);
        mRemoveLabel.setTextSizeDimen(R.dimen.delete_dropzone_text_size);
        int textColor = resMan.getColor(R.color.delete_dropzone_text_color);
        int textShadowColor = resMan.getColor(R.color.delete_dropzone_text_shadow_color);
        mRemoveLabel.setTextColor(textColor);
        // A zero shadow colour means no shadow is applied.
        if (textShadowColor != 0) {
            // The unsigned shift extracts the alpha byte, so 0x80000000 gives 128/255, about 0.5.
            // The masked value passed next holds only the RGB bits.
            float shadowAlpha = (textShadowColor >>> 24) / 255f;
            mRemoveLabel.setTextShadow(2f, 1f, 1f, shadowAlpha, textShadowColor & 0xFFFFFF);
        }

        mContent = new Component(scene);
        mContent.addChild(mDeleteIcon);
        mContent.addChild(mRemoveLabel);

        addChild(mBackground);
        addChild(mContent);
    }

    @Override
    public void onAddedTo(Component parent) {
        // The sizes depend on the scene, so they are computed once the view is attached rather
        // than in the constructor.
        updateConfiguration();
    }

    @Override
    public void updateConfiguration() {
        Context context = mScene.getContext();
        Resources res = context.getResources();
        boolean isVertical = LayoutUtils.useLandscapeLayout(mScene);

        if (isVertical) {
            mDeleteDropZoneWidth = res.getDimensionPixelSize(R.dimen.delete_dropzone_vertical_width);
            mDeleteDropZoneHeight = res.getDimensionPixelSize(R.dimen.delete_dropzone_vertical_height);
        } else {
            // In this orientation the bar spans the full scene width, and only the height comes
            // from resources.
            mDeleteDropZoneWidth = mScene.getWidth();
            mDeleteDropZoneHeight = res.getDimensionPixelSize(R.dimen.delete_dropzone_horizontal_height);
        }

        // The order matters: layout sizes the content from the icon bitmap and the label text set
        // just before.
        updateBackgroundIcon();
        updateDeleteIcon();
        updateLabels(isVertical);
        layout(isVertical);
    }

    private void updateBackgroundIcon() {
        mBackground.setNinePatchBitmap(R.drawable.home_desktop_remove_dropzone_top);
        // Stretches the nine-patch to the drop zone size chosen above.
        mBackground.setContentSize(mDeleteDropZoneWidth, mDeleteDropZoneHeight);
        mBackground.setVisible(true);
    }

    private void updateDeleteIcon() {
        Context context = mScene.getContext();
        ResourceManager resourceManager = HomeApplication.getResourceManager(context);
        Bitmap deleteIcon = resourceManager.getBitmap(mShowCancel ? R.drawable.home_cancel : R.drawable.home_remove);

        // Only taller bitmaps are replaced; the original width and the maximum height are passed
        // to the scaler.
        if (deleteIcon.getHeight() > mDeleteIconMaxHeight) {
            deleteIcon = IconUtilities.createSmallerBitmap(deleteIcon, deleteIcon.getWidth(), mDeleteIconMaxHeight);
        }

        mDeleteIcon.setBitmap(deleteIcon);
        // Right padding creates the gap before the label, which layout places against the icon's
        // right edge.
        mDeleteIcon.setPadding(0, 0, mIconTextMargin, 0);
    }

    private void updateLabels(boolean isVertical) {
        if (isVertical) {
            mRemoveLabel.setVisible(false);
        } else {
            mRemoveLabel.setVisible(true);
            int textId = mShowCancel ? R.string.home_delete_area_dropzone_cancel_txt
                    : R.string.home_trashcan_dropzone_txt;
            mRemoveLabel.setText(mScene.getContext().getResources(), textId);
        }
    }

    private void layout(boolean isVertical) {
        if (isVertical) {
            // The label is hidden in this orientation, so the content wraps only the icon.
            Layouter.envelop(mContent, mDeleteIcon);
        } else {
            // Anchors the label's left-centre (0, 0.5) to the icon's right-centre (1, 0.5), and
            // the content is then sized to enclose both.
            Layouter.place(mRemoveLabel, 0, 0.5f, mDeleteIcon, 1, 0.5f);
            Layouter.envelopDescendants(mContent);
        }

        // Place content
        Layouter.place(mContent, 0.5f, 0.5f, this, 0.5f, 0.5f + getContentVerticalOffset());

        // Size the drop zone and center it on the background
        mDropZone.setSize(mDeleteDropZoneWidth, mDeleteDropZoneHeight);
        // The hit area matches the background's size and shares its centre. The envelop call then
        // resizes this view around all its children.
        Layouter.place(mDropZone, 0.5f, 0.5f, mBackground, 0.5f, 0.5f);
        Layouter.envelopDescendants(this);

        if (mUseLayoutDirectionRtl) {
            // For right-to-left layouts the finished arrangement is mirrored.
            mirrorLayout();
        }
    }

    /**
     * Read from resources on every layout. The value is added to the 0.5 vertical anchor, so 0.1
     * would centre the content at 60% of the view's height.
     */
    private float getContentVerticalOffset() {
        Context context = mScene.getContext();
        ResourceManager resMan = HomeApplication.getResourceManager(context);
        TypedValue tv = new TypedValue();
        resMan.getValue(R.raw.delete_dropzone_content_vertical_offset, tv, true);
        return tv.getFloat();
    }

    public void enter() {
        // Both paints share the single filter returned by getColorFilter.
        mRemoveLabel.getPaint().setColorFilter(getColorFilter());
        mDeleteIcon.getPaint().setColorFilter(getColorFilter());
    }

    /**
     * There is no exit animation, so the listener receives onStart and onFinish at once, with a
     * null argument.
     */
    public void exit(Animation.Listener listener) {
        mRemoveLabel.getPaint().setColorFilter(null);
        mDeleteIcon.getPaint().setColorFilter(null);

        if (listener != null) {
            listener.onStart(null);
            listener.onFinish(null);
        }
    }

    public void dropItem(Image iconImage, Animation.Listener listener) {
        Bitmap bitmap = iconImage.getBitmap();
        // If the icon has no bitmap, no animation runs and the listener is never called.
        if (bitmap != null) {
            Animation removeAnimation = createFadeOutToPointAnimation(iconImage, getWorldX(), getWorldY());
            if (listener != null) {
                removeAnimation.addListener(listener);
            }
            mScene.addTask(removeAnimation);
        }
    }

    private ComponentAnimation createFadeOutToPointAnimation(Image iconImage, float worldX, float worldY) {
        ComponentAnimation removeAnimation = new ComponentAnimation(iconImage);
        // Over 300 ms the icon and its descendants fade to fully transparent while shrinking to a
        // quarter of their size.
        removeAnimation.setDuration(300);
        removeAnimation.setInterpolator(REMOVE_ANIMATION_INTERPOLATOR);
        removeAnimation.setDescendantAlpha(1.0f, 0.0f);
        removeAnimation.setAlpha(1.0f, 0.0f);
        removeAnimation.setScaling(1.0f, 0.25f);
        return removeAnimation;
    }

    public void show(ComponentAnimation anim, boolean showCancel) {
        // Must be stored before updateDeleteIcon and updateLabels, which read it to choose cancel
        // or remove resources.
        mShowCancel = showCancel;
        boolean isVertical = LayoutUtils.useLandscapeLayout(mScene);
        updateDeleteIcon();
        updateLabels(isVertical);
        layout(isVertical);

        // The same animation object is reused for show and hide, so reset clears the previous
        // settings first.
        anim.reset();
        anim.setDelay(250);
        anim.setDuration(300);
        anim.setDescendantAlpha(1f, 1f);
        Component component = anim.getComponent();
        // Slides the view down from one full height above its current y to that y, after a 250 ms
        // delay.
        anim.setY(component.getY() - component.getHeight(), component.getY());
        anim.setInterpolator(SHOW_ANIM_INTERPOLATOR);
        anim.setVisibleOnStart(true);
        anim.setInvisibleOnEnd(false);
        mScene.addTask(anim);
    }

    public void hide(ComponentAnimation anim) {
        anim.reset();
        anim.setDelay(0);
        anim.setDuration(200);
        anim.setDescendantAlpha(1f, 0f);
        Component component = anim.getComponent();
        // Reverses the show motion: moves up by its own height in 200 ms while the descendants
        // fade, and ends invisible.
        anim.setY(component.getY(), component.getY() - component.getHeight());
        anim.setInterpolator(HIDE_ANIM_INTERPOLATOR);
        anim.setVisibleOnStart(true);
        anim.setInvisibleOnEnd(true);
        mScene.addTask(anim);
    }

    public ColorFilter getColorFilter() {
        if (mColorFilter == null) {
            // Each channel becomes c*mul/255 + add, with red as the multiplier and dark grey (0x44
            // per channel) as the addend. White therefore maps to red 255 (clamped), green 0x44
            // and blue 0x44, a red tint.
            mColorFilter = new LightingColorFilter(Color.RED, Color.DKGRAY);
        }

        return mColorFilter;
    }
}

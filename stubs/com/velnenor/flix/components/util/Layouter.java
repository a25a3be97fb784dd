/*
 * Stand-in for the flix engine's Layouter: places one component's anchor point on another's,
 * and sizes a component to envelop its children.
 */
package com.velnenor.flix.components.util;

import com.velnenor.flix.components.Component;

public final class Layouter {

    private Layouter() {
    }

    /**
     * Moves {@code component} so that its point (x, y), as fractions of its size, lies on the
     * point (refX, refY) of {@code reference}.
     */
    public static void place(Component component, float x, float y, Component reference,
            float refX, float refY) {
        float targetX = layoutX(reference) + refX * reference.getWidth() - x * component.getWidth();
        float targetY = layoutY(reference) + refY * reference.getHeight() - y * component.getHeight();
        Component parent = component.getParent();
        component.setPosition(targetX - (parent == null ? 0 : layoutX(parent)),
                targetY - (parent == null ? 0 : layoutY(parent)));
    }

    /**
     * As {@link #place(Component, float, float, Component, float, float)}, for the given camera
     * projection. Nothing is drawn here, so every projection places alike.
     */
    public static void place(Component component, float x, float y, Component reference,
            float refX, float refY, int cameraProjection) {
        place(component, x, y, reference, refX, refY);
    }

    /**
     * Sizes {@code component} to reach the far edges of {@code child}.
     */
    public static void envelop(Component component, Component child) {
        component.setSize(child.getX() + child.getWidth(), child.getY() + child.getHeight());
    }

    /**
     * Sizes {@code component} to reach the far edges of all its visible descendants.
     */
    public static void envelopDescendants(Component component) {
        float[] extent = new float[2];
        addExtent(component, 0, 0, extent);
        component.setSize(extent[0], extent[1]);
    }

    private static void addExtent(Component component, float x, float y, float[] extent) {
        for (Component child : component.getChildren()) {
            if (child.isVisible()) {
                float childX = x + child.getX();
                float childY = y + child.getY();
                extent[0] = Math.max(extent[0], childX + child.getWidth());
                extent[1] = Math.max(extent[1], childY + child.getHeight());
                addExtent(child, childX, childY, extent);
            }
        }
    }

    /** Position in the root's space before any mirroring. */
    private static float layoutX(Component component) {
        Component parent = component.getParent();
        return component.getX() + (parent == null ? 0 : layoutX(parent));
    }

    private static float layoutY(Component component) {
        Component parent = component.getParent();
        return component.getY() + (parent == null ? 0 : layoutY(parent));
    }
}

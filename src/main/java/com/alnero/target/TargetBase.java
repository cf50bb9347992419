/*
 * Describes one step of a tour: what to highlight, the title and optional description, and how the
 * overlay should look. The static factories return a plain target whose rectangle is fixed up
 * front, or ViewTarget and ToolbarTarget instances for a view or a toolbar menu item. The fluent
 * setters return this so calls can be chained. TargetView reads the package-private fields when it
 * draws and handles touches. TargetSequence calls prepareTarget and adds the overlay only from
 * inside the action it passes.
 */
package com.alnero.target;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * One step of a {@link TargetSequence}: the area to highlight, its text and how {@link TargetView} draws it.
 */
public class TargetBase {
    public final CharSequence title;
    public final CharSequence description;
    /** The area to highlight, in screen coordinates. */
    public Rect targetRect;
    /** What the target circle shows unless the target is transparent. */
    public Drawable targetDrawable;

    /**
     * Defaults to 0 when id(int) is never called. It is only stored and read back through id(),
     * never used for lookup here.
     */
    int id;
    /**
     * TargetView reads these style fields in its constructor. Changing one after that target's
     * overlay has been added has no effect on the overlay already shown.
     */
    boolean tintTarget = true;
    boolean drawShadow;
    /** In dp. */
    int targetRadius = 44;
    boolean transparentTarget;
    /** A colour resource. */
    int outerCircleColor = android.R.color.holo_blue_dark;
    boolean cancelable = true;

    TargetBase(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Passes a null description; TargetView then lays out and draws the title only.
     */
    public static TargetBase forView(View view, CharSequence title) {
        return forView(view, title, null);
    }

    public static TargetBase forView(View view, CharSequence title, CharSequence description) {
        return new ViewTarget(view, title, description);
    }

    /** The bounds are used as given, in screen coordinates. */
    public static TargetBase forBounds(Rect bounds, CharSequence title, CharSequence description) {
        // The Rect reference is stored as is, so later changes to the same Rect object move the
        // highlighted area.
        TargetBase target = new TargetBase(title, description);
        target.targetRect = bounds;
        return target;
    }

    public static TargetBase forToolbarMenuItem(Toolbar toolbar, int itemId, CharSequence title, CharSequence description) {
        return new ToolbarTarget(toolbar, itemId, title, description);
    }

    /**
     * Runs the action once targetRect is known. Here it is known already, so the action runs at once.
     */
    public void prepareTarget(Runnable action) {
        // Runs synchronously on the caller's thread, so TargetSequence adds the overlay before
        // showNext returns.
        action.run();
    }

    public TargetBase id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }

    /** Whether the target drawable is tinted with the outer circle colour. */
    public TargetBase tintTarget(boolean tint) {
        tintTarget = tint;
        return this;
    }

    public TargetBase drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    /**
     * In dp, like the field it sets.
     */
    public TargetBase targetRadius(int radius) {
        targetRadius = radius;
        return this;
    }

    /** Whether the target circle is see-through instead of showing the target drawable. */
    public TargetBase transparentTarget(boolean transparent) {
        transparentTarget = transparent;
        return this;
    }

    /**
     * Expects a colour resource id such as android.R.color.holo_blue_dark, not a packed colour.
     */
    public TargetBase outerCircleColor(int color) {
        outerCircleColor = color;
        return this;
    }

    /** Whether a tap outside the target circle cancels the sequence. */
    public TargetBase cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}

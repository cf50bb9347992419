/*
 * Draws a full-window overlay for one target and turns a tap into a sequence event. Each draw
 * converts the target's screen rectangle into view coordinates and lays out the title and
 * description. It places the text above or below the target, fits an outer circle around the text
 * and the target, then paints the dim layer, outer circle, target circle, drawable and text. A
 * touch-down inside the target circle removes the view and advances the sequence. A touch-down
 * outside removes the view and cancels, but only if the target is cancelable. Every touch event is
 * consumed.
 */
package com.alnero.target;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;

/**
 * The overlay for one target of a {@link TargetSequence}: it dims the screen, draws the outer circle
 * with the title and description, and the target circle around the target.
 */
class TargetView extends View {
    private final TargetSequence sequence;
    private final TargetBase target;
    /**
     * Pixels per dp; every dp size below is multiplied by it.
     */
    private final float density;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by locateTarget so each draw and each touch avoids allocating an array.
     */
    private final int[] location = new int[2];
    // The target circle in this view's coordinates, set by locateTarget.
    private float centerX, centerY, radius;

    TargetView(Context context, TargetSequence sequence, TargetBase target) {
        super(context);
        this.sequence = sequence;
        this.target = target;
        density = getResources().getDisplayMetrics().density;
        // The shadow and the cleared target circle need a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Turns the colour resource into ARGB once. The tint below reuses this resolved value.
        outerPaint.setColor(ContextCompat.getColor(context, target.outerCircleColor));
        // Blur of 8 dp, shifted 2 dp down, in half-transparent black. This relies on the software
        // layer set above.
        if (target.drawShadow) outerPaint.setShadowLayer(8 * density, 0, 2 * density, 0x80000000);
        if (target.transparentTarget) {
            // Clearing the circle lets the real view show through.
            targetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // An opaque white disc; the target drawable is drawn on top of it.
            targetPaint.setColor(Color.WHITE);
        }
        // setColorFilter changes the target's own Drawable object, so the tint stays on it after
        // this overlay is removed.
        if (target.tintTarget && target.targetDrawable != null) {
            target.targetDrawable.setColorFilter(outerPaint.getColor(), PorterDuff.Mode.SRC_ATOP);
        }
        titlePaint.setColor(Color.WHITE);
        titlePaint.setFakeBoldText(true);
        // Title 20sp and bold, description 16sp. Both are scaled by the user's font size through
        // applyDimension.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        // White at alpha 0xDD, slightly dimmer than the title.
        descriptionPaint.setColor(0xDDFFFFFF);
        descriptionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Sets centerX, centerY and radius. It runs before each draw and each touch so the circle
     * follows the view if it has moved.
     */
    private void locateTarget() {
        // targetRect is in screen coordinates, so this view's own screen location is taken off.
        getLocationOnScreen(location);
        // Example: a rect centred at screen (540, 300), with this view at screen (0, 72), gives
        // centerX 540 and centerY 228.
        centerX = target.targetRect.exactCenterX() - location[0];
        centerY = target.targetRect.exactCenterY() - location[1];
        // At density 2.75 the default 44 dp becomes 121 px.
        radius = target.targetRadius * density;
    }

    /**
     * Everything is laid out again on each call, so text and circle positions always match the
     * current size and target position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        locateTarget();
        // 40 dp serves as the side inset, the gap from the target (half of it) and the
        // title-to-description gap (a quarter of it).
        float margin = 40 * density;
        // Example: width 1080 px at density 2.75 gives a margin of 110 px, so the text wraps at
        // 860 px.
        int textWidth = (int) (getWidth() - 2 * margin);
        // Wraps the title to textWidth with no extra line spacing and no font padding, so
        // getHeight is the plain line stack.
        StaticLayout title = new StaticLayout(target.title, titlePaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        StaticLayout description = target.description == null ? null : new StaticLayout(target.description,
                descriptionPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // The quarter-margin gap is added only when there is a description, matching the translate
        // below.
        float textHeight = title.getHeight() + (description == null ? 0 : margin / 4 + description.getHeight());
        // The text goes below a target in the upper half of the screen, above it otherwise.
        float textTop = centerY < getHeight() / 2f
                ? centerY + radius + margin / 2
                : centerY - radius - margin / 2 - textHeight;

        // The outer circle holds both the text and the target circle.
        RectF outer = new RectF(margin, textTop, margin + textWidth, textTop + textHeight);
        // Grows the text box to include the target circle's bounding square, so the outer circle
        // always covers both.
        outer.union(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Half the diagonal reaches the box corners, and margin/2 adds padding. Example: an 860 by
        // 400 box gives about 474 + 55 = 529 px.
        float outerRadius = (float) Math.hypot(outer.width(), outer.height()) / 2 + margin / 2;

        // Black at alpha 0x99 (about 60 percent) over the whole window.
        canvas.drawColor(0x99000000);
        canvas.drawCircle(outer.centerX(), outer.centerY(), outerRadius, outerPaint);
        // With the CLEAR mode this erases the dim layer and outer circle inside the circle, so the
        // real view shows through.
        canvas.drawCircle(centerX, centerY, radius, targetPaint);
        // Skipped for transparent targets, whose circle is an empty hole.
        if (!target.transparentTarget && target.targetDrawable != null) {
            Rect bounds = target.targetDrawable.getBounds();
            canvas.save();
            // Centres the drawable's existing bounds on the circle; the drawable is not resized to
            // the radius.
            canvas.translate(centerX - bounds.exactCenterX(), centerY - bounds.exactCenterY());
            target.targetDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        // Text draws from the left margin at textTop; restore undoes both translations.
        canvas.translate(margin, textTop);
        title.draw(canvas);
        if (description != null) {
            // Moves down by the title height plus the same gap counted in textHeight.
            canvas.translate(0, title.getHeight() + margin / 4);
            description.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Only ACTION_DOWN is examined; moves and lifts fall through to the final return.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is decided when the finger goes down. All touches are kept from the views below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recomputed here because a touch may arrive before a draw has placed the circle.
            locateTarget();
            // The test is a true circle, so corners of the target's square just outside the radius
            // count as outside.
            if (Math.hypot(event.getX() - centerX, event.getY() - centerY) <= radius) {
                // The view is removed before the sequence is notified, so the next overlay is
                // added after this one is gone.
                ViewUtils.removeViewSafely((ViewManager) getParent(), this);
                sequence.onTargetClicked(target);
            } else if (target.cancelable) {
                ViewUtils.removeViewSafely((ViewManager) getParent(), this);
                sequence.onTargetCanceled(target);
            }
        }
        // Returning true for every event blocks touches to the app underneath while the overlay is
        // up.
        return true;
    }
}

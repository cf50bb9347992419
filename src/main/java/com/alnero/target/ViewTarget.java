package com.alnero.target;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * A target that specifies one view to highlight.
 */
class ViewTarget extends TargetBase {
    final View targetView;

    ViewTarget(View target, CharSequence title, CharSequence description) {
        super(title, description);
        // Rejected here so the deferred layout callback never works on a missing view.
        if (target == null) throw new IllegalArgumentException("Given null view to target");
        targetView = target;
    }

    @Override
    public void prepareTarget(final Runnable action) {
        // Measuring waits for layout, because before layout the location and size are still zero.
        ViewUtils.whenLaidOut(targetView, new Runnable() {
            @Override public void run() {
                // Find the target view's location and size on screen
                final int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                // Uses screen coordinates, so window and status bar offsets are included. It is
                // recomputed on every prepareTarget call.
                targetRect = new Rect(
                        location[0], location[1],
                        location[0] + targetView.getWidth(),
                        location[1] + targetView.getHeight() );

                // If no drawable is set yet, capture an image of the targeted view
                // to use as the base for this target's drawable
                if (targetDrawable == null && targetView.getWidth() > 0 && targetView.getHeight() > 0) {
                    // Zero-size views are skipped because createBitmap rejects zero dimensions. A
                    // drawable that is already set is kept as it is.
                    Bitmap targetBitmap = Bitmap.createBitmap(
                            targetView.getWidth(),
                            targetView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(targetBitmap);
                    targetView.draw(bitmapCanvas);

                    targetDrawable = new BitmapDrawable(targetView.getContext().getResources(), targetBitmap);

                    // Bounds start at the origin and use the drawable's intrinsic size.
                    targetDrawable.setBounds(
                            0,
                            0,
                            targetDrawable.getIntrinsicWidth(),
                            targetDrawable.getIntrinsicHeight());
                }

                // Runs only after targetRect has been set, so the action can rely on it.
                action.run();
            }
        });
    }
}

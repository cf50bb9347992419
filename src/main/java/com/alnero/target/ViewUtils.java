/*
 * Defers work until a view has a real size, and detaches views or layout listeners without
 * failing. whenLaidOut either runs its runnable at once or parks it on a one-shot global layout
 * listener, which removeLayoutListener later takes off using the call that suits the API level.
 */
package com.alnero.target;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewTreeObserver;

class ViewUtils {

    /**
     * Runs the given runnable immediately if its view is laid out, otherwise as soon as the given view is laid out.
     */
    static void whenLaidOut(final View view, final Runnable runnable) {
        // Runs synchronously when the view is already measured, so the work is done before this
        // method returns.
        if (isLaidOut(view)) {
            runnable.run();
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Removed before running so the runnable fires only once; a dead observer cannot
                // take calls, so the view's current observer is used instead.
                removeLayoutListener(observer.isAlive() ? observer : view.getViewTreeObserver(), this);
                runnable.run();
            }
        });
    }

    static void removeViewSafely(ViewManager manager, View view) {
        if (manager == null || view == null) return;
        try {
            manager.removeView(view);
        } catch(Exception ignored) { }
    }

    @SuppressWarnings("deprecation")
    static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    private static boolean isLaidOut(View view) {
        // A view that is laid out but has zero width or height counts as not ready, so whenLaidOut
        // keeps waiting.
        return ViewCompat.isLaidOut(view) && view.getWidth() > 0 && view.getHeight() > 0;
    }
}

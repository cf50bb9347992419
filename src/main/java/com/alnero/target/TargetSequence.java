/*
 * Shows a queue of targets one at a time, in the order they were added. start() polls the first
 * target and asks it to prepare. Inside the prepare callback, a TargetView is added over the
 * activity's decor view. The overlay reports back through onTargetClicked, which notifies the
 * listener and shows the next target, or through onTargetCanceled, which notifies the listener and
 * stops. The listener must be set before start(), because every path calls it without a null
 * check.
 */
package com.alnero.target;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows targets one after another over an activity, each in its own {@link TargetView}.
 */
public class TargetSequence {
    public interface Listener {
        /** Called after the target's view is removed and before the next target shows. */
        void onSequenceStep(TargetBase lastTarget, boolean targetClicked);

        void onSequenceFinish();

        void onSequenceCanceled(TargetBase lastTarget);
    }

    private final Activity activity;
    /**
     * FIFO queue: targets appear in the order passed to targets(), across repeated calls.
     */
    private final Queue<TargetBase> targets = new LinkedList<>();
    private Listener listener;

    public TargetSequence(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends rather than replaces, so several calls build one longer sequence.
     */
    public TargetSequence targets(TargetBase... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        // poll returns null once the queue is empty. That ends the sequence, and an empty sequence
        // finishes as soon as start() is called.
        final TargetBase target = targets.poll();
        if (target == null) {
            listener.onSequenceFinish();
            return;
        }
        // The overlay is built only inside the callback, so a target that prepares asynchronously
        // can supply its rectangle before the overlay first draws.
        target.prepareTarget(new Runnable() {
            @Override public void run() {
                // Laid over the whole window, above the content.
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(new TargetView(activity, TargetSequence.this, target),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * Called by TargetView after it has removed itself, so the listener runs before the next
     * overlay exists.
     */
    void onTargetClicked(TargetBase target) {
        listener.onSequenceStep(target, true);
        showNext();
    }

    /**
     * Does not call showNext, so any remaining targets stay queued; calling start() again would
     * resume with the next one.
     */
    void onTargetCanceled(TargetBase target) {
        listener.onSequenceCanceled(target);
    }
}

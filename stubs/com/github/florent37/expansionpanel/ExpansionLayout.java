// Stand-in for ExpansionLayout from the ExpansionPanel library (com.github.florent37:expansionpanel),
// which no registry here serves. Written from its callers in this project: TutorialFragment and
// the fragment_tutorial layout.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a section's content. It starts collapsed, which hides it (GONE); expanding shows it again.
 * Listeners hear of every change of state, not of calls that leave the state as it was.
 */
public class ExpansionLayout extends FrameLayout {
    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always starts collapsed: the library's layout can start expanded through its
        // expansion_expanded attribute, which this constructor ignores.
        setVisibility(GONE);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void expand(boolean animate) {
        if (expanded) {
            return;
        }
        expanded = true;
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200);
        }
        notifyListeners();
    }

    public void collapse(boolean animate) {
        if (!expanded) {
            return;
        }
        expanded = false;
        // Hidden at once either way; animate only matters on the way in.
        animate().cancel();
        setAlpha(1f);
        setVisibility(GONE);
        notifyListeners();
    }

    public void toggle(boolean animate) {
        if (expanded) {
            collapse(animate);
        } else {
            expand(animate);
        }
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onExpansionChanged(this, expanded);
        }
    }

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }
}

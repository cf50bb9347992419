package com.alnero.target;

import android.support.v7.widget.Toolbar;

/**
 * A target that highlights a view inside the {@link Toolbar}, found by its view id.
 */
class ToolbarTarget extends ViewTarget {
    ToolbarTarget(Toolbar toolbar, int itemId, CharSequence title, CharSequence description) {
        // findViewById returns null when the id isn't found, and ViewTarget then throws.
        super(toolbar.findViewById(itemId), title, description);
    }
}

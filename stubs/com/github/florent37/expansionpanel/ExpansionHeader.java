// Stand-in for ExpansionHeader from the ExpansionPanel library (com.github.florent37:expansionpanel),
// which no registry here serves. Written from its callers in this project: the fragment_tutorial
// layout wraps each section's title_text in it.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tap on the header toggles the ExpansionLayout that sits beside it in the same parent.
 */
public class ExpansionHeader extends FrameLayout {

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Toggles the first ExpansionLayout among its siblings; the library header is linked to
        // its layout through the expansion_layout attribute instead.
        setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ExpansionLayout) {
                    ((ExpansionLayout) child).toggle(true);
                    return;
                }
            }
        });
    }
}

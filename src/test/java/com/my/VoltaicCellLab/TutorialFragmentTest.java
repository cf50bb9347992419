/*
 * Selects the tutorial tab and checks each of its 13 sections in turn: the title, the collapsed
 * and empty start, the text filled on first expand and different from every other section's, the
 * scroll position on expanding, and one extra child for sections 8 to 11. After recreateView,
 * section 8 must fill once again.
 */
package com.my.VoltaicCellLab;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {
    /**
     * Expected titles in section order, layout1 to layout13.
     */
    private static final String[] TITLES = {"Introduction to Electrochemical Cells",
            "Working Principle of a Voltaic Cell", "Types of Half Cells", "Types of Electrodes",
            "Reference Electrode", "Anode and Cathode", "Salt Bridge", "Cell Notation",
            "Cell Potential", "Nernst Equation", "Equilibrium Constant", "Concentration Cell", "History"};
    /**
     * Expected text of the single extra child of layout8 to layout11, indexed by i - 7.
     */
    private static final String[] EXTRAS = {"Zn(s) | Zn²⁺(aq) || Cu²⁺(aq) | Cu(s)",
            "E°cell = E°cathode - E°anode", "Ecell = E°cell - (0.0592/n) log([product]/[reactant])",
            "E°cell = 0.0592/n * log K"};

    /**
     * Runs main-looper tasks due within the next 500 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void sectionsExpandFillOnceAndScroll() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        NestedScrollView sv = a.findViewById(R.id.TutorialScrollView);
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            // Looks up the id "layout" + (i + 1) by name at run time.
            View s = a.findViewById(a.getResources().getIdentifier("layout" + (i + 1), "id", a.getPackageName()));
            TextView title = s.findViewById(R.id.title_text);
            TextView text = s.findViewById(R.id.content_text);
            View el = s.findViewById(R.id.expansionLayout);
            ViewGroup extra = s.findViewById(R.id.content);
            assertEquals(TITLES[i], title.getText().toString());
            assertEquals(View.GONE, el.getVisibility());
            // Content is empty until the first expand.
            assertEquals(0, text.length());
            View header = (View) title.getParent();
            header.performClick();
            idle();
            assertEquals(View.VISIBLE, el.getVisibility());
            // Set.add returns false for a repeat, so each section's text must be new.
            assertTrue(text.length() > 0 && texts.add(text.getText().toString()));
            // The largest possible scroll, measured while this section is open.
            int range = sv.getChildAt(0).getHeight() - sv.getHeight();
            header.performClick();
            assertEquals(View.GONE, el.getVisibility());
            // Robolectric draws no frames, so only a scroll within 250 ms of the last one shows
            header.performClick();
            // For a section at top 3000 with a range of 2500, the expected scrollY is 2500.
            assertEquals(Math.min(s.getTop(), range), sv.getScrollY());
            idle();
            boolean type0 = i >= 7 && i <= 10;
            // Counted after the second expand, so expanding again must not add the extra view
            // twice.
            assertEquals(type0 ? 1 : 0, extra.getChildCount());
            if (type0) assertEquals(EXTRAS[i - 7], ((TextView) extra.getChildAt(0)).getText().toString());
            // Collapses the section, so every section is closed before the next one is checked.
            header.performClick();
            idle();
        }
        MainActivityTest.recreateView(a, 1);
        View s = a.findViewById(R.id.layout8);
        ((View) s.findViewById(R.id.title_text).getParent()).performClick();
        idle();
        assertTrue(((TextView) s.findViewById(R.id.content_text)).length() > 0);
        // After the view is rebuilt, expanding still fills the text and adds exactly one extra
        // child.
        assertEquals(1, ((ViewGroup) s.findViewById(R.id.content)).getChildCount());
    }
}

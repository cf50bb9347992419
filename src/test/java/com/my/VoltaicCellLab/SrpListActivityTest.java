/*
 * Drives SrpListActivity the way a user reaches it, through MainActivity's srp_list toolbar item,
 * and reads its list back through the adapter one row at a time. The helpers must run in order:
 * srp builds one list activity, and sortDialog, choose, search, column and navUp then act on that
 * instance. The static up field is shared with the Up shadow, which records the navigate-up intent
 * instead of leaving the activity. The tests cover the 48-row table, the three sort modes and the
 * kept choice, search with its no-results message, and the delayed onboarding sheet.
 */
package com.my.VoltaicCellLab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static com.my.VoltaicCellLab.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SrpListActivityTest.Up.class)
public class SrpListActivityTest {
    /**
     * The last intent given to navigateUpTo. It is static and outlives a test, which is why navUp
     * clears it before clicking.
     */
    static Intent up;

    @Implements(Activity.class)
    public static class Up extends ShadowActivity {
        @Implementation
        protected boolean navigateUpTo(Intent i) {
            up = i;
            return true;
        }
    }

    static Activity srp(boolean onboarding) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // Clears the recorded dialogs, so getLatestDialog afterwards only sees dialogs shown after
        // this point; the onboarding loop relies on this so it does not find the previous pass's
        // sheet.
        ShadowDialog.reset();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.srp_list));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(SrpListActivity.class.getName(), i.getComponent().getClassName());
        // Adds by hand the same flag that TourTest expects the tour's last step to put on this
        // intent.
        if (onboarding) i.putExtra("isShowingOnboarding", true);
        return Robolectric.buildActivity(SrpListActivity.class, i).setup().get();
    }

    static void navUp(Toolbar t) {
        up = null;
        // Clicks every ImageButton child of the toolbar; if there is none, up stays null and the
        // check below fails with a NullPointerException.
        for (int i = 0; i < t.getChildCount(); i++)
            if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }

    static TextView cell(Activity a, int pos, int id) {
        ListView l = a.findViewById(R.id.list_view);
        // Builds a fresh row from the adapter with no recycled view, so any position can be read,
        // not just the rows laid out on screen.
        return l.getAdapter().getView(pos, null, l).findViewById(id);
    }

    static List<String> column(Activity a, int id) {
        List<String> r = new ArrayList<>();
        // getCount is the adapter's row count after filtering, so a query that matches nothing
        // gives an empty list.
        for (int i = 0; i < ((ListView) a.findViewById(R.id.list_view)).getCount(); i++)
            r.add(cell(a, i, id).getText().toString());
        return r;
    }

    /**
     * The false argument sets the query without submitting it, so only the text-change path
     * filters the list.
     */
    static void search(Activity a, String q) {
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(q, false);
    }

    static ListView sortDialog(Activity a) {
        // Fails unless the activity reports sort_by as handled. The ListView returned belongs to
        // the newest AlertDialog, and its checked position is the current sort mode.
        assertTrue(a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(R.id.sort_by)));
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static void choose(ListView l, int mode) {
        // Position and id are both the mode index: 0 Ascending, 1 Descending, 2 Alphabetical, the
        // order the dialog lists them in.
        l.performItemClick(l.getAdapter().getView(mode, null, l), mode, mode);
        idle(0);
    }

    @Test
    public void srpListFromMenu() {
        Activity a = srp(false);
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        // By default (Descending, item 1 checked) row 0 is F₂ at +2.87 and row 47 is Li. The
        // expected Li text ends in a space, and it must match exactly.
        assertEquals(48, column(a, R.id.equation_text).size());
        assertEquals("F₂(g) + 2e⁻ ➞ 2F⁻(aq)", cell(a, 0, R.id.equation_text).getText());
        assertEquals("+2.87", cell(a, 0, R.id.potential_text).getText());
        assertEquals("Li⁺(aq) + e⁻ ➞ Li(s) ", cell(a, 47, R.id.equation_text).getText());
        assertEquals(0xFF212121, cell(a, 0, R.id.potential_text).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, cell(a, 47, R.id.equation_text).getCurrentTextColor());

        ListView opts = sortDialog(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Sort By", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("[Ascending, Descending, Alphabetical]", Arrays.toString(new Object[]{
                opts.getItemAtPosition(0), opts.getItemAtPosition(1), opts.getItemAtPosition(2)}));
        assertEquals(1, opts.getCheckedItemPosition());
        // Choosing Ascending closes the dialog and puts -3.05 first. Reopening the dialog shows
        // item 0 checked, so the choice is kept.
        choose(opts, 0);
        assertFalse(d.isShowing());
        assertEquals("-3.05", cell(a, 0, R.id.potential_text).getText());
        assertEquals(0xFF212121, cell(a, 0, R.id.equation_text).getCurrentTextColor());
        assertEquals(0, sortDialog(a).getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        // 'cu' leaves two rows in the current ascending order, so +0.15 comes before +0.34.
        search(a, "cu");
        assertEquals(Arrays.asList("+0.15", "+0.34"), column(a, R.id.potential_text));
        search(a, "xyz");
        idle(0);
        assertEquals(0, column(a, R.id.potential_text).size());
        TextView none = a.findViewById(R.id.no_results_text);
        // A query with no match empties the list and shows this message with the query in quotes.
        assertEquals("No results found for 'xyz'", none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());

        navUp(a.findViewById(R.id.action_bar));
    }

    @Test
    public void onboardingFinishSheet() {
        // Pass 0 taps stay and the activity keeps running; pass 1 taps back and the activity
        // finishes.
        for (int back = 0; back < 2; back++) {
            Activity a = srp(true);
            // The sheet is still absent after 1400 ms of idling and appears after another 100.
            idle(1400);
            assertNull(ShadowDialog.getLatestDialog());
            idle(100);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(back == 1 ? R.id.back : R.id.stay).performClick();
            assertFalse(sheet.isShowing());
            assertEquals(back == 1, a.isFinishing());
        }
    }

    @Test
    public void sortAndPotentialFilterRules() {
        Activity a = srp(false);
        for (int mode = 0; mode < 3; mode++) {
            choose(sortDialog(a), mode);
            List<String> eq = column(a, R.id.equation_text), pot = column(a, R.id.potential_text);
            List<Double> v = new ArrayList<>();
            for (String p : pot) v.add(Double.parseDouble(p));
            List<Double> sv = new ArrayList<>(v);
            List<String> se = new ArrayList<>(eq);
            // A null comparator means natural order. Modes 0 and 1 therefore expect the parsed
            // potentials in rising and falling order ('+2.87' parses to 2.87), and mode 2 expects
            // the equation strings in String order.
            sv.sort(mode == 1 ? Comparator.reverseOrder() : null);
            Collections.sort(se);
            assertEquals(48, eq.size());
            assertEquals(mode < 2 ? sv : se, mode < 2 ? v : eq);
        }
        choose(sortDialog(a), 1);
        search(a, "1.70");
        assertEquals(Arrays.asList("+1.70"), column(a, R.id.potential_text));
        // With Descending chosen at 152, '0.1' must leave exactly these four rows, still ordered
        // high to low. The empty query after it brings back all 48.
        search(a, "0.1");
        assertEquals(Arrays.asList("+0.15", "+0.13", "-0.13", "-0.14"), column(a, R.id.potential_text));
        search(a, "");
        assertEquals(48, column(a, R.id.potential_text).size());
    }
}

/*
 * Robolectric tests for the My Lab tab. They cover choosing two half cells with getData, the
 * Nernst calculator with its clear and reset buttons, and the info buttons whose dialogs link to
 * Tutorial sections. A fresh MainActivity is built before each test. Helpers find views, set
 * spinners, fill the five calculator fields and check dialogs. assertSection checks a Tutorial
 * section is open, then returns to My Lab so later steps start from the first tab.
 */
package com.my.VoltaicCellLab;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLabFragmentTest {
    /**
     * Views shown only after a valid pair; shown() checks all of them at once.
     */
    private static final int[] RESULTS = {R.id.anode, R.id.cathode, R.id.cell_notation,
            R.id.cell_equation, R.id.cell_potential, R.id.equilibrium_const};
    /**
     * Order E0cell, n, product, reactant, Ecell; fill() and calc() arguments follow it.
     */
    private static final int[] FIELDS = {R.id.E0cell_input, R.id.n_input, R.id.product_input,
            R.id.reactant_input, R.id.Ecell_input};
    /**
     * Parallel to FIELDS: CLEAR[i] empties FIELDS[i].
     */
    private static final int[] CLEAR = {R.id.cancel_1, R.id.cancel_2, R.id.cancel_3,
            R.id.cancel_4, R.id.cancel_5};
    private MainActivity a;

    @Before
    public void start() {
        // Each test gets its own activity, idled 400 ms so startup work is done.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * Spinner index 0 means nothing chosen. The idle lets selection callbacks run before getData
     * is clicked.
     */
    private void cell(int e1, int e2) {
        ((Spinner) v(R.id.electrode1)).setSelection(e1);
        ((Spinner) v(R.id.electrode2)).setSelection(e2);
        idle();
        v(R.id.getData).performClick();
    }

    /**
     * A Spinner shows its list in a ListPopupWindow; this checks the one for the given spinner is
     * open.
     */
    private void assertOpened(int spinner) {
        ListPopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertSame(v(spinner), p.getAnchorView());
        assertTrue(p.isShowing());
    }

    /**
     * The anode and cathode labels return to their plain headings and every result view is GONE.
     */
    private void assertHidden() {
        assertEquals("Anode", t(R.id.sorted_anode));
        assertEquals("Cathode", t(R.id.sorted_cathode));
        shown(View.GONE);
    }

    private void shown(int visibility) {
        for (int id : RESULTS) assertEquals(visibility, v(id).getVisibility());
    }

    private AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    /**
     * Also checks the click dismissed the dialog.
     */
    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    /**
     * Pager item 1 is the Tutorial tab. The section's view id "layout"+n is looked up by name at
     * runtime, so section 12 means the id named layout12. After checking its expansion area is
     * visible, it clicks the title's parent and jumps back to tab 0 without animation.
     */
    private void assertSection(int n) {
        assertEquals(1, ((ViewPager) v(R.id.container)).getCurrentItem());
        View s = v(a.getResources().getIdentifier("layout" + n, "id", a.getPackageName()));
        assertEquals(View.VISIBLE, s.findViewById(R.id.expansionLayout).getVisibility());
        ((View) s.findViewById(R.id.title_text).getParent()).performClick();
        ((ViewPager) v(R.id.container)).setCurrentItem(0, false);
        idle();
    }

    /**
     * Depth-first, pre-order search for a TextView with exactly that text; returns the first match
     * or null.
     */
    private static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        // The instanceof check in the loop condition makes non-group views loop zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Needs at least five strings; fewer throw ArrayIndexOutOfBoundsException.
     */
    private void fill(String... s) {
        for (int i = 0; i < 5; i++) ((TextView) v(FIELDS[i])).setText(s[i]);
    }

    /**
     * The first empty argument marks the field to be computed, and its result is compared with
     * want.
     */
    private void calc(String want, String... s) {
        fill(s);
        click(R.id.calculate_btn);
        assertEquals(want, t(FIELDS[Arrays.asList(s).indexOf("")]));
    }

    /**
     * The app sorts a pair into anode and cathode, so order does not matter: index 8 is copper and
     * 21 is zinc in either spinner. K is 10^(n·E°/0.0592): for Zn/Cu, 2·1.10/0.0592 ≈ 37.16,
     * giving 1.45E37. For Al/Cu, n is 6 and E° is 2.00, giving 10^202.7 ≈ 5.04E202.
     */
    @Test
    public void getDataShowsCell() {
        // No selection opens the first spinner and shows a toast.
        cell(0, 0);
        assertOpened(R.id.electrode1);
        assertEquals(" Please select any half cells ", ShadowToast.getTextOfLatestToast());

        cell(8, 21);
        assertEquals("Anode: Zinc, Zn(s)", t(R.id.sorted_anode));
        assertEquals("Cathode: Copper, Cu(s)", t(R.id.sorted_cathode));
        assertEquals("Zn(s) \u279e Zn\u00b2\u207a(aq) + 2e\u207b", t(R.id.anode));
        assertEquals("Cu\u00b2\u207a(aq) + 2e\u207b \u279e Cu(s)", t(R.id.cathode));
        assertEquals("Zn(s) | Zn\u00b2\u207a(aq) || Cu\u00b2\u207a(aq) | Cu(s)", t(R.id.cell_notation));
        assertEquals("Zn(s) + Cu\u00b2\u207a(aq) \u279e Zn\u00b2\u207a(aq) + Cu(s)", t(R.id.cell_equation));
        assertEquals("E°cell = E°cathode - E°anode \n           = (+0.34 V) - (-0.76 V) \n           = +1.10 V",
                t(R.id.cell_potential));
        assertEquals("E°cell = 0.0592/n * log K \n+1.10 = 0.0592/2 * log K \n       K = 1.45E37",
                t(R.id.equilibrium_const));
        shown(View.VISIBLE);

        cell(1, 8);
        assertEquals("Anode: Aluminium, Al(s)", t(R.id.sorted_anode));
        assertEquals("Al(s) \u279e Al\u00b3\u207a(aq) + 3e\u207b", t(R.id.anode));
        assertEquals("2Al(s) + 3Cu\u00b2\u207a(aq) \u279e 2Al\u00b3\u207a(aq) + 3Cu(s)", t(R.id.cell_equation));
        assertTrue(t(R.id.equilibrium_const).endsWith("\n+2.00 = 0.0592/6 * log K \n       K = 5.04E202"));

        cell(29, 24);
        assertEquals("Cathode: Copper ion, Cu\u00b2\u207a(aq), Cu\u207a(aq) & Pt(s)", t(R.id.sorted_cathode));
        assertEquals("H\u2082(g) \u279e 2H\u207a(aq) + 2e\u207b", t(R.id.anode));
        assertEquals("Cu\u00b2\u207a(aq) + e\u207b \u279e Cu\u207a(aq)", t(R.id.cathode));
        assertEquals("Pt(s) | H\u2082(g) | H\u207a(aq) || Cu\u00b2\u207a(aq), Cu\u207a(aq) | Pt(s)",
                t(R.id.cell_notation));
        assertEquals("H\u2082(g) + 2Cu\u00b2\u207a(aq) \u279e 2H\u207a(aq) + 2Cu\u207a(aq)", t(R.id.cell_equation));
        assertTrue(t(R.id.equilibrium_const).endsWith("\n+0.15 = 0.0592/2 * log K \n       K = 1.17E5"));

        cell(24, 8);
        assertEquals("H\u2082(g) + Cu\u00b2\u207a(aq) \u279e 2H\u207a(aq) + Cu(s)", t(R.id.cell_equation));
        cell(21, 22);
        assertEquals("Zn(s) + Cl\u2082(g) \u279e Zn\u00b2\u207a(aq) + 2Cl\u207b(aq)", t(R.id.cell_equation));

        cell(11, 20);
        assertTrue(t(R.id.equilibrium_const).endsWith("\n+0.01 = 0.0592/2 * log K \n       K = 2.18"));

        // Only the second spinner is unset, so it opens and a second toast shows. The results from
        // the last valid pair are hidden again.
        cell(11, 0);
        assertOpened(R.id.electrode2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertHidden();

        // Same cell twice: neutral cancels, positive goes on and gives 0.00 V with K = 1.00, and
        // negative opens Tutorial section 12.
        cell(8, 8);
        press(dialog("Same half cells chosen"), AlertDialog.BUTTON_NEUTRAL);
        assertHidden();
        click(R.id.getData);
        press(dialog("Same half cells chosen"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Anode: Copper, Cu(s)", t(R.id.sorted_anode));
        assertEquals("Cathode: Copper, Cu(s)", t(R.id.sorted_cathode));
        shown(View.VISIBLE);
        assertTrue(t(R.id.cell_potential).endsWith("\n           = 0.00 V"));
        assertTrue(t(R.id.equilibrium_const).endsWith("\n  0.00 = 0.0592/2 * log K \n       K = 1.00"));
        click(R.id.getData);
        press(dialog("Same half cells chosen"), AlertDialog.BUTTON_NEGATIVE);
        assertSection(12);

        // After the page's view is rebuilt, getData still works, so its listeners are set again.
        MainActivityTest.recreateView(a, 0);
        cell(21, 8);
        assertEquals("Zn(s) + Cu\u00b2\u207a(aq) \u279e Zn\u00b2\u207a(aq) + Cu(s)", t(R.id.cell_equation));
    }

    @Test
    public void nernstCalculator() {
        // Each row leaves one field blank. In row 1, Ecell 1.248 and Q = 1e-5 with n = 2 give
        // 1.248 + 0.0296·log(1e-5) = 1.248 − 0.148 = 1.1000.
        calc("1.1000", "", "2", "0.00001", "1", "1.248");
        calc("2", "1.1", "", "0.00001", "1", "1.25");
        calc("1E-5", "1.1", "2", "", "1", "1.248");
        calc("1E5", "1.1", "2", "1", "", "1.248");
        calc("1.2480", "1.1", "2", "0.00001", "1", "");

        // All five filled shows "Too many values!" with a RESET control that empties every field.
        // Two blanks show "Not enough values!".
        fill("1", "2", "3", "4", "5");
        click(R.id.calculate_btn);
        find((View) find(v(R.id.main_content), "Too many values!").getParent(), "RESET").performClick();
        for (int id : FIELDS) assertEquals("", t(id));
        fill("1", "", "", "4", "5");
        click(R.id.calculate_btn);
        assertNotNull(find(v(R.id.main_content), "Not enough values!"));

        fill("1", "2", "3", "4", "5");
        // Each clear button empties only its own field: the next field still holds its value.
        for (int i = 0; i < 5; i++) {
            click(CLEAR[i]);
            assertEquals("", t(FIELDS[i]));
            if (i < 4) assertEquals("" + (i + 2), t(FIELDS[i + 1]));
        }
        fill("1", "2", "3", "4", "5");
        click(R.id.reset_btn);
        for (int id : FIELDS) assertEquals("", t(id));
    }

    @Test
    public void infoButtonsOpenDialogsAndDetails() {
        // Each row holds the button, dialog title, Tutorial section number and a snippet. The
        // first four dialogs use a message, and the rest use a custom TextView view.
        Object[][] info = {
                {R.id.half_cell_btn, "Half Cells", 3, "3 general types of half cells"},
                {R.id.notation_btn, "Cell Notation", 8, "( || )\t\trepresents salt bridge."},
                {R.id.anode_btn, "Anode", 6, "• Oxidation occurs."},
                {R.id.cathode_btn, "Cathode", 6, "• Reduction occurs."},
                {R.id.equation_btn, "Overall Cell Equation", 8, "Zn(s) + Cu²⁺(aq) ➞ Zn²⁺(aq) + Cu(s)"},
                {R.id.potential_btn, "Standard Cell Potential", 9, "E°cell = E°cathode - E°anode"},
                {R.id.equilibrium_btn, "Equilibrium Constant, K", 11, "E°cell = 0.0592/n * log K"},
                {R.id.nernst_btn, "Nernst Equation", 10, "Ecell = E°cell - (0.0592/n) log([product]/[reactant])"}};
        for (int i = 0; i < info.length; i++) {
            click((int) info[i][0]);
            AlertDialog d = dialog((String) info[i][1]);
            ShadowAlertDialog s = shadowOf(d);
            if (i < 4) assertTrue(s.getMessage().toString().contains((String) info[i][3]));
            else assertEquals(info[i][3], ((TextView) s.getView()).getText().toString());
            // The negative button opens the matching Tutorial section, which assertSection then
            // checks.
            press(d, AlertDialog.BUTTON_NEGATIVE);
            assertSection((int) info[i][2]);
        }
    }
}

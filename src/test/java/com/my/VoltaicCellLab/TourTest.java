/*
 * Walks MainActivity's guided tour, in which each step is a view of class TargetView added as the
 * decor view's last child. tap reads that overlay's target rectangle by reflection, checks it
 * against the view, taps the view's centre and expects a different overlay. The first-run test
 * follows all six steps to the SRP list intent. The menu test shows that a tap beside the target
 * keeps an early step but removes the overlay at the tab step, with no activity started.
 */
package com.my.VoltaicCellLab;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnero.target.TargetBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.my.VoltaicCellLab.MainActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /**
     * Matches by simple class name only. Null means no step is showing.
     */
    static View overlay(MainActivity a) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        View v = d.getChildAt(d.getChildCount() - 1);
        return v.getClass().getSimpleName().equals("TargetView") ? v : null;
    }

    /**
     * Converts screen coordinates to decor-local ones by subtracting the decor view's screen
     * position. Only ACTION_DOWN is sent; no ACTION_UP follows.
     */
    static void tapAt(MainActivity a, int x, int y) {
        View d = a.getWindow().getDecorView();
        int[] l = new int[2];
        d.getLocationOnScreen(l);
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - l[0], y - l[1], 0));
    }

    // Checks the overlay's target is the view (unless it is a bare point), taps the view's centre and
    // expects the next step. Windows are not marked visible here, so a spinner popup closes at the
    // next layout: check it before idling.
    static void tap(MainActivity a, View v) throws Exception {
        View o = overlay(a);
        assertNotNull(o);
        // Reads the overlay's private field target by reflection, so renaming that field breaks
        // every tap.
        Field f = o.getClass().getDeclaredField("target");
        f.setAccessible(true);
        Rect t = ((TargetBase) f.get(o)).targetRect;
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        // An empty rect means a bare point, so the bounds check is skipped. For a view at
        // (100,200) of size 50×40 the expected rect is (100,200,150,240), and the tap lands at
        // (125,220).
        if (!t.isEmpty()) assertEquals(new Rect(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight()), t);
        tapAt(a, l[0] + v.getWidth() / 2, l[1] + v.getHeight() / 2);
        // The last decor child must now be another object or absent, which shows the step moved
        // on.
        assertNotSame(o, overlay(a));
    }

    static void step(MainActivity a, View v) throws Exception {
        tap(a, v);
        idle(500);
    }

    static void getStarted(MainActivity a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.get_started).performClick();
        idle(500);
    }

    static void popupOn(View v) {
        // The newest popup must be showing and anchored to v, meaning that spinner's dropdown
        // opened.
        ListPopupWindow p = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(p.isShowing());
        assertSame(v, p.getAnchorView());
    }

    static View tab1(MainActivity a) {
        // The TabLayout's first child holds the tab views, so index 1 is the second tab.
        return ((ViewGroup) ((TabLayout) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void tourFromFirstRunWalksSixSteps() throws Exception {
        MainActivity a = start();
        idle(1500);
        getStarted(a);
        Spinner s1 = a.findViewById(R.id.electrode1), s2 = a.findViewById(R.id.electrode2);
        tap(a, s1);
        popupOn(s1);
        // With positions 21 and 8 selected, the data step must produce a potential ending in "=
        // +1.10 V".
        s1.setSelection(21);
        idle(500);
        tap(a, s2);
        popupOn(s2);
        s2.setSelection(8);
        idle(500);
        step(a, a.findViewById(R.id.getData));
        assertTrue(((TextView) a.findViewById(R.id.cell_potential)).getText().toString().endsWith("= +1.10 V"));
        step(a, a.findViewById(R.id.half_cell_btn));
        // The half-cell step opens no alert dialog. The tab step moves the pager to page 1, and
        // the srp_list step brings it back to 0.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, pager(a).getCurrentItem());
        step(a, tab1(a));
        assertEquals(1, pager(a).getCurrentItem());
        step(a, a.findViewById(R.id.srp_list));
        assertEquals(0, pager(a).getCurrentItem());
        Intent i = next(a);
        assertEquals(SrpListActivity.class.getName(), i.getComponent().getClassName());
        // The tour's last step flags the intent for onboarding, and no overlay is left behind.
        assertTrue(i.getBooleanExtra("isShowingOnboarding", false));
        assertNull(overlay(a));
    }

    @Test
    public void tourFromMenuKeepsOrCancelsOnTapsBeside() throws Exception {
        // Sets the stored USE_COUNT before start; the tour is then started from the show_intro
        // menu item, which resets the pager to page 0.
        prefs().edit().putInt("USE_COUNT", 5).commit();
        MainActivity a = start();
        pager(a).setCurrentItem(1);
        idle(500);
        menu(a, R.id.show_intro);
        assertEquals(0, pager(a).getCurrentItem());
        getStarted(a);
        View o = overlay(a);
        // (5, height-5) is near the bottom-left corner, away from any target.
        int bottom = a.getWindow().getDecorView().getHeight() - 5;
        tapAt(a, 5, bottom);
        idle(500);
        // At the first step a tap beside the target keeps the same overlay and opens no popup.
        assertSame(o, overlay(a));
        assertNull(ShadowListPopupWindow.getLatestListPopupWindow());
        View s1 = a.findViewById(R.id.electrode1);
        step(a, s1);
        step(a, a.findViewById(R.id.electrode2));
        tap(a, a.findViewById(R.id.getData));
        // Tapping getData with no half cells chosen still moves the tour on, reopens the first
        // spinner's dropdown and shows this toast text, spaces included.
        popupOn(s1);
        assertEquals(" Please select any half cells ", ShadowToast.getTextOfLatestToast());
        idle(500);
        step(a, a.findViewById(R.id.half_cell_btn));
        step(a, tab1(a));
        assertNotNull(overlay(a));
        // At this later step the same tap beside the target removes the overlay, and next(a) finds
        // no started activity.
        tapAt(a, 5, bottom);
        idle(500);
        assertNull(overlay(a));
        assertNull(next(a));
    }
}

/*
 * Robolectric tests for MainActivity: tabs and pager syncing, the first-run welcome sheet, the
 * toolbar menu and the back-press rating prompt. Each start() increments USE_COUNT in the
 * "MainActivity" preferences, and the tests set or clear that count to choose a case. idle()
 * advances Robolectric's main looper clock so posted and delayed work runs. The other test classes
 * reuse idle, recreateView and the preference helpers, so changing them affects those tests too.
 */
package com.my.VoltaicCellLab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String STORE = "http://play.google.com/store/apps/details?id=com.my.VoltaicCellLab";

    /**
     * Mode 0 is MODE_PRIVATE; this is the same file the activity writes USE_COUNT to.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
    }

    /**
     * setup() drives create, start, resume and visible, so the count is already incremented on
     * return.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the paused clock forward by ms and runs every task that falls due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ViewPager pager(MainActivity a) {
        return a.findViewById(R.id.container);
    }

    /**
     * The 500 ms idle lets any animation or posted action from the item finish.
     */
    static void menu(MainActivity a, int id) {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id));
        idle(500);
    }

    /**
     * Destroys and rebuilds one page's fragment view while keeping the fragment. The tag follows
     * FragmentPagerAdapter's "android:switcher:<container id>:<position>" scheme. commitNow
     * applies each step at once, so detach ends before attach.
     */
    static void recreateView(MainActivity a, int page) {
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        idle(500);
    }

    static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Identifies the welcome sheet by its get_started view, so other dialogs don't count.
     */
    static boolean sheetShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.get_started) != null;
    }

    @Test
    public void startShowsTabsPagerAndMenu() {
        MainActivity a = start();
        idle(100);
        // Six toolbar menu items are expected.
        assertEquals(6, ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().size());
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Lab", tabs.getTabAt(0).getText().toString());
        assertEquals("Tutorial", tabs.getTabAt(1).getText().toString());
        String tag = "android:switcher:" + R.id.container + ":";
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(tag + 0) instanceof MyLabFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(tag + 1) instanceof TutorialFragment);
        View getData = a.findViewById(R.id.getData);
        assertEquals(View.VISIBLE, getData.getVisibility());
        // Selecting a tab moves the pager and hides getData. The later setCurrentItem calls check
        // the reverse direction: the pager moves the tab and the button follows.
        tabs.getTabAt(1).select();
        idle(500);
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals(View.GONE, getData.getVisibility());
        pager(a).setCurrentItem(0);
        idle(500);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, getData.getVisibility());
        pager(a).setCurrentItem(1);
        idle(500);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, getData.getVisibility());
    }

    @Test
    public void firstRunShowsWelcomeOnceAndCountsUses() {
        // Taken before start() so the timings below are measured from activity start.
        long t0 = SystemClock.uptimeMillis();
        MainActivity a = start();
        assertEquals(1, prefs().getInt("USE_COUNT", -1));
        // Stops at 990 ms after start, when the sheet must not be up yet; 20 ms more reaches 1010
        // ms, when it must be.
        idle(t0 + 990 - SystemClock.uptimeMillis());
        assertFalse(sheetShowing());
        idle(20);
        assertTrue(sheetShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Starts 2 and 3 raise the count to 2 and 3, and after 1.5 s no new dialog has appeared:
        // the sheet shows on the first run only.
        for (int n = 2; n <= 3; n++) {
            start();
            assertEquals(n, prefs().getInt("USE_COUNT", -1));
            idle(1500);
            assertSame(sheet, ShadowDialog.getLatestDialog());
        }
        // get_started dismisses the sheet and starts the tour overlay on the first activity.
        sheet.findViewById(R.id.get_started).performClick();
        idle(100);
        assertFalse(sheet.isShowing());
        assertNotNull(TourTest.overlay(a));
    }

    @Test
    public void optionsMenuItems() {
        // Stored 7 becomes 8 on start, so this is not a first run and no welcome sheet appears.
        prefs().edit().putInt("USE_COUNT", 7).commit();
        MainActivity a = start();
        menu(a, R.id.about_app);
        assertEquals(AboutActivity.class.getName(), next(a).getComponent().getClassName());
        menu(a, R.id.feedback);
        Intent i = next(a);
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
        menu(a, R.id.rate_app);
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(STORE, i.getDataString());
        menu(a, R.id.share);
        i = next(a);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent share = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        menu(a, R.id.srp_list);
        assertEquals(SrpListActivity.class.getName(), next(a).getComponent().getClassName());
        pager(a).setCurrentItem(1);
        idle(500);
        assertFalse(sheetShowing());
        // show_intro returns the pager to the first tab and shows the welcome sheet again.
        menu(a, R.id.show_intro);
        assertEquals(0, pager(a).getCurrentItem());
        assertTrue(sheetShowing());
        // Same as in AboutActivityTest: with no email app, feedback starts nothing and shows a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(a, R.id.feedback);
        assertNull(next(a));
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A stored value of 0 writes nothing, leaving whatever the caller left. start() then adds 1
     * before back is pressed.
     */
    static MainActivity back(int stored) {
        if (stored > 0) prefs().edit().putInt("USE_COUNT", stored).commit();
        MainActivity a = start();
        idle(100);
        // Drops earlier dialogs so the lookup below sees only one shown by the back press.
        ShadowAlertDialog.reset();
        a.onBackPressed();
        idle(100);
        return a;
    }

    static AlertDialog rateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals("Rate this app", shadowOf(d).getTitle().toString());
        return d;
    }

    /**
     * Traced counts: stored 1 becomes 2 and prompts. Positive opens the store without finishing. A
     * second back prompts again, and negative finishes and sets the count to 100. Stored 4 and 99
     * become 5 and 100 and prompt; neutral finishes and keeps the count. Stored 2, 100 and a
     * cleared 0 become 3, 101 and 1 and finish without a prompt. On the Tutorial tab, back returns
     * to tab 0 instead, even at count 2.
     */
    @Test
    public void backAsksForRatingAtSomeCounts() {
        MainActivity a = back(1);
        rateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(STORE, next(a).getDataString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        rateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(a.isFinishing());
        assertEquals(100, prefs().getInt("USE_COUNT", -1));
        for (int stored : new int[] {4, 99}) {
            a = back(stored);
            rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle(100);
            assertTrue(a.isFinishing());
            assertEquals(stored + 1, prefs().getInt("USE_COUNT", -1));
        }
        for (int stored : new int[] {2, 100, 0}) {
            // Clearing first lets the stored value 0 start from an empty file, so the count
            // becomes 1.
            prefs().edit().clear().commit();
            a = back(stored);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(a.isFinishing());
        }
        // Stored 1 becomes 2, a prompting count, which shows that the tab check comes first.
        prefs().edit().putInt("USE_COUNT", 1).commit();
        a = start();
        pager(a).setCurrentItem(1);
        idle(500);
        a.onBackPressed();
        idle(500);
        assertEquals(0, pager(a).getCurrentItem());
        assertFalse(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

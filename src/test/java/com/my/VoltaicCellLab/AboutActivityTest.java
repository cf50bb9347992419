/*
 * Robolectric tests for the About screen: menu entry, its buttons' intents, the licences list and
 * dialog, and License parceling and ordering. The static helpers navigate between activities.
 * next() checks that an intent targets the expected class and builds that activity. show()
 * finishes the lifecycle. about() opens About from MainActivity's toolbar menu. click() taps a
 * view and returns whatever activity it started.
 */
package com.my.VoltaicCellLab;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.License;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SrpListActivityTest.Up.class)
public class AboutActivityTest {

    /**
     * Checks the intent's target before building, then runs only onCreate. This lets a test
     * inspect state set during create.
     */
    static ActivityController<? extends Activity> next(Intent i, Class<? extends Activity> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).create();
    }

    /**
     * Runs the rest of the lifecycle so the activity is resumed and visible.
     */
    static Activity show(ActivityController<? extends Activity> c) {
        return c.start().postCreate(null).resume().visible().get();
    }

    static ActivityController<? extends Activity> about() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the clock by 1000 ms so startup's timed work runs. ShadowDialog.reset then
        // forgets dialogs recorded so far.
        MainActivityTest.idle(1000);
        ShadowDialog.reset();
        // Goes through onOptionsItemSelected with the real menu item, as a tap would.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.about_app));
        return next(shadowOf(main).getNextStartedActivity(), AboutActivity.class);
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Null when the click started no activity, as in the no-email-app check.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aboutFromMenu() {
        ActivityController<? extends Activity> c = about();
        // Checked after create but before start, so it sees the animation as set up in onCreate.
        assertEquals(500, c.get().findViewById(R.id.scroll_view).getAnimation().getDuration());
        Activity a = show(c);
        assertEquals(OssLicensesMenuActivity.class.getName(), click(a, R.id.open_source).getComponent().getClassName());

        Intent mail = click(a, R.id.contact_developer);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        assertEquals("Voltaic Cell Lab", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent rate = click(a, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.my.VoltaicCellLab", rate.getDataString());

        // From here Robolectric resolves intents against installed activities. The mail intent has
        // no handler, so nothing is started and the app shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(a, R.id.contact_developer));
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());

        SrpListActivityTest.navUp(a.findViewById(R.id.toolbar));
    }

    @Test
    public void licencesScreen() {
        // Chains About, tap on open_source, and the licences activity, each fully shown.
        Activity a = show(next(click(show(about()), R.id.open_source), OssLicensesMenuActivity.class));
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        List<String> names = new ArrayList<>();
        // Reads each row's License through toString, which returns its name, so the assert checks
        // the list's order and contents.
        for (int i = 0; i < list.getCount(); i++) names.add(((License) list.getItemAtPosition(i)).toString());
        assertEquals("[Android Architecture Components, Android Design Support Library, Android Support Library, "
                + "Android Transition Support Library, CardView, RecyclerView]", names.toString());

        // Position 4 is CardView in the list asserted above.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // Idling for 0 ms runs already queued main-looper tasks without moving the clock, so the
        // dialog can appear.
        MainActivityTest.idle(0);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof android.support.v7.app.AlertDialog && d.isShowing());
        assertEquals("CardView", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text.trim().startsWith("Apache License"));
        // The full text length, a check that the whole licence was loaded.
        assertEquals(11358, text.length());
    }

    @Test
    public void licenceEntryParcelAndOrder() {
        License e = License.create("Apache", 12L, 345, "third_party_licenses");
        Parcel p = Parcel.obtain();
        e.writeToParcel(p, 0);
        // Rewinds before reading; without it, reads would start at the end of the written data.
        p.setDataPosition(0);
        License r = License.CREATOR.createFromParcel(p);
        assertEquals("Apache", r.toString());
        assertEquals(12L, r.getOffset());
        assertEquals(345, r.getLength());
        assertEquals("third_party_licenses", r.getLabel());

        // Case-insensitive: a plain compare would put "Banana" first, because 'B' sorts before
        // 'a'.
        assertTrue(License.create("apple", 0, 0, "").compareTo(License.create("Banana", 0, 0, "")) < 0);
        assertEquals(0, License.create("CardView", 0, 0, "").compareTo(License.create("cardview", 0, 0, "")));
        // Only names are compared, so "RecyclerView" sorts after "Apache" whatever the other
        // fields.
        assertTrue(License.create("RecyclerView", 0, 0, "").compareTo(e) > 0);
    }
}

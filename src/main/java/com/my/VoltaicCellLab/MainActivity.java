package com.my.VoltaicCellLab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements MyLabFragment.InfoListener {

    /**
     * Holds the stored count plus one, except on the first run, where it stays 0 in memory while 1
     * is saved.
     */
    private int useCount;
    private Toolbar toolbar;
    private ViewPager pager;
    private Button getDataButton;
    /**
     * Kept as a field because the rating dialog's RATED handler writes through it later.
     */
    private SharedPreferences.Editor prefsEditor;


    /**
     * A fixed two-page adapter: position 0 is MyLabFragment and position 1 is TutorialFragment.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new MyLabFragment();
                case 1: return new TutorialFragment();
                default: return null;
            }
        }

        /**
         * Returns 2, matching the two cases in getItem(int).
         */
        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set the adapter for the ViewPager and link it to the TabLayout
        pager = (ViewPager) findViewById(R.id.container);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        // Initialize the button
        getDataButton = (Button)findViewById(R.id.getData);

        // Creates a listener that will set the visibility of the button based on the pager's location
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                // Displays the button if the viewPager's at the MyLabFragment, vice versa
                getDataButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Gets this activity's private preferences
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        // Creates an editor to edit the app's private data
        prefsEditor = prefs.edit();

        // Gets the number of times the user has opened this app
        useCount = prefs.getInt("USE_COUNT", 0);

        // Displays a welcome screen if it's the first time using this app
        if(useCount == 0) {
            // Runs 1000 ms later on this thread's looper. If showing the dialog throws, a toast is
            // shown instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showWelcomeDialog();
                    }
                    catch (Exception e) {
                        // Tells the user how to open the intro if the welcome dialog can't be shown
                        Toast.makeText(
                                getApplicationContext(),
                                "Ooops! Something went wrong.\nClick on the three dots on the upper right corner " +
                                        "and tap on \"show intro\" to go through the onboarding tutorial :)",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }, 1000);
            // Sets useCount to 1, indicating that the welcome dialog has appeared
            prefsEditor.putInt("USE_COUNT", 1);
        }
        else {
            // Every onCreate adds one, so a configuration change that recreates the activity
            // counts as a use. Runs go 0 (1 stored), then 2, 3, and so on.
            useCount++;
            prefsEditor.putInt("USE_COUNT", useCount);
        }

        // Saves the data asynchronously
        prefsEditor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Control variables for intents
        Intent intent = new Intent();

        switch(item.getItemId()) {
            case R.id.about_app:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                return true;

            case R.id.feedback:
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:developer@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Voltaic Cell Lab");

                // Caught because no app may handle mailto.
                try {
                    startActivity(intent);
                } catch(Exception ex) {
                    Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.rate_app:
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                return true;

            case R.id.share:
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey there! Check out this app: \n" +
                        "http://play.google.com/store/apps/details?id=com.my.VoltaicCellLab\n");
                intent.setType("text/plain");
                // The chooser lets the user pick the target app every time.
                startActivity(Intent.createChooser(intent, "Share with"));
                return true;

            case R.id.show_intro:
                // Switches control back to MyLabFragment
                if(pager.getCurrentItem() == 1)
                    pager.setCurrentItem(0, true);

                // Page 0 is selected first so the tutorial runs on MyLabFragment.
                showWelcomeDialog();
                return true;

            case R.id.srp_list:
                intent.setClass(this, SrpListActivity.class);
                startActivity(intent);
                return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showWelcomeDialog() {
        // A new dialog is built on each call. It can be opened both by the first-run timer and
        // from the menu.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Inflated with no parent, so the root's layout_ attributes are ignored.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_welcome_screen, null);

        // Get reference to the view
        Button goToMyLabButton = (Button) dialogView.findViewById(R.id.get_started);

        // Sets the get started button in the welcome screen to start the tutorial on MyLabFragment
        goToMyLabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Get reference to the MyLabFragment and start its tutorial
                MyLabFragment fragment = (MyLabFragment) getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.container + ":0");
                if(fragment.isAdded()) {
                    fragment.showTutorial(toolbar, pager, getDataButton);
                }
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void showInfo(int positionInList) {
        // Switches to TutorialFragment
        pager.setCurrentItem(1, true);
        // Uses the same tag form as page 0, with position 1.
        TutorialFragment tFrag = (TutorialFragment)getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.container + ":1");
        tFrag.expandLayout(positionInList);
    }

    /**
     * On page 0, back may show a rating prompt instead of leaving. The prompt shows at counts 2,
     * 5, 10, ..., 100. A count of 0 is excluded even though 0 % 5 is 0, so the first run never
     * prompts. On page 1, back only returns to page 0.
     */
    @Override
    public void onBackPressed() {
        // Checks if onBackPressed was invoked on MyLabFragment
        if(pager.getCurrentItem() == 0) {

            // Checks if the app's use count is 2 or a multiple of 5, up to 100
            if((useCount == 2 || useCount % 5 == 0) && useCount != 0 && useCount <= 100) {
                // Creates a dialog asking the user to rate this app
                new AlertDialog.Builder(this)
                        .setTitle("Rate this app")
                        .setMessage(
                                "If you find this app useful, would you mind taking a moment to rate it?"
                                        + " It won't take more than a minute. Thanks for your support!")
                        .setPositiveButton(
                                "RATE IT NOW",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the store without leaving and without changing the
                                        // stored count, so the prompt can come back at a later
                                        // matching count.
                                        startActivity(
                                                new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(
                                                                "http://play.google.com/store/apps/details?id="
                                                                        + getPackageName()))
                                        );
                                    }
                                })

                        .setNegativeButton(
                                "RATED",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Storing 100 means the next launch reads 100 and counts
                                        // 101, which is past the limit, so the prompt never
                                        // returns.
                                        prefsEditor.putInt("USE_COUNT", 100);
                                        prefsEditor.apply();
                                        // Calls the AppCompatActivity version, bypassing this
                                        // override so the prompt isn't shown again.
                                        MainActivity.super.onBackPressed();
                                    }
                                })

                        .setNeutralButton(
                                "REMIND ME LATER",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Leaves without changing the count, so the prompt can
                                        // come back at the next matching count.
                                        MainActivity.super.onBackPressed();
                                    }
                                }).show();
            }
            else
                super.onBackPressed();

        }
        else
            // Switches control back to MyLabFragment
            pager.setCurrentItem(0, true);
    }

}

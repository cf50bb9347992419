/*
 * Shows a fixed table of reactions and their potentials in a ListView through ReactionListAdapter,
 * with a search field and a sort dialog in the action bar. The activity's reactions list is the
 * adapter's live list, so search and sort both reshape it through the adapter. Each query change
 * filters and then re-sorts with the stored sortMode, and the sort dialog updates sortMode and
 * sorts at once, so the chosen order survives later searches. When the activity is started with a
 * true isShowingOnboarding extra, a bottom sheet offering to go back or stay appears after a
 * delay.
 */
package com.my.VoltaicCellLab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SrpListActivity extends AppCompatActivity {
    /**
     * Filled once by populateReactions and then handed to the adapter, which clears and refills
     * this same list while filtering.
     */
    private ArrayList<Reaction> reactions;
    private ReactionListAdapter adapter;

    /**
     * Assigned only in onCreateOptionsMenu; the row-click and submit handlers use its window token
     * to hide the keyboard.
     */
    private AutoCompleteTextView searchEditText;

    /**
     * Registered as the list's empty view, so it is visible only while the filter leaves no rows;
     * its text is rewritten on each query change.
     */
    private TextView noResultsText;

    /**
     * Adapter sort mode: 0 ascending, 1 descending, 2 alphabetical. It starts at 1, the order
     * populateReactions already uses, so the first display needs no sort call; it is also the
     * preselected choice in the sort dialog.
     */
    private int sortMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Up arrow in the action bar; its item id matches no case in onOptionsItemSelected, so it
        // falls through to the superclass handler.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.list_view);

        noResultsText = findViewById(R.id.no_results_text);

        reactions = new ArrayList<>();
        // Must fill the list before the adapter is built, because the adapter takes its snapshot
        // of all reactions in its constructor.
        populateReactions();

        adapter = new ReactionListAdapter(this, reactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row only hides the keyboard, and any exception raised while doing so
                // is ignored.
                try {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (mgr != null)
                        mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                catch (Exception ignored) {}
            }
        });
        listView.setEmptyView(noResultsText);

        Intent intent = getIntent();
        // Both checks must pass: the extra must be present and true.
        if (intent.hasExtra("isShowingOnboarding") && intent.getBooleanExtra("isShowingOnboarding", false)) {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_finish_tutorial, null);

            Button back = dialogView.findViewById(R.id.back);
            back.setOnClickListener(v -> {
                dialog.dismiss();
                // Once the sheet is dismissed, runs the superclass back handling directly, which
                // leaves this screen.
                SrpListActivity.super.onBackPressed();
            });
            Button stay = dialogView.findViewById(R.id.stay);
            stay.setOnClickListener(v -> dialog.dismiss());

            dialog.setContentView(dialogView);

            // Created on the thread running onCreate, so the delayed show runs on that thread's
            // looper after 1500 ms.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    // If the activity is finishing or gone when the delay ends, show() can throw;
                    // that case is ignored and no sheet appears.
                    dialog.show();
                }
                catch (Exception ignored) {}
            }, 1500);
        }
    }

    /**
     * Adds 48 reactions in descending order of potential, which matches sortMode 1 and the 48
     * entries of the adapter's colour table. Because the sort is stable, the two 1.23 entries keep
     * this relative order under either potential sort.
     */
    private void populateReactions() {
        reactions.add(new Reaction("F₂(g) + 2e⁻ ➞ 2F⁻(aq)",                                        2.87));
        reactions.add(new Reaction("O₃(g) + 2H⁺(aq) + 2e⁻ ➞ O₂(g) + H₂O",                           2.07));
        reactions.add(new Reaction("Co³⁺(aq) + e⁻ ➞ Co²⁺(aq)",                                      1.82));
        reactions.add(new Reaction("H₂O₂(aq) + 2H⁺(aq) +2e⁻ ➞ 2H₂O",                                1.77));
        reactions.add(new Reaction("PbO₂(s) + 4H⁺(aq) + SO₄²⁻(aq) + 2e⁻ ➞ PbSO₄(s) + 2H₂O",        1.7));
        reactions.add(new Reaction("Ce⁴⁺(aq) + e⁻ ➞ Ce³⁺(aq)",                                      1.61));
        reactions.add(new Reaction("MnO₄⁻(aq) + 8H⁺(aq) + 5e⁻ ➞ Mn²⁺(aq) + 4H₂O",                    1.51));
        reactions.add(new Reaction("Au³⁺(aq) + 3e⁻ ➞ Au(s)",                                        1.5));
        reactions.add(new Reaction("Cl₂(g) + 2e⁻ ➞ 2Cl⁻(aq)",                                       1.36));
        reactions.add(new Reaction("Cr₂O₇²⁻(aq) + 14H⁺(aq) + 6e⁻ ➞ 2Cr³⁺(aq) + 7H₂O",                 1.33));
        reactions.add(new Reaction("MnO₂(s) + 4H⁺(aq) + 2e⁻ ➞ Mn²⁺(aq) + 2H₂O",                      1.23));
        reactions.add(new Reaction("O₂(g) + 4H⁺(aq) + 4e⁻ ➞ 2H₂O",                                  1.23));
        reactions.add(new Reaction("Br₂(l) + 2e⁻ ➞ 2Br⁻(aq)",                                       1.07));
        reactions.add(new Reaction("NO₃⁻(aq) + 4H⁺(aq) + 3e⁻ ➞ NO(g) +2H₂O",                        0.96));
        reactions.add(new Reaction("2Hg²⁺(aq) + 2e⁻ ➞ Hg₂²⁺(aq)",                                    0.92));
        reactions.add(new Reaction("Hg₂²⁺(aq) + 2e⁻ ➞ 2Hg(l)",                                      0.85));
        reactions.add(new Reaction("Ag⁺(aq) + e⁻ ➞ Ag(s)",                                          0.8));
        reactions.add(new Reaction("Fe³⁺(aq) + e⁻ ➞ Fe²⁺(aq)",                                      0.77));
        reactions.add(new Reaction("O₂(g) + 2H⁺(aq) + 2e⁻ ➞ H₂O₂(aq)",                             0.68));
        reactions.add(new Reaction("MnO₄⁻(aq) + 2H₂O + 3e⁻ ➞ MnO₂(s) + 4OH⁻(aq)",                  0.59));
        reactions.add(new Reaction("I₂(s) + 2e⁻ ➞ 2I⁻(aq)",                                         0.53));
        reactions.add(new Reaction("O₂(g) + 2H₂O + 4e⁻ ➞ 4OH⁻(aq) ",                                0.4));
        reactions.add(new Reaction("Cu²⁺(aq) + 2e⁻ ➞ Cu(s)",                                        0.34));
        reactions.add(new Reaction("AgCl(s) + e⁻ ➞ Ag(s) + Cl⁻(aq)",                                0.22));
        reactions.add(new Reaction("SO₄²⁻(aq) + 4H⁺(aq) + 2e⁻ ➞ SO₂(g) + 2H₂O",                     0.2));
        reactions.add(new Reaction("Cu²⁺(aq) + e⁻ ➞ Cu⁺(aq)",                                       0.15));
        reactions.add(new Reaction("Sn⁴⁺(aq) + 2e⁻ ➞ Sn²⁺(aq)",                                     0.13));
        reactions.add(new Reaction("2H⁺(aq) + 2e⁻ ➞ H₂(g)",                                         0.0));
        reactions.add(new Reaction("Pb²⁺(aq) + 2e⁻ ➞ Pb(s)",                                       -0.13));
        reactions.add(new Reaction("Sn²⁺(aq) + 2e⁻ ➞ Sn(s)",                                       -0.14));
        reactions.add(new Reaction("Ni²⁺(aq) + 2e⁻ ➞ Ni(s)",                                       -0.25));
        reactions.add(new Reaction("Co²⁺(aq) + 2e⁻ ➞ Co(s)",                                       -0.28));
        reactions.add(new Reaction("PbSO₄(s) + 2e⁻ ➞ Pb(s) + SO₄²⁻(aq)",                            -0.31));
        reactions.add(new Reaction("Cd²⁺(aq) + 2e⁻ ➞ Cd(s)",                                        -0.4));
        reactions.add(new Reaction("Fe²⁺(aq) + 2e⁻ ➞ Fe(s)",                                        -0.44));
        reactions.add(new Reaction("Cr³⁺(aq) + 3e⁻ ➞ Cr(s)",                                       -0.74));
        reactions.add(new Reaction("Zn²⁺(aq) + 2e⁻ ➞ Zn(s)",                                       -0.76));
        reactions.add(new Reaction("2H₂O + 2e⁻ ➞ H₂(g) + 2OH⁻(aq)",                                -0.83));
        reactions.add(new Reaction("Mn²⁺(aq) + 2e⁻ ➞ Mn(s) ",                                      -1.18));
        reactions.add(new Reaction("Al³⁺(aq) + 3e⁻ ➞ Al(s)",                                       -1.66));
        reactions.add(new Reaction("Be²⁺(aq) + 2e⁻ ➞ Be(s) ",                                      -1.85));
        reactions.add(new Reaction("Mg²⁺(aq) + 2e⁻ ➞ Mg(s)",                                       -2.37));
        reactions.add(new Reaction("Na⁺(aq) + e⁻ ➞ Na(s) ",                                        -2.71));
        reactions.add(new Reaction("Ca²⁺(aq) + 2e⁻ ➞ Ca(s)",                                       -2.87));
        reactions.add(new Reaction("Sr²⁺(aq) + 2e⁻ ➞ Sr(s)",                                       -2.89));
        reactions.add(new Reaction("Ba²⁺(aq) + 2e⁻ ➞ Ba(s)",                                       -2.9));
        reactions.add(new Reaction("K⁺(aq) + e⁻ ➞ K(s)",                                           -2.93));
        reactions.add(new Reaction("Li⁺(aq) + e⁻ ➞ Li(s) ",                                        -3.05));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        MenuItem sortBy = menu.findItem(R.id.sort_by);
        MenuItem search = menu.findItem(R.id.action_search);

        // Hides the sort item while search is expanded and shows it again on collapse; returning
        // true lets both the expand and the collapse go ahead.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                sortBy.setVisible(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                sortBy.setVisible(false);
                return true;
            }
        });

        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQueryHint("Search element or SRP...");

        // search text field
        searchEditText = searchView.findViewById(R.id.search_src_text);

        // Submitting only hides the keyboard, because filtering has already happened as the text
        // changed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // close keyboard
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (mgr != null)
                    mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // filter the list by the query and keep the current sort order
                adapter.filter(newText);
                // Filter rebuilds rows in their original descending order and does not notify, so
                // this call both restores the chosen order and refreshes the list.
                adapter.sortBy(sortMode);
                // Set on every change, including an empty query, but seen only while the list is
                // empty.
                noResultsText.setText(String.format("No results found for '%s'", newText));
                return true;
            }

        });

        // modify search bar parameters
        try {
            // Looks up a SearchView child by the support library's id. A missing view or a
            // different layout-params type throws here, is caught below, and leaves the default
            // look.
            LinearLayout searchEditFrame = searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();

            // negative margin of 8dp, converted to pixels
            int margin = -8 * getResources().getDisplayMetrics().densityDpi/160;
            // The int arithmetic runs left to right and truncates: at 480 dpi, -8*480 = -3840, and
            // /160 gives -24 px; at 420 dpi, -3360/160 gives -21 px.
            params.setMargins(margin, 0, margin, 0);
            searchEditFrame.setLayoutParams(params);

            searchEditText.setTextSize(16.5f);

            // When the field loses focus, the keyboard is hidden using the field's own window
            // token.
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (mgr != null)
                            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });
        }
        catch (Exception ignored) {}

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort item opens a single-choice dialog, the search item is consumed here because its
        // action view handles expansion, and any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.sort_by:
                // Each array index equals the adapter's sort mode, so the dialog's which value and
                // sortMode share one numbering.
                final String[] items = {"Ascending", "Descending", "Alphabetical"};

                // display selection
                new AlertDialog.Builder(this)
                        .setTitle("Sort By")
                        .setSingleChoiceItems(items, sortMode, (dialog, which) -> {
                            // Stores the mode before sorting so that later query changes reapply
                            // it; any other index leaves the sort as it is.
                            switch (which) {
                                case 0:
                                    sortMode = 0;
                                    adapter.sortBy(0);
                                    break;
                                case 1:
                                    sortMode = 1;
                                    adapter.sortBy(1);
                                    break;
                                case 2:
                                    sortMode = 2;
                                    adapter.sortBy(2);
                                    break;
                                default:
                                    break;
                            }
                            // Picking an option closes the dialog at once; CANCEL closes it
                            // without changing the sort.
                            dialog.dismiss();
                        })
                        .setNegativeButton("CANCEL", null)
                        .show();
                return true;
            case R.id.action_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

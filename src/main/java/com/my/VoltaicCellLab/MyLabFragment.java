/*
 * Runs the voltaic cell lab screen: two spinners pick half-cells from lookup tables that share one
 * index. The Get Data button orders the two picks by standard reduction potential, and displayCell
 * then formats the notation, the half-equations, the overall equation, the cell potential and the
 * equilibrium constant. A separate Nernst calculator solves for whichever one of five input fields
 * is left blank. Info buttons open dialogs whose DETAILS button hands a section number to the host
 * through InfoListener, and showTutorial walks the user through the controls with a target
 * sequence. The host must be a MainActivity implementing InfoListener, and onViewCreated must bind
 * the views before onActivityCreated wires the listeners that use them.
 */
package com.my.VoltaicCellLab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnero.target.TargetBase;
import com.alnero.target.TargetSequence;

import java.text.DecimalFormat;

public class MyLabFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; used for inflating, dialogs and
     * toasts, and for the casts to MainActivity.
     */
    private Context context;
    /**
     * Host cast to InfoListener in onAttach; every DETAILS button routes its section number
     * through it.
     */
    private InfoListener listener;
    private NestedScrollView scrollView;
    private Spinner electrode1Spinner, electrode2Spinner;
    private TextView anodeTitle, cathodeTitle, anodeHalfEquation, cathodeHalfEquation,
            cellNotation, cellEquation, cellPotential, equilibriumConstant;
    private ImageButton halfCellButton;
    private EditText e0CellInput, nInput, productInput, reactantInput, ecellInput;
    /**
     * Activity-level view found in onActivityCreated; the calculator's snackbars anchor to it.
     */
    private View mainContent;
    /**
     * Spinner positions, where 0 is the "Select" entry and means no half-cell is chosen yet; each
     * position also indexes all the tables below.
     */
    private int electrode1Index, electrode2Index;
    /**
     * Set true only in the tutorial's first step and back to false when the sequence finishes;
     * while true, picking the same half-cell twice skips the warning dialog.
     */
    private Boolean concentrationAdjusted = false;

    /**
     * Spinner labels. Each table here holds 32 entries in the same order, so one index picks a row
     * across all of them. Index 0 is the placeholder, 1 to 21 are metal-metal ion couples, 22 to
     * 24 are gas couples on platinum and 25 to 31 are redox couples on platinum. displayCell's
     * notation relies on those index boundaries.
     */
    private static final String[] electrodeNames = {"Select",
            "Aluminium, Al(s)","Barium, Ba(s)","Beryllium, Be(s)", "Cadmium, Cd(s)","Calcium, Ca(s)",
            "Chromium, Cr(s)","Cobalt, Co(s)","Copper, Cu(s)","Gold, Au(s)","Iron, Fe(s)","Lead, Pb(s)",
            "Lithium, Li(s)","Magnesium, Mg(s)","Manganese, Mn(s)","Nickel, Ni(s)","Potassium, K(s)",
            "Silver, Ag(s)","Sodium, Na(s)","Strontium, Sr(s)","Tin, Sn(s)","Zinc, Zn(s)",
            "Chlorine gas, Cl\u2082(g) & Pt(s)","Fluorine gas, F\u2082(g) & Pt(s)",
            "Standard Hydrogen Electrode, H\u2082(g) & Pt(s)",
            "Bromine, Br\u2082(aq), Br\u207b(aq) & Pt(s)","Iodine, I\u2082(aq), I\u207b(aq) & Pt(s)",
            "Cerium ion, Ce\u2074\u207a(aq), Ce\u00b3\u207a(aq) & Pt(s)",
            "Cobalt ion, Co\u00b3\u207a(aq), Co\u00b2\u207a(aq) & Pt(s)",
            "Copper ion, Cu\u00b2\u207a(aq), Cu\u207a(aq) & Pt(s)",
            "Iron ion, Fe\u00b3\u207a(aq), Fe\u00b2\u207a(aq) & Pt(s)",
            "Tin ion, Sn\u2074\u207a(aq), Sn\u00b2\u207a(aq) & Pt(s)"};

    /**
     * Reduced form of each couple, written on the electrode side of the notation and the
     * half-equations.
     */
    private static final String[] electrodeSpecies = {" ",
            "Al(s)","Ba(s)","Be(s)", "Cd(s)","Ca(s)","Cr(s)","Co(s)","Cu(s)","Au(s)","Fe(s)",
            "Pb(s)","Li(s)","Mg(s)","Mn(s)","Ni(s)","K(s)","Ag(s)","Na(s)","Sr(s)",
            "Sn(s)","Zn(s)","Cl\u207b(aq)","F\u207b(aq)","H\u2082(g)","Br\u207b(aq)",
            "I\u207b(aq)","Ce\u00b3\u207a(aq)","Co\u00b2\u207a(aq)","Cu\u207a(aq)",
            "Fe\u00b2\u207a(aq)","Sn\u00b2\u207a(aq)"};

    /**
     * Oxidized form of each couple, paired by index with electrodeSpecies.
     */
    private static final String[] ionSpecies = {" ",
            "Al\u00b3\u207a(aq)","Ba\u00b2\u207a(aq)","Be\u00b2\u207a(aq)",
            "Cd\u00b2\u207a(aq)","Ca\u00b2\u207a(aq)","Cr\u00b3\u207a(aq)","Co\u00b2\u207a(aq)",
            "Cu\u00b2\u207a(aq)","Au\u00b3\u207a(aq)","Fe\u00b2\u207a(aq)","Pb\u00b2\u207a(aq)",
            "Li\u207a(aq)","Mg\u00b2\u207a(aq)","Mn\u00b2\u207a(aq)","Ni\u00b2\u207a(aq)",
            "K\u207a(aq)","Ag\u207a(aq)","Na\u207a(aq)","Sr\u00b2\u207a(aq)","Sn\u00b2\u207a(aq)",
            "Zn\u00b2\u207a(aq)","Cl\u2082(g)","F\u2082(g)","H\u207a(aq)","Br\u2082(aq)",
            "I\u2082(aq)","Ce\u2074\u207a(aq)","Co\u00b3\u207a(aq)","Cu\u00b2\u207a(aq)",
            "Fe\u00b3\u207a(aq)","Sn\u2074\u207a(aq)"};

    /**
     * Standard reduction potentials in volts; Get Data compares these to decide which electrode is
     * the anode. Index 0 holds -1 only as a filler and is not read, because Get Data refuses
     * position 0. No two filled entries are equal, so equal potentials arise only when both
     * spinners pick the same row.
     */
    private static final double[] standardPotentials = {-1,
            -1.66, -2.90, -1.85, -0.40, -2.87 ,-0.74, -0.28, 0.34, 1.50, -0.44, -0.13,
            -3.05, -2.37, -1.18, -0.25, -2.93, 0.80, -2.71, -2.89, -0.14, -0.76,
            1.36, 2.87, 0.00, 1.07, 0.53, 1.61, 1.82, 0.15, 0.77, 0.13};

    /**
     * Electrons transferred by each half-reaction; displayCell uses them as the electron
     * coefficient in the half-equations and to balance the overall equation.
     */
    private static final int[] electronCounts = {-1,
            3,2,2,2,2,3,2,2,3,2,2,1,2,2,2,1,1,1,2,2,2,
            2,2,2,2,2,1,1,1,1,2};

    /**
     * Coefficient of the reduced species in its half-equation, for example 2 for the chloride side
     * of the chlorine couple at index 22.
     */
    private static final int[] reducedCoefficients = {-1,
            1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,
            2,2,1,2,2,1,1,1,1,1};

    /**
     * Coefficient of the oxidized species; index 24, the hydrogen electrode, is the only entry
     * above 1.
     */
    private static final int[] oxidizedCoefficients = {-1,
            1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,
            1,1,2,1,1,1,1,1,1,1};

    /**
     * Inflates a layout with no parent and shows it in a dialog; DONE only dismisses, while
     * DETAILS passes section to the host. The view comes from the host activity's inflater, so
     * context must still be attached.
     */
    private void showLayoutDialog(String title, int layoutID, final int section) {
        View v = ((Activity)context).getLayoutInflater().inflate(layoutID, null);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(v)
                .setPositiveButton("DONE", null)
                .setNegativeButton("DETAILS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.showInfo(section);
                    }
                }).show();
    }

    /**
     * Shows a text dialog with the same DONE and DETAILS buttons as showLayoutDialog. The message
     * TextView is looked up on the dialog returned by show(), once the dialog has built its views,
     * and its text is then enlarged to 17.5 dp.
     */
    private void showMessageDialog(String title, String message, final int section) {
        TextView tv = ((TextView) new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("DONE", null)
                .setNegativeButton("DETAILS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.showInfo(section);
                    }
                }).show().findViewById(android.R.id.message));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);
    }

    /**
     * Restores the plain anode and cathode headings and hides every result view; Get Data calls it
     * before each displayCell so the results start hidden and showResults can reveal them.
     */
    private void resetDisplay() {
        anodeTitle.setText(R.string.anode_title);
        cathodeTitle.setText(R.string.cathode_title);
        anodeHalfEquation.setVisibility(View.GONE);
        cathodeHalfEquation.setVisibility(View.GONE);
        cellEquation.setVisibility(View.GONE);
        cellNotation.setVisibility(View.GONE);
        cellPotential.setVisibility(View.GONE);
        equilibriumConstant.setVisibility(View.GONE);
    }

    /**
     * Makes the six result views visible and attaches one shared animation instance, loaded once,
     * to all of them.
     */
    private void showResults() {
        Animation animationShowData = AnimationUtils.loadAnimation(context, R.anim.anim_show_data);
        anodeHalfEquation.setVisibility(View.VISIBLE);
        cathodeHalfEquation.setVisibility(View.VISIBLE);
        cellEquation.setVisibility(View.VISIBLE);
        cellNotation.setVisibility(View.VISIBLE);
        cellPotential.setVisibility(View.VISIBLE);
        equilibriumConstant.setVisibility(View.VISIBLE);
        anodeHalfEquation.setAnimation(animationShowData);
        cathodeHalfEquation.setAnimation(animationShowData);
        cellEquation.setAnimation(animationShowData);
        cellNotation.setAnimation(animationShowData);
        cellPotential.setAnimation(animationShowData);
        equilibriumConstant.setAnimation(animationShowData);
    }

    /**
     * Fills every result view for a cell whose anode and cathode are given as table indices;
     * callers pass the lower-potential electrode first. Example: Zn (21) as anode and Cu (8) as
     * cathode gives E°cell = 0.34 - (-0.76) = +1.10 V. Both move 2 electrons, so n = 2 and K =
     * 10^(2 × 1.10 / 0.0592) ≈ 10^37.16, shown as 1.45E37.
     */
    private void displayCell(int anodeIndex, int cathodeIndex) {
        anodeTitle.setText(String.format("Anode: %s",
                electrodeNames[anodeIndex]));
        cathodeTitle.setText(String.format("Cathode: %s",
                electrodeNames[cathodeIndex]));
        String anode = electrodeSpecies[anodeIndex];
        String anodeIon = ionSpecies[anodeIndex];
        int anodeRedCoeff = reducedCoefficients[anodeIndex];
        int anodeOxdCoeff = oxidizedCoefficients[anodeIndex];
        int anodeElectronCount = electronCounts[anodeIndex];
        double anodePotential = standardPotentials[anodeIndex];
        String cathode = electrodeSpecies[cathodeIndex];
        String cathodeIon = ionSpecies[cathodeIndex];
        int cathodeRedCoeff = reducedCoefficients[cathodeIndex];
        int cathodeOxdCoeff = oxidizedCoefficients[cathodeIndex];
        int cathodeElectronCount = electronCounts[cathodeIndex];
        double cathodePotential = standardPotentials[cathodeIndex];
        // Cathode minus anode; not negative when callers order by potential, and zero when both
        // indices are the same.
        double cellPotentialValue = cathodePotential - anodePotential;
        // Indices above 21 are gas or redox couples, which get a platinum electrode at the outer
        // ends. Above 24 the two species share a phase and are joined by a comma instead of a
        // phase bar. The anode side is written reduced then oxidized, and the cathode side is the
        // mirror image.
        cellNotation.setText(String.format("%s%s%s%s || %s%s%s%s",
                anodeIndex > 21 ? "Pt(s) | " : "",
                anode,
                anodeIndex > 24 ? ", " : " | ",
                anodeIon,
                cathodeIon,
                cathodeIndex > 24 ? ", " : " | ",
                cathode,
                cathodeIndex > 21 ? " | Pt(s)" : ""));
        // Oxidation at the anode; any coefficient equal to 1 is left blank, so Zn prints with no
        // leading 1s and a 2 only before the electrons.
        anodeHalfEquation.setText(String.format("%s%s \u279e %s%s + %se\u207b",
                anodeRedCoeff == 1 ? "" : anodeRedCoeff,
                anode,
                anodeOxdCoeff == 1 ? "" : anodeOxdCoeff,
                anodeIon,
                anodeElectronCount == 1 ? "" : anodeElectronCount));
        // Reduction at the cathode, read in the opposite direction, with the same blank-for-1
        // rule.
        cathodeHalfEquation.setText(String.format("%s%s + %se\u207b \u279e %s%s",
                cathodeOxdCoeff == 1 ? "" : cathodeOxdCoeff,
                cathodeIon,
                cathodeElectronCount == 1 ? "" : cathodeElectronCount,
                cathodeRedCoeff == 1 ? "" : cathodeRedCoeff,
                cathode));
        // Shows the subtraction step by step; only positive values get an explicit plus, negatives
        // already carry a minus from DecimalFormat, and zero gets neither.
        cellPotential.setText(String.format("E°cell = E°cathode - E°anode \n           = (%s%s V) - (%s%s V) \n           = %s%s V",
                cathodePotential > 0 ? "+" : "",
                new DecimalFormat("0.00").format(cathodePotential),
                anodePotential > 0 ? "+" : "",
                new DecimalFormat("0.00").format(anodePotential),
                cellPotentialValue > 0 ? "+" : "",
                new DecimalFormat("0.00").format(cellPotentialValue)));
        // When both half-reactions move the same number of electrons, each species keeps its own
        // half-equation coefficient and n is that shared count.
        if (anodeElectronCount == cathodeElectronCount) {
            cellEquation.setText(String.format("%s%s + %s%s \u279e %s%s + %s%s",
                    anodeRedCoeff == 1 ? "" : anodeRedCoeff, anode,
                    cathodeOxdCoeff == 1 ? "" : cathodeOxdCoeff, cathodeIon,
                    anodeOxdCoeff == 1 ? "" : anodeOxdCoeff, anodeIon,
                    cathodeRedCoeff == 1 ? "" : cathodeRedCoeff, cathode));
            // Rearranges E°cell = (0.0592/n) log K into K = 10^(n E°cell / 0.0592). Values under
            // 100 print with two decimals and larger ones in scientific form. When both indices
            // are the same, E°cell is 0, so K prints as 1.00.
            double K = Math.pow(10, (anodeElectronCount * cellPotentialValue) / 0.0592);
            DecimalFormat df = K < 100 ? new DecimalFormat("0.00"): new DecimalFormat("0.##E0");
            equilibriumConstant.setText(String.format("E°cell = 0.0592/n * log K \n%s%s = 0.0592/%s * log K \n       K = %s",
                    cellPotentialValue > 0 ? "+" : "  ",
                    new DecimalFormat("0.00").format(cellPotentialValue),
                    anodeElectronCount, df.format(K)));
        }
        else {
            // With different electron counts, each half-equation is scaled by the other's count.
            // Example: Al (3 electrons) as anode with Cu (2) as cathode gives coefficients 2 Al +
            // 3 Cu ions → 2 Al ions + 3 Cu.
            cellEquation.setText(String.format("%s%s + %s%s \u279e %s%s + %s%s",
                    (anodeRedCoeff * cathodeElectronCount) == 1 ? "" : anodeRedCoeff * cathodeElectronCount,
                    anode,
                    (cathodeOxdCoeff * anodeElectronCount) == 1 ? "" : cathodeOxdCoeff * anodeElectronCount,
                    cathodeIon,
                    (anodeOxdCoeff * cathodeElectronCount) == 1 ? "" : anodeOxdCoeff * cathodeElectronCount,
                    anodeIon,
                    (cathodeRedCoeff * anodeElectronCount) == 1 ? "" : cathodeRedCoeff * anodeElectronCount,
                    cathode));
            // n is the product of the two counts. The table only holds counts 1, 2 and 3, so any
            // two different counts share no factor, and the product is also their smallest common
            // multiple, matching the scaled equation above.
            int n = anodeElectronCount * cathodeElectronCount;
            // Same K formula as the equal-count branch, using the combined n. For Al and Cu,
            // E°cell = 2.00 V and n = 6 give 10^(12 / 0.0592) ≈ 10^202.7, shown as 5.04E202.
            double K = Math.pow(10, (n * cellPotentialValue) / 0.0592);
            DecimalFormat df = K < 100 ? new DecimalFormat("0.00"): new DecimalFormat("0.##E0");
            equilibriumConstant.setText(String.format("E°cell = 0.0592/n * log K \n%s%s = 0.0592/%s * log K \n       K = %s",
                    cellPotentialValue > 0 ? "+" : "  ",
                    new DecimalFormat("0.00").format(cellPotentialValue),
                    n,
                    df.format(K)));
        }
    }

    /**
     * Inflates without attaching; the fragment manager adds the returned view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_lab, container, false);
    }

    /**
     * Keeps the host as both Context and InfoListener; a host that does not implement InfoListener
     * fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener = (InfoListener) context;
    }

    /**
     * Implemented by the host activity; receives the section number from every DETAILS button and
     * from the same-half-cell dialog.
     */
    public interface InfoListener {
        void showInfo(int section);
    }

    /**
     * Runs a six-step tap-target tour. It needs onViewCreated to have bound the spinners and the
     * info button, and the host to be a MainActivity; the Get Data button, toolbar and pager come
     * from the caller. Steps 1 to 3 click the control they point at, and step 1 raises
     * concentrationAdjusted so the tour's Get Data click skips the same-half-cell dialog.
     */
    public void showTutorial(Toolbar toolbar, final ViewPager viewPager, final Button getDataButton) {
        // Show Tutorial
        int size = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi / 160 is the pixels-per-dp scale, so this turns 104 dp into whole pixels; on
        // a 480 dpi screen it gives 312.
        dpi = (dpi * 104) / 160;
        // Left equals right and top equals bottom, so the bounds collapse to one point, at three
        // quarters of the screen width and the converted height down from the top.
        Rect rect = new Rect(size, dpi, size, dpi);
        // Each target's id drives the switch in onSequenceStep below; only the last target is
        // cancelable.
        TargetBase[] targets = {
                TargetBase.forView(electrode1Spinner, "Simply tap on \"Select\" and choose any half-cell")
                        .id(1).tintTarget(false).drawShadow(true).targetRadius(65)
                        .transparentTarget(true).outerCircleColor(R.color.tapTargetColor).cancelable(false),
                TargetBase.forView(electrode2Spinner, "\nChoose one more", "Remember, we need two half-cells to form a voltaic cell.")
                        .id(2).tintTarget(false).drawShadow(true).targetRadius(65)
                        .transparentTarget(true).outerCircleColor(R.color.tapTargetColor).cancelable(false),
                TargetBase.forView(getDataButton, "Tap on \"Get Data\" to get your voltaic cell's info instantly!")
                        .id(3).tintTarget(false).drawShadow(true)
                        .outerCircleColor(R.color.tapTargetColor).cancelable(false),
                TargetBase.forView(halfCellButton, "This is an info button", "It provides you with some brief explanation.")
                        .id(4).tintTarget(false).drawShadow(true)
                        .transparentTarget(true).outerCircleColor(R.color.tapTargetColor).cancelable(false),
                TargetBase.forBounds(rect, "The Tutorial tab", "Detailed explanation can be found here :)")
                        .id(5).tintTarget(false).drawShadow(true)
                        .transparentTarget(true).outerCircleColor(R.color.tapTargetColor).cancelable(false),
                TargetBase.forToolbarMenuItem(toolbar, R.id.srp_list, "Standard Reduction Potential list", "Just in case you need a reference of half-reaction equations and their SRPs.")
                        .id(6).tintTarget(false).drawShadow(true)
                        .transparentTarget(false).outerCircleColor(R.color.tapTargetColor).cancelable(true)};

        // The cast requires the host to be a MainActivity.
        new TargetSequence((MainActivity) context)
                .targets(targets)
                .listener(new TargetSequence.Listener() {
                    @Override
                    public void onSequenceStep(TargetBase target, boolean targetClicked) {
                        switch (target.id()) {
                            case 1:
                                // Raised before the first spinner opens, so a same-row pick during
                                // the tour displays directly.
                                concentrationAdjusted = true;
                                electrode1Spinner.performClick();
                                break;
                            case 2:
                                electrode2Spinner.performClick();
                                break;
                            case 3:
                                getDataButton.performClick();
                                break;
                            case 4:
                                break;
                            case 5:
                                // Animates the pager to page 1 as step 5 is passed; step 6 returns
                                // to page 0 without animation before opening the SRP list.
                                viewPager.setCurrentItem(1, true);
                                break;
                            case 6:
                                viewPager.setCurrentItem(0, false);
                                Intent i = new Intent(context, SrpListActivity.class);
                                i.putExtra("isShowingOnboarding", true);
                                startActivity(i);
                                break;
                        }
                    }

                    @Override
                    public void onSequenceFinish() {
                        // Ends the tour's bypass, so the same-half-cell warning appears again.
                        concentrationAdjusted = false;
                    }

                    @Override
                    public void onSequenceCanceled(TargetBase lastTarget) {

                    }
                }).start();
    }
    
    /**
     * Binds every view in the fragment layout and attaches the click listeners. This runs before
     * onActivityCreated, which relies on the spinners and scroll view set here.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Animation to show the content
        Animation animationShowContent = AnimationUtils.loadAnimation(context, R.anim.anim_show_content);
        scrollView = ((NestedScrollView) v.findViewById(R.id.nestedScrollView));
        scrollView.startAnimation(animationShowContent);
        // Spinners to show a list of electrodes
        electrode1Spinner = ((Spinner) v.findViewById(R.id.electrode1));
        electrode2Spinner = ((Spinner) v.findViewById(R.id.electrode2));
        // Both spinners use the same 32 labels, so a spinner position is directly an index into
        // every table.
        electrode1Spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, electrodeNames));
        electrode2Spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, electrodeNames));
        // Text views to display cell info
        anodeTitle = ((TextView) v.findViewById(R.id.sorted_anode));
        cathodeTitle = ((TextView) v.findViewById(R.id.sorted_cathode));
        anodeHalfEquation = ((TextView) v.findViewById(R.id.anode));
        cathodeHalfEquation = ((TextView) v.findViewById(R.id.cathode));
        cellNotation = ((TextView) v.findViewById(R.id.cell_notation));
        cellEquation = ((TextView) v.findViewById(R.id.cell_equation));
        cellPotential = ((TextView) v.findViewById(R.id.cell_potential));
        equilibriumConstant = ((TextView) v.findViewById(R.id.equilibrium_const));
        // Info buttons
        halfCellButton = ((ImageButton) v.findViewById(R.id.half_cell_btn));
        ImageButton notationButton = ((ImageButton) v.findViewById(R.id.notation_btn));
        ImageButton anodeButton = ((ImageButton) v.findViewById(R.id.anode_btn));
        ImageButton cathodeButton = ((ImageButton) v.findViewById(R.id.cathode_btn));
        ImageButton cellEquationButton = ((ImageButton) v.findViewById(R.id.equation_btn));
        ImageButton cellPotentialButton = ((ImageButton) v.findViewById(R.id.potential_btn));
        ImageButton equilibriumButton = ((ImageButton) v.findViewById(R.id.equilibrium_btn));
        ImageButton nernstButton = ((ImageButton) v.findViewById(R.id.nernst_btn));
        // One listener serves all eight info buttons and tells them apart by view id.
        InfoButtonListener infoButtonListener = new InfoButtonListener();
        halfCellButton.setOnClickListener(infoButtonListener);
        notationButton.setOnClickListener(infoButtonListener);
        anodeButton.setOnClickListener(infoButtonListener);
        cathodeButton.setOnClickListener(infoButtonListener);
        cellEquationButton.setOnClickListener(infoButtonListener);
        cellPotentialButton.setOnClickListener(infoButtonListener);
        equilibriumButton.setOnClickListener(infoButtonListener);
        nernstButton.setOnClickListener(infoButtonListener);
        // Calculator Input Fields
        ImageButton iButton1 = ((ImageButton) v.findViewById(R.id.cancel_1));
        ImageButton iButton2 = ((ImageButton) v.findViewById(R.id.cancel_2));
        ImageButton iButton3 = ((ImageButton) v.findViewById(R.id.cancel_3));
        ImageButton iButton4 = ((ImageButton) v.findViewById(R.id.cancel_4));
        ImageButton iButton5 = ((ImageButton) v.findViewById(R.id.cancel_5));
        Button resetButton = ((Button) v.findViewById(R.id.reset_btn));
        Button calculateButton = ((Button) v.findViewById(R.id.calculate_btn));
        // One listener handles the five per-field clear buttons, reset and calculate, again by
        // view id.
        CalculatorButtonListener calculatorButtonListener = new CalculatorButtonListener();
        iButton1.setOnClickListener(calculatorButtonListener);
        iButton2.setOnClickListener(calculatorButtonListener);
        iButton3.setOnClickListener(calculatorButtonListener);
        iButton4.setOnClickListener(calculatorButtonListener);
        iButton5.setOnClickListener(calculatorButtonListener);
        resetButton.setOnClickListener(calculatorButtonListener);
        calculateButton.setOnClickListener(calculatorButtonListener);
        // calculate() reads these five fields in this order as positions 0 to 4: e0CellInput,
        // nInput, productInput, reactantInput, ecellInput.
        e0CellInput = ((EditText) v.findViewById(R.id.E0cell_input));
        nInput = ((EditText) v.findViewById(R.id.n_input));
        productInput = ((EditText) v.findViewById(R.id.product_input));
        reactantInput = ((EditText) v.findViewById(R.id.reactant_input));
        ecellInput = ((EditText) v.findViewById(R.id.Ecell_input));
    }

    /**
     * Wires the listeners that need views from the activity layout. The Get Data button and
     * main_content live outside this fragment's view, so they are looked up on the activity.
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Button getDataButton = (Button) ((MainActivity)context).findViewById(R.id.getData);
        mainContent = ((MainActivity)context).findViewById(R.id.main_content);

        // Only stores the position; nothing is computed until Get Data is tapped. Any selection
        // also brings back a hidden Get Data button.
        electrode1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                electrode1Index = i;
                if (getDataButton.getVisibility() == View.GONE) getDataButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });

        electrode2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                electrode2Index = i;
                if (getDataButton.getVisibility() == View.GONE) getDataButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });

        // Hides Get Data while scrolling down and brings it back once the view is at the very top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if ((scrollY > oldScrollY) && (getDataButton.getVisibility() == View.VISIBLE)) {
                    getDataButton.setVisibility(View.GONE);
                }
                if (scrollY == 0) getDataButton.setVisibility(View.VISIBLE);
            }
        });

        // If either spinner is still on Select, this opens that spinner (the first one when both
        // are unset), shows a toast and hides old results. Otherwise the lower potential becomes
        // the anode. Example: electrode 1 Cu (+0.34) and electrode 2 Zn (-0.76) take the
        // first-greater branch and call displayCell with Zn's index, then Cu's.
        getDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (electrode1Index == 0 || electrode2Index == 0) {
                    (electrode1Index == 0 ? electrode1Spinner : electrode2Spinner).performClick();
                    Toast.makeText(context, " Please select any half cells ", Toast.LENGTH_SHORT).show();
                    resetDisplay();
                }
                else {
                    double electrode1Value = standardPotentials[electrode1Index];
                    double electrode2Value = standardPotentials[electrode2Index];
                    // Determine anode and cathode
                    if (electrode1Value == electrode2Value) {
                        // Equal potentials occur only for the same row in both spinners, giving a
                        // zero-volt cell. Outside the tutorial the user is warned first: OK still
                        // shows the zero results, DETAILS opens section 12 and CANCEL just closes
                        // the dialog.
                        if (!concentrationAdjusted) {
                            ((TextView) new AlertDialog.Builder(context)
                                    .setTitle("Same half cells chosen")
                                    .setMessage("You must alter the concentration/pressure values in the Nernst Equation Calculator to get your cell potential. \n\nOr else, your cell potential will be zero.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            resetDisplay();
                                            displayCell(electrode2Index, electrode1Index);
                                            showResults();
                                        }
                                    })
                                    .setNegativeButton("DETAILS", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            listener.showInfo(12);
                                        }
                                    })
                                    .setNeutralButton("CANCEL", null)
                                    .show().findViewById(android.R.id.message))
                                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);
                        } else {
                            // During the tutorial the warning is skipped and the zero-volt cell is
                            // shown directly.
                            resetDisplay();
                            displayCell(electrode2Index, electrode1Index);
                            showResults();
                        }
                    } else if (electrode1Value > electrode2Value) {
                        resetDisplay();
                        displayCell(electrode2Index, electrode1Index);
                        showResults();
                    } else if (electrode1Value < electrode2Value) {
                        resetDisplay();
                        displayCell(electrode1Index, electrode2Index);
                        showResults();
                    }
                }
            }
        });
    }

    /**
     * Drops the host references set in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        listener = null;
    }

    /**
     * Handles the Nernst calculator buttons. The five fields form E = E° - (0.0592/n)
     * log(products/reactants), and calculate() solves for whichever single field is blank.
     */
    private class CalculatorButtonListener implements View.OnClickListener {
        /**
         * Reads all five fields; text that is blank or not a number counts as empty. Exactly one
         * empty field is solved for. More than one gives "Not enough values!", and none gives "Too
         * many values!" with a RESET action that clears all five.
         */
        private void calculate() {
            EditText[] fields = new EditText[] {e0CellInput, nInput, productInput, reactantInput,
                    ecellInput};
            boolean[] isEmpty = new boolean[fields.length];
            double[] values = new double[fields.length];
            for (int i = 0; i < fields.length; i++) {
                if (TextUtils.isEmpty(fields[i].getText().toString().trim()))
                    isEmpty[i] = true;
                else {
                    try {
                        values[i] = Double.parseDouble(fields[i].getText().toString());
                        isEmpty[i] = false;
                    } catch (Exception e) {
                        isEmpty[i] = true;
                    }
                }
            }
            Snackbar error;
            if (isEmpty[0] || isEmpty[1] || isEmpty[2] || isEmpty[3] || isEmpty[4]) {
                if (isEmpty[0] && !isEmpty[1] && !isEmpty[2] && !isEmpty[3] && !isEmpty[4]) {
                    // Calculate standard cell potential
                    double result = values[4] + (0.0592/ values[1]) * Math.log10(values[2] / values[3]);
                    setFormattedText(fields[0], result);
                } else if (isEmpty[1] && !isEmpty[0] && !isEmpty[2] && !isEmpty[3] && !isEmpty[4]) {
                    // Calculate number of electrons involved
                    double result = (0.0592 * Math.log10(values[2] / values[3])) / (values[0] - values[4]);
                    setIntegerText(fields[1], result);
                } else if (isEmpty[2] && !isEmpty[0] && !isEmpty[1] && !isEmpty[3] && !isEmpty[4]) {
                    // Calculate concentration/pressure of a half-cell
                    double result = values[3] * Math.pow(10, (((values[0] - values[4]) * values[1]) / 0.0592));
                    setFormattedText(fields[2], result);
                } else if (isEmpty[3] && !isEmpty[0] && !isEmpty[1] && !isEmpty[2] && !isEmpty[4]) {
                    // Calculate concentration/pressure of a half-cell
                    double result = values[2] / Math.pow(10, (((values[0] - values[4]) * values[1]) / 0.0592));
                    setFormattedText(fields[3], result);
                }  else if (isEmpty[4] && !isEmpty[0] && !isEmpty[1] && !isEmpty[2] && !isEmpty[3]) {
                    // Calculate cell potential
                    double result = values[0] - (0.0592 / values[1]) * Math.log10(values[2] / values[3]);
                    setFormattedText(fields[4], result);
                } else {
                    error = Snackbar.make(mainContent, "Not enough values!", Snackbar.LENGTH_SHORT);
                    error.show();
                }
            } else {
                error = Snackbar.make(mainContent, "Too many values!", Snackbar.LENGTH_LONG);
                error.setAction("RESET", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e0CellInput.setText("");
                        nInput.setText("");
                        productInput.setText("");
                        reactantInput.setText("");
                        ecellInput.setText("");
                    }
                });
                error.show();
            }
        }

        /**
         * Formats with no decimals, rounding the solved n to a whole number (DecimalFormat's
         * default sends halves to the even neighbour). A formatting failure shows an error
         * snackbar instead of changing the field.
         */
        private void setIntegerText(EditText field, double value) {
            try {
                DecimalFormat df = new DecimalFormat("#");
                field.setText(df.format(value));
            } catch (Exception e) {
                Snackbar.make(mainContent, "Error! Please check again.", Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Values from 0.0001 to 100 inclusive get four fixed decimals, so 0.1 becomes 0.1000.
         * Anything outside that range, including zero and negatives, uses scientific form with up
         * to four decimals, so 2500 becomes 2.5E3.
         */
        private void setFormattedText(EditText field, double value) {
            try {
                DecimalFormat df = ((value <= 100) && (value >= 0.0001))
                        ? new DecimalFormat("0.0000")
                        : new DecimalFormat("0.####E0");
                field.setText(df.format(value));
            } catch (Exception e) {
                Snackbar.make(mainContent, "Error! Please check again.", Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Each clear button empties its own field, reset empties all five, and calculate runs the
         * solver.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_1:
                    e0CellInput.setText("");
                    break;
                case R.id.cancel_2:
                    nInput.setText("");
                    break;
                case R.id.cancel_3:
                    productInput.setText("");
                    break;
                case R.id.cancel_4:
                    reactantInput.setText("");
                    break;
                case R.id.cancel_5:
                    ecellInput.setText("");
                    break;
                case R.id.reset_btn:
                    e0CellInput.setText("");
                    nInput.setText("");
                    productInput.setText("");
                    reactantInput.setText("");
                    ecellInput.setText("");
                    break;
                case R.id.calculate_btn:
                    calculate();
                    break;
            }
        }
    }

    /**
     * Each info button opens a dialog with its own text or layout and a section number for
     * DETAILS. The notation and overall-equation buttons both pass 8, and the anode and cathode
     * buttons both pass 6.
     */
    private class InfoButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.half_cell_btn:
                    showMessageDialog("Half Cells", "A voltaic cell consists of two separate half cells, linked together by a salt bridge and a wire.\n\n3 general types of half cells:\n• Metal-metal ion\n• Gas-gas ion\n• Redox", 3);
                    break;
                case R.id.notation_btn:
                    showMessageDialog("Cell Notation", "Anode || Cathode\n\n( || )\t\trepresents salt bridge.\n( | )\t\t\tseparates species of different phases.\n( , )\t\t\tindicates change in oxidation states.\n\n** If no concentration and pressure is noted, the cell is assumed to be at standard conditions (1 M or 1 atm and 298 K).", 8);
                    break;
                case R.id.anode_btn:
                    showMessageDialog("Anode", "• Negative (-) terminal.\n• Oxidation occurs.\n• Electrons are released.\n• SRP is more negative / less positive than the cathode.", 6);
                    break;
                case R.id.cathode_btn:
                    showMessageDialog("Cathode", "• Positive (+) terminal.\n• Reduction occurs.\n• Electrons are accepted.\n• SRP is more positive / less negative than the anode.", 6);
                    break;
                case R.id.equation_btn:
                    showLayoutDialog("Overall Cell Equation", R.layout.dialog_equation_layout, 8);
                    break;
                case R.id.potential_btn:
                    showLayoutDialog("Standard Cell Potential", R.layout.dialog_potential_layout, 9);
                    break;
                case R.id.equilibrium_btn:
                    showLayoutDialog("Equilibrium Constant, K", R.layout.dialog_equilibrium_layout, 11);
                    break;
                case R.id.nernst_btn:
                    showLayoutDialog("Nernst Equation", R.layout.dialog_nernst_layout, 10);
                    break;
            }
        }
    }

}

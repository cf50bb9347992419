/*
 * Shows a voltaic-cell tutorial as thirteen collapsible sections whose bodies are filled only when
 * first opened. onCreateView builds the ordered list of TutorialSection entries (type, title, text
 * and, for type 0, an extra layout id) and inflates the fragment's layout. onViewCreated then
 * pairs each of the thirteen row views with the section at the same index, sets its title and
 * registers an expansion listener. On the first expansion the listener writes the section text,
 * appends any extra layout, and marks the section loaded; on every expansion change it scrolls to
 * that row. onCreateView must run before onViewCreated, and the listener relies on the context
 * kept between onAttach and onDetach being a MainActivity.
 */
package com.my.VoltaicCellLab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;

public class TutorialFragment extends Fragment {
    /**
     * Row views for the sections: entry i holds the view with id layout(i+1), so layouts[0] is
     * layout1. The same entries serve as scroll targets and as the lookup for expandLayout.
     */
    private View[] layouts;
    /**
     * Becomes true once a section's body has been filled, so later expand or collapse events do
     * not set the text again or add the extra layout a second time.
     */
    private boolean[] sectionLoaded;
    /**
     * Rebuilt on each onCreateView. The position of each add must match its row in layouts,
     * because onViewCreated pairs sections.get(i) with layouts[i].
     */
    private ArrayList<TutorialSection> sections;
    /**
     * Scroll container for the rows; the expansion listener scrolls it to the row whose state
     * changed.
     */
    private NestedScrollView scrollView;
    /**
     * Set in onAttach and cleared in onDetach. The listener casts it to MainActivity to get an
     * inflater, so it must be that activity while a section is being expanded.
     */
    private Context hostContext;

    /**
     * Both arrays are fixed at thirteen. onViewCreated loops over layouts.length and calls
     * sections.get(i), so onCreateView must add at least thirteen sections or the loop throws
     * IndexOutOfBoundsException.
     */
    public TutorialFragment() {
        layouts = new View[13];
        // One flag per section, parallel to layouts. onViewCreated clears them for each new view.
        sectionLoaded = new boolean[13];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list on every call, so recreating the view does not append a second copy of each
        // section. Type 1 entries carry only a title and text. Type 0 entries also pass a layout
        // resource that is shown under the text.
        sections = new ArrayList<TutorialSection>();

        // Introduction
        sections.add(new TutorialSection(1, "Introduction to Electrochemical Cells",
                "Electrochemical cells\u00a0either use chemical reactions to generate electricity, or, conversely, use " +
                        "electricity to provide energy for useful chemical reactions. We all get a charge out of electrochemistry.\n\n" +
                        "There are two types of electrochemical cells:\n\n" +
                        "• Electrolytic cell:\n" +
                        "Uses electricity to cause a non-spontaneous redox reaction to occur.\n\n" +
                        "• Galvanic cell (voltaic cell):\n" +
                        "Converts chemical energy from a spontaneous redox reaction into electricity."));
        // Working Principle of a Voltaic Cell
        sections.add(new TutorialSection(1,
                "Working Principle of a Voltaic Cell",
                "Voltaic cells harness the electrical energy available from the electron transfer in a redox " +
                        "reaction to perform useful electrical work.\n\n" +
                        "The key to gathering the electron flow is to separate the oxidation and reduction half-reactions, connecting them by a wire, " +
                        "so that the electrons that leave the metal of the anode can flow through that wire to the ions at the surface of the cathode.\n\n" +
                        "This flow of electrons is an electrical current that can be used to do work, such as turn a motor or power a light."));
        // Types of Half Cells
        sections.add(new TutorialSection(1, "Types of Half Cells",
                "Half cells do not necessarily have to consist of a metal immersed in a solution of its ions. " +
                        "Any half-reaction can be used to create a half cell.\n\n" +
                        "If the half-reaction does not contain a metal in its elemental state, an inert electrode must be used to make electrical contact. " +
                        "Platinum is generally used in this case, as it is an extremely inert metal. If a gas is involved, it must be bubbled through the solution " +
                        "in such a way that it is in contact with the electrode.\n\n" +
                        "There are generally three types of half cells:\n\n" +
                        "• Metal-metal ion half cell:\n" +
                        "The active metal electrode is in contact with a solution containing ions of the corresponding metal.\n" +
                        "Examples: copper, zinc, aluminium, etc.\n\n" +
                        "• Gas-gas ion half cell:\n" +
                        "The gas is bubbled into a solution containing the corresponding gas ions, with an inert electrode being dipped in the gas ion solution.\n" +
                        "Examples: standard hydrogen electrode and chlorine.\n\n" +
                        "• Redox half cell:\n" +
                        "An inert electrode is in contact with a solution containing two ions of the same element in different states of oxidation.\n" +
                        "Examples: iron(III) and iron(II), copper(II) and copper(I), etc."));
        // Types of Electrodes
        sections.add(new TutorialSection(1, "Types of Electrodes",
                "• Active electrode:\n" +
                        "An electrode that can be oxidized or reduced in the half reactions that occur in the electrolyte.\n" +
                        "Examples: copper, zinc, iron, etc.\n\n" +
                        "• Inert electrode:\n" +
                        "An electrode that is not involved in any of the half reactions as it is extremely inert. " +
                        "It serves as a contact between the solution and the external electrical circuit.\n" +
                        "Examples: platinum, graphite, etc."));
        // Reference Electrode
        sections.add(new TutorialSection(1, "Reference Electrode",
                "The emf of electrochemical cells is easy to measure, but the individual electrode potentials themselves cannot actually be measured at all; " +
                        "it is only possible to measure the potential difference between two electrodes. Even if another electrode were inserted into the solution, " +
                        "it would set up its own electrode potential and it would only be possible to measure the difference between the two electrodes.\n\n" +
                        "It is therefore only possible to assign a value to a half-cell if one half-cell is arbitrarily allocated a value and all other electrodes " +
                        "are measured relative to it. An electrode used for this purpose is known as a reference electrode.\n\n" +
                        "A\u00a0Standard Hydrogen Electrode (SHE)\u00a0is an electrode that scientists use for reference on all half-cell potential reactions. " +
                        "The value of the standard electrode potential is 0.00V, which forms the basis one needs to calculate cell potentials using " +
                        "different electrodes or different concentrations. The pressure of H₂ gas is fixed at 1 atm, the temperature is 25°C and the H⁺ ions " +
                        "have a concentration of 1 M.\n\n" +
                        "It is important to have this common reference electrode just as it is important for the International Bureau of Weights and Measures" +
                        "\u00a0to keep a sealed piece of metal that is used to reference the S.I. Kilogram."));
        // Anode and Cathode
        sections.add(new TutorialSection(1, "Anode and Cathode",
                "The anode and cathode of a voltaic cell are determined by the standard reduction potential (SRP) of each half cell.\n\n" +
                        "• Anode:\n" +
                        "The anode is where the oxidation (loss of electrons) takes place, by definition, the reduction potential must be more negative " +
                        "(or at least less positive) than the reduction potential at the cathode.\n" +
                        "In a voltaic cell, it is the negative (-) electrode, as when oxidation occurs, electrons are left behind by the electrode.\u00a0" +
                        "These electrons then leave the cell, flow into the external circuit and migrate to the cathode (positive electrode).\n\n" +
                        "• Cathode:\n" +
                        "The\u00a0cathode\u00a0is where the reduction (gain of electrons) takes place. Conversely, its reduction potential must be more positive " +
                        "(or at least less negative) than the reduction potential at the anode.\n" +
                        "In a voltaic cell, it is the positive (+) electrode, as when reduction occurs, the aqueous ions in the electrolyte are reduced " +
                        "by the incoming electrons from the anode (negative electrode).\n\n" +
                        "\n* There are two mnemonics that can help remember the details:\n\n" +
                        "• To remember the charge:\n" +
                        "Ca+ions are attracted to the Ca+hode (the t is a plus sign).\n\n" +
                        "• To remember which reaction occurs at which terminal:\n" +
                        "\"The Red Cat ate An Ox\" - Reduction Cathode, Anode Oxidation."));
        // Salt Bridge
        sections.add(new TutorialSection(1, "Salt Bridge",
                "A salt bridge is an inverted U-tube containing a gel permeated with solution of an inert " +
                        "electrolyte such as KCl, KNO₃, Na₂SO₄, NH₄NO₃. It provides electrical contact between the oxidation and reduction half cells of a voltaic " +
                        "cell. The salt bridge is necessary to maintain the charge neutrality of each half cell by allowing the flow of ions with minimal mixing of " +
                        "the half cell solutions.\n\n" +
                        "As electrons are transferred from the oxidation half cell to the reduction half cell, a negative charge builds in the reduction half cell " +
                        "and a positive charge in the oxidation half cell. If no salt bridge were present for ions to flow between the two solutions, the accumulated " +
                        "charge would serve to oppose the electron flow from anode to cathode and thus effectively stopping the production of electricity."));
        // Cell Notation
        sections.add(new TutorialSection(0, "Cell Notation",
                "As it is cumbersome and time-consuming to draw out every voltaic cell in full, a system of cell notation " +
                        "(IUPAC conventions) is used to describe the cell in full so that it does not have to be drawn. Cell notation" +
                        "\u00a0of a voltaic cell\u00a0is written in the sequence of ABC (Anode-Bridge-Cathode)\n\n" +
                        "The anode is always placed on the\u00a0left side, and the cathode is placed on the\u00a0right side. The salt bridge is represented " +
                        "by double vertical lines (||). The difference in the phase (solid, liquid, gas or aqueous) of an element within a half cell " +
                        "is represented by a single vertical line (|), while changes in oxidation states are represented by commas (,).\n\n" +
                        "The phase of each chemical (s, l, g, aq) is shown in parentheses. If the electrolytes in the cells are not at standard conditions, " +
                        "concentrations and/or pressure, they are included in parentheses with the phase notation. If no concentration or pressure is noted, " +
                        "the electrolytes in the cells are assumed to be at standard conditions (1.00 M or 1.00 atm and 298 K).\n\n" +
                        "Example of reaction in Galvanic cell:",
                R.layout.tutorial_notation_layout));
        // Cell Potential
        sections.add(new TutorialSection(0, "Cell Potential",
                "The readings from the voltmeter give the reaction’s cell voltage or potential difference between its two half cells. " +
                        "The cell potential is also called the cell voltage or electromotive force (e.m.f) of the cell and it is denoted as (Ecell).\n\n" +
                        "Ecell characterizes the overall cell reaction:\nIf Ecell > 0, the cell reaction is spontaneous\n" +
                        "If Ecell < 0, the cell reaction is non-spontaneous\nIf Ecell = 0, the cell reaction is at equilibrium\n\n" +
                        "\n• Standard cell potential (E°cell):\n" +
                        "The cell potential of a cell measured under standard conditions, that is 298K, 1 atm pressure for all gases and concentration of 1M for all aqueous solutions.",
                R.layout.tutorial_potential_layout));
        // Nernst Equation
        sections.add(new TutorialSection(0, "Nernst Equation",
                "Nernst equation can be used to determine cell potential (e.m.f), concentration or partial pressure of a species in a non-standard condition. " +
                        "It is named after the German physical chemist who first formulated it, Walther Nernst.",
                R.layout.tutorial_nernst_layout));
        // Equilibrium Constant
        sections.add(new TutorialSection(0, "Equilibrium Constant",
                "In a voltaic cell, as the reaction progresses, the cell potential begins to fall. It will eventually reach E cell = 0" +
                        " even while at least a little bit of the limiting reactant still remains.\n\n" +
                        "At that point, the reaction progresses forward and backward at the same rate, meaning there is no net electron flow. " +
                        "With no electron flow, there is no current and the cell potential is equal to zero.\n\n" +
                        "The system is now in a state of equilibrium. At equilibrium, the reaction quotient, Q is the equilibrium constant, K.\n\n" +
                        "\nTo estimate the value of the equilibrium constant, we need:\n" +
                        "• Nernst equation\n" +
                        "• Standard cell potential, E°cell\n" +
                        "• No. of electrons transferred, n",
                R.layout.tutorial_equilibrium_layout));
        // Concentration Cell
        sections.add(new TutorialSection(1,"Concentration Cell",
                "A\u00a0concentration\u00a0cell\u00a0is a limited form of a\u00a0voltaic cell\u00a0that has two equivalent half cells of the same composition differing only " +
                        "in concentrations of electrolytes or partial pressures of gases.\n\n" +
                        "One can calculate the\u00a0potential\u00a0developed by such a cell using the\u00a0Nernst Equation.\u00a0A concentration cell produces a small" +
                        "\u00a0voltage\u00a0as it attempts to reach\u00a0chemical equilibrium, which occurs when the concentration of reactant in both half cells are equal.\n\n" +
                        "Because an order of magnitude concentration difference produces less than 60 millivolts at\u00a0room temperature, concentration cells " +
                        "are not typically used for energy storage."));
        // History
        sections.add(new TutorialSection(1, "History",
                "A Galvanic cell, or Voltaic cell, named after Luigi Galvani, or Alessandro Volta respectively, is an electrochemical cell that derives " +
                        "electrical energy from chemical reactions taking place within the cell. It generally consists of two different metals connected by " +
                        "a salt bridge, or individual half-cells separated by a porous membrane.\n\n" +
                        "Volta was the inventor of the voltaic pile, the first electrical battery. In common usage, the word \"battery\" has come to include " +
                        "a single Galvanic cell, but a battery properly consists of multiple cells.\n\n" +
                        "In 1780, Luigi Galvani discovered that when two different metals (copper and zinc for example) were connected together and then both " +
                        "touched to different parts of a nerve of a frog leg at the same time, they made the leg contract. He called this \"animal electricity\". " +
                        "The voltaic pile invented by Alessandro Volta in the 1800s is similar to the galvanic cell. These discoveries paved the way for electrical batteries."));

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container itself.
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the expansion listener can reach the host activity's inflater; this holds until
        // onDetach clears it.
        hostContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so sections is already populated when the loop below indexes
        // into it.
        super.onViewCreated(view, savedInstanceState);

        // Looked up once per view so the listener can scroll the current hierarchy rather than an
        // earlier one.
        scrollView = (NestedScrollView) view.findViewById(R.id.TutorialScrollView);
        // A recreated view has empty content views, so the flags are reset. Otherwise sections
        // loaded in an earlier view would be skipped and stay blank.
        sectionLoaded = new boolean[13];
        // Resource ids are one-based while array slots are zero-based, so slot 0 holds layout1 and
        // slot 12 holds layout13.
        layouts[0] = view.findViewById(R.id.layout1);
        layouts[1] = view.findViewById(R.id.layout2);
        layouts[2] = view.findViewById(R.id.layout3);
        layouts[3] = view.findViewById(R.id.layout4);
        layouts[4] = view.findViewById(R.id.layout5);
        layouts[5] = view.findViewById(R.id.layout6);
        layouts[6] = view.findViewById(R.id.layout7);
        layouts[7] = view.findViewById(R.id.layout8);
        layouts[8] = view.findViewById(R.id.layout9);
        layouts[9] = view.findViewById(R.id.layout10);
        layouts[10] = view.findViewById(R.id.layout11);
        layouts[11] = view.findViewById(R.id.layout12);
        layouts[12] = view.findViewById(R.id.layout13);

        // Index i ties together three things: the row view, the section at that list position, and
        // its loaded flag.
        for (int i = 0; i < layouts.length; i++) {
            final TutorialSection section = sections.get(i);
            // The loop counter is copied into a final local so the anonymous listener can capture
            // it; each listener keeps its own row's index.
            final int index = i;

            // Each row holds its own title_text and expansionLayout, so the lookups are made
            // inside layouts[i] rather than on the whole fragment view.
            TextView textView = (TextView) layouts[i].findViewById(R.id.title_text);
            textView.setText(section.getTitle());
            ExpansionLayout el = (ExpansionLayout) layouts[i].findViewById(R.id.expansionLayout);
            // The listener is called for both expanding and collapsing. The loading check runs on
            // either event, while the scroll always runs.
            el.addListener(new ExpansionLayout.Listener() {
                @Override
                public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
                    // Section content is filled in lazily on first expansion
                    if (!sectionLoaded[index]) {
                        // The content text view is looked up inside this row's expansion layout,
                        // so only this section's body is filled.
                        TextView textView = (TextView) expansionLayout.findViewById(R.id.content_text);
                        textView.setText(section.getContent());
                        // The expansion layout is made visible explicitly when its content is
                        // first filled.
                        expansionLayout.setVisibility(View.VISIBLE);

                        // Type 0 sections carry an extra layout below the text
                        if (section.getType() == 0) {
                            // With a null parent, the inflated root's own layout_ attributes are
                            // not applied. addView below then gives it default LinearLayout
                            // parameters. For example, a type 0 section such as Cell Notation
                            // inflates tutorial_notation_layout here.
                            View electrode = ((MainActivity) hostContext).getLayoutInflater().inflate(section.getLayoutId(), null);
                            // The extra view is appended to the content container, so it appears
                            // after the text view already inside it.
                            LinearLayout layout = (LinearLayout) expansionLayout.findViewById(R.id.content);
                            layout.addView(electrode);
                        }
                        // The flag is set only after the text and extra view are in place. Every
                        // later event for this index then skips straight to the scroll.
                        sectionLoaded[index] = true;
                    }
                    // Scrolls so the row's top edge, measured within its parent, is at the top of
                    // the view. This happens on both expand and collapse.
                    scrollView.smoothScrollTo(0, layouts[index].getTop());
                }
            });
        }
    }

    /**
     * Takes a one-based section number: expandLayout(1) opens layouts[0] and expandLayout(13)
     * opens layouts[12]. Values outside 1 to 13 throw ArrayIndexOutOfBoundsException. Before
     * onViewCreated has run, the slots are still null.
     */
    public void expandLayout(int index) {
        ExpansionLayout el = (ExpansionLayout) layouts[index - 1].findViewById(R.id.expansionLayout);
        // Expanding with animation fires the row's listener like a user tap, so the body is loaded
        // if needed and the scroll view moves to the row.
        el.expand(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached; a listener that fires after
        // this point would cast null.
        hostContext = null;
    }
}

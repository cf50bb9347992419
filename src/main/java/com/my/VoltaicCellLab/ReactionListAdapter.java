/*
 * Adapts a list of reactions for a ListView, keeping the live list it shows plus a snapshot of all
 * reactions. filter rebuilds the live list from the snapshot, and sortBy reorders it in place and
 * then notifies, so a filter call must be followed by a notifying call before its result is seen.
 * getView binds each row and colours it by its position from a fixed table.
 */
package com.my.VoltaicCellLab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReactionListAdapter extends ArrayAdapter<Reaction> {
    /**
     * Same object as the caller's list and the one given to super, so filtering and sorting change
     * it in place.
     */
    private ArrayList<Reaction> items;
    /**
     * Copy taken once here; filter always rebuilds from it.
     */
    private ArrayList<Reaction> allItems;

    /**
     * Indexed by row position, not by reaction; 48 entries, with values falling from first to
     * last.
     */
    private static final int[] BACKGROUND_COLORS = {
            -1380624,
            -1643796,
            -1972503,
            -2301211,
            -2629662,
            -2958369,
            -3221541,
            -3550248,
            -3878956,
            -4207663,
            -4470835,
            -4799542,
            -5128250,
            -5456957,
            -5719873,
            -6048580,
            -6377288,
            -6705995,
            -7034703,
            -7297874,
            -7626582,
            -7955289,
            -8283997,
            -8547168,
            -8875620,
            -9204327,
            -9533035,
            -9796206,
            -10124914,
            -10453621,
            -10651257,
            -10848637,
            -11046274,
            -11243910,
            -11376010,
            -11573390,
            -11771026,
            -11968662,
            -12166299,
            -12363679,
            -12561315,
            -12758951,
            -12891051,
            -13088431,
            -13286068,
            -13483704,
            -13681340,
            -13878976
    };

    ReactionListAdapter(Context context, ArrayList<Reaction> reactions) {
        super(context, 0, reactions);
        items = reactions;
        allItems = new ArrayList<>();
        allItems.addAll(reactions);
    }

    /**
     * Modes: 0 sorts by potential ascending, 1 descending, 2 by equation; any other value only
     * notifies. The sort is stable, so the two 1.23 entries keep their relative order.
     */
    public void sortBy(int mode) {
        switch (mode) {
            case 0:
                Collections.sort(items, new Comparator<Reaction>() {
                    @Override
                    public int compare(Reaction o1, Reaction o2) {
                        return Double.compare(o1.getPotential(), o2.getPotential());
                    }
                });
                break;
            case 1:
                Collections.sort(items, new Comparator<Reaction>() {
                    @Override
                    public int compare(Reaction o1, Reaction o2) {
                        return Double.compare(o2.getPotential(), o1.getPotential());
                    }
                });
                break;
            case 2:
                Collections.sort(items, new Comparator<Reaction>() {
                    @Override
                    public int compare(Reaction o1, Reaction o2) {
                        return o1.getEquation().compareTo(o2.getEquation());
                    }
                });
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Text must not be null. Empty text restores all reactions. Otherwise equations match
     * case-insensitively, and potentials match their two-decimal text, so "0.8" matches 0.80, 0.85
     * and -0.83. Rows come back in snapshot order.
     */
    public void filter(String text) {
        items.clear();
        if (text.isEmpty())
            items.addAll(allItems);
        else {
            for (Reaction reaction : allItems) {
                if (reaction.getEquation().toLowerCase().contains(text.toLowerCase()) ||
                        new DecimalFormat("0.00").format(reaction.getPotential()).contains(text)) {
                    items.add(reaction);
                }
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflate a row once and cache its child views in a ViewHolder stored as the tag, so
        // recycled rows skip the lookups.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.background = view.findViewById(R.id.item_background);
            viewHolder.equationText = view.findViewById(R.id.equation_text);
            viewHolder.potentialText = view.findViewById(R.id.potential_text);

            view.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder) view.getTag();

        Reaction reaction = getItem(position);

        if (reaction != null) {
            // Colours are reset on every bind because a recycled row keeps its old ones. -9533035
            // is entry 26 of the falling table, so positions 0–26 get dark text and positions 27
            // onward get white.
            viewHolder.background.setBackgroundColor(BACKGROUND_COLORS[position]);
            // change text color
            if (BACKGROUND_COLORS[position] < -9533035) {
                viewHolder.equationText.setTextColor(Color.WHITE);
                viewHolder.potentialText.setTextColor(Color.WHITE);
            }
            else {
                viewHolder.equationText.setTextColor(0xFF212121);
                viewHolder.potentialText.setTextColor(0xFF212121);
            }

            // add plus sign
            String voltageFormat = String.format("%s%S", reaction.getPotential() > 0 ? "+" : "",
                    new DecimalFormat("0.00").format(reaction.getPotential()));
            // The plus sign is added only for positive values and the formatter supplies the
            // minus: 1.5 shows "+1.50", -0.13 shows "-0.13", and 0.0 shows "0.00".
            viewHolder.potentialText.setText(voltageFormat);
            viewHolder.equationText.setText(reaction.getEquation());
        }

        return view;
    }

    static class ViewHolder {
        LinearLayout background;
        TextView potentialText;
        TextView equationText;
    }
}

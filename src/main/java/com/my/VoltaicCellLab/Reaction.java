/*
 * Holds an equation string and a potential, both fixed at construction and read by the list
 * adapter for display, sorting and filtering.
 */
package com.my.VoltaicCellLab;

public class Reaction {
    private double potential;
    private String equation;

    Reaction(String equation, double potential) {
        this.equation = equation;
        this.potential = potential;
    }

    public double getPotential() {
        return potential;
    }

    public String getEquation() {
        return equation;
    }
}

package com.drarivo.jgraph.models;

/**
 * One bar of an NChart: its value and the label under it.
 */
public class NExcel {
    /**
     * NChart draws zero or negative values as empty bars.
     */
    private final float value;
    private final String label;

    public NExcel(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}

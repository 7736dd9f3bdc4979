package com.zennomex.pipcollage.Object;

/**
 * One entry of the filter strip: its name and whether it is the chosen one.
 */
public class FilterModel {
    public String name;
    public boolean isSelected;

    public FilterModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}

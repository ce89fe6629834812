/*
 * Serializable holder for one picker column's settings: an int index that defaults to 0 and a
 * label that defaults to null, read and written through plain accessors with no checks.
 */
package com.bea.securitycontrols.usergrouppicker;

import com.bea.opencontrols.table.IListPickerColumnModel;

import java.io.Serializable;

/**
 * One column of the user/group picker: its position in a row's elements and its header label.
 */
public class UserGroupColumnModel implements IListPickerColumnModel, Serializable {

    private int index;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

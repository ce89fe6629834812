/*
 * Component holding three string properties, index, modes and style type, each kept by name
 * through setPropertyValue. Its getters normalize what they read.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.XPControl;
import com.plumtree.openfoundation.util.XPStringUtility;

public class TableStyle extends XPControl {

    public TableStyle() {
        super();
    }

    public String getFamily() {
        return "com.bea.opencontrols.table.TableStyle";
    }

    public String getIndex() {
        String index = (String)getPropertyValue("Index", "all");
        return XPStringUtility.ToLowerCase(index);
    }

    public void setIndex(String index) {
        setPropertyValue("Index", index);
    }

    public String getModes() {
        String mode = (String)getPropertyValue("Modes", "");
        return XPStringUtility.ToLowerCase(mode);
    }

    public void setModes(String modes) {
        setPropertyValue("Modes", modes);
    }

    /**
     * Anything other than a case-insensitive "column" reads as "row": "COLUMN" gives "column",
     * while "cols" gives "row".
     */
    public String getStyleType() {
        String type = (String)getPropertyValue("StyleType", "row");
        if(XPStringUtility.EqualsIgnoreCase("column", type)){
            return "column";
        }
        return "row";
    }

    public void setStyleType(String type) {
        setPropertyValue("StyleType", type);
    }

}

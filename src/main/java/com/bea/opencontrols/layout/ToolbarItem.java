/*
 * Toolbar item control whose Position property reads back as "left" or "right", matched without
 * regard to case, or as null when the value is missing or is anything else.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.XPControl;
import com.plumtree.openfoundation.util.XPStringUtility;

public class ToolbarItem extends XPControl implements IToolbarItem
{

  public String getFamily() {
      return "com.bea.opencontrols.layout.ToolbarItem";
  }

    public String getPosition()
    {
        // Unlike Toolbar.getPosition, which falls back to "left", this returns null for an
        // unrecognised value such as "center".
        String align = (String) getPropertyValue("Position");
        if(align == null)
            return null;
        else if(XPStringUtility.EqualsIgnoreCase(align, "left"))
            return "left";
        else if(XPStringUtility.EqualsIgnoreCase(align, "right"))
            return "right";
        else
            return null;  
    }

    public void setPosition(String align)
    {
        setPropertyValue("Position", align);
    }
}

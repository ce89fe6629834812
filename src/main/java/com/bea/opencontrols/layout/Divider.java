/*
 * Toolbar item component holding a Position value in the base property store; getPosition folds
 * case so only "left", "right" or null come back.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.XPControl;
import com.plumtree.openfoundation.util.XPStringUtility;

public class Divider extends XPControl implements IToolbarItem
{

	public String getFamily()
	{
		return "com.bea.opencontrols.layout.Divider";
	}

	public String getPosition()
	{
		String align = (String)getPropertyValue("Position");
		if (align == null){
			return null;
		}	  	    	  	    	    
		// "LEFT" yields "left" and "center" yields null; setPosition stores the raw text
		// unchanged.
		if (XPStringUtility.EqualsIgnoreCase(align, "left")){
			return "left";
		} else {
			if (XPStringUtility.EqualsIgnoreCase(align, "right")){
				return "right";
			} else {
				return null;
			}
		}
	}

	public void setPosition(String align)
	{
		setPropertyValue("Position", align);
	}

}

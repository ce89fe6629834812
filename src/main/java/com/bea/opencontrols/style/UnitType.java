package com.bea.opencontrols.style;

import java.io.Serializable;

/**
 * Value type for a CSS length unit. Unknown units are forced to "px", so after construction units
 * is never null.
 */
public class UnitType implements Serializable
{
	private String units = "px";

	public static final UnitType Cm         = new UnitType("cm");
	public static final UnitType Em         = new UnitType("em");
	public static final UnitType Ex         = new UnitType("ex");
	public static final UnitType Inch       = new UnitType("in");
	public static final UnitType Mm         = new UnitType("mm");
	public static final UnitType Percentage = new UnitType("%");
	public static final UnitType Pica       = new UnitType("pc");
	public static final UnitType Pixel      = new UnitType("px");
	public static final UnitType Point      = new UnitType("pt");
	
	/**
	 * Case is ignored, so "PT" gives "pt". A null argument throws NullPointerException.
	 */
	protected UnitType(String units) {
		this.units = units.toLowerCase();
		if (!(
				this.units.equals("cm") ||
				this.units.equals("em") ||
				this.units.equals("ex") ||
				this.units.equals("in") ||
				this.units.equals("mm") ||
				this.units.equals("%") ||
				this.units.equals("pc") ||
				this.units.equals("px") ||
				this.units.equals("pt")
				)) {
			//units are not valid, force to px for clarity
			this.units = "px";
		}
	}
	
	public boolean equals(Object obj) {
		//null would not equal anything
		if (obj == null) {
			return false;
		}
		
		//only another UnitType would equal this one
		if (obj instanceof UnitType) {
			//this check might not be necessary
			if (this.units == null && ((UnitType)obj).units == null) {
				return true;
			}
			
			//this shouldn't ever have to check for null either
			return this.units.equals(((UnitType)obj).units);
		}
		
		return false;
	}
	
	public String toString() {
		//this shouldn't ever be null
		if (this.units != null) {
			return this.units;
		} else {
			return "px";
		}
	}
}

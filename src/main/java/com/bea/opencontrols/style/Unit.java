package com.bea.opencontrols.style;

import java.io.Serializable;

public class Unit implements Serializable
{
	private double value = 0;
	private UnitType type = null;
	/**
	 * NaN value with a null type, so isEmpty() is true and toString() returns "".
	 */
	public static final Unit Empty = new Unit(Double.NaN);

	//don't normally allow this contstructue
	private Unit(double value) {
		this.value = value;
		this.type = null;
	}
	
	//allows you to specify the value and type in a single string or just the value in a string or number
	//runs a regex to parse the string
	//allows the 'px' type to be implied if omitted
	public Unit(String unitString) {
		if (unitString != null && !"".equals(unitString.trim()))
		{
			// Every character except digits, '.' and '-' is removed, so "12.5em" gives 12.5. If
			// what is left is not a number, as with "abc", parseDouble throws
			// NumberFormatException.
			String value = unitString.replaceAll("[^0-9\\.\\-]", "");
			this.value = Double.parseDouble(value);
			// Letters and '%' are kept, so "12.5em" gives "em". An unknown unit such as "xy"
			// becomes px in UnitType.
			String type = unitString.replaceAll("[^A-Za-z\\%]", "");
			if (!"".equals(type))
				this.type = new UnitType(type);
			else
				this.type = UnitType.Pixel;
		}
		else
		{
			this.value = Double.NaN;
			this.type = null;  
		}
	}

	public double getValue() {
		return this.value;
	}
	
	public UnitType getType() {
		return this.type;
	}
	
	public boolean isEmpty() {
		return Double.isNaN(value) || this.type == null;
	}
	
	/**
	 * Pixel and percentage values are truncated to whole numbers, so 12.7px prints "12px". Other
	 * types keep the double, as in "1.5em".
	 */
	public String toString() {
		if (Double.isNaN(this.value))
			return "";
		else if (this.type == null)
			return (int)this.value + "";
		else if (this.type.equals(UnitType.Pixel) || this.type.equals(UnitType.Percentage))
			return (int)this.value + this.type.toString();
		else
			return this.value + this.type.toString();
	}
	
	public boolean equals(Object obj) {
		//null would not equal anything
		if (obj == null) {
			return false;
		}
		
		//only another Unit would equal this one
		if (!(obj instanceof Unit)) {
			return false;
		}
		
		// Any two empty units are equal, whichever of value or type is missing.
		if (this.isEmpty() && ((Unit)obj).isEmpty()) {
			return true;
		}
		
		//values must be the same
		if (this.value == ((Unit)obj).value) {
			//types must be the same - if either is null or not equal, return false
			return (!this.isEmpty() && this.type.equals(((Unit)obj).getType()));
		}
		
		return false;
	}
}

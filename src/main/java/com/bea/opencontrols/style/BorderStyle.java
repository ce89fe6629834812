/*
 * Holds one CSS border-style keyword as a serializable value. The constructor lowercases its input
 * and turns anything outside the nine known keywords into the empty string, which is what NotSet
 * holds. Equality and toString therefore only ever see a known keyword or the empty string.
 */
package com.bea.opencontrols.style;

import java.io.Serializable;

public class BorderStyle implements Serializable
{
	private String style = "";
	
	public static final BorderStyle Dashed  = new BorderStyle("dashed");
	public static final BorderStyle Dotted  = new BorderStyle("dotted");
	public static final BorderStyle Double  = new BorderStyle("double");
	public static final BorderStyle Groove  = new BorderStyle("groove");
	public static final BorderStyle Inset   = new BorderStyle("inset");
	public static final BorderStyle None    = new BorderStyle("none");
	public static final BorderStyle Outset  = new BorderStyle("outset");
	public static final BorderStyle Ridge   = new BorderStyle("ridge");
	public static final BorderStyle Solid   = new BorderStyle("solid");
	public static final BorderStyle NotSet  = new BorderStyle("");
	
	public BorderStyle(String style) {
		// Lowercasing first lets "Solid" or "SOLID" match; a null argument throws
		// NullPointerException here.
		this.style = style.toLowerCase();
		if (!(
				this.style.equals("dashed") ||
				this.style.equals("dotted") ||
				this.style.equals("double") ||
				this.style.equals("groove") ||
				this.style.equals("inset") ||
				this.style.equals("none") ||
				this.style.equals("outset") ||
				this.style.equals("ridge") ||
				this.style.equals("solid")
				)) {
			//unknown styles fall back to "not set"
			this.style = "";
		}
	}
	
	public boolean equals(Object obj) {
		//null would not equal anything
		if (obj == null) {
			return false;
		}
		
		//only another BorderStyle would equal this one
		if (obj instanceof BorderStyle) {
			// Compares keywords only, so new BorderStyle("bogus") equals NotSet.
			return this.style.equals(((BorderStyle)obj).style);
		}
		
		return false;
	}
	
	public String toString() {
		return this.style;
	}
	
}

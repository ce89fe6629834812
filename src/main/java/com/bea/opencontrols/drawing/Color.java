package com.bea.opencontrols.drawing;

import java.io.Serializable;

/**
 * This class represents an immutable variant type that represents
 * a color value.
 *
 */
public class Color implements Serializable
{
    /**
     * representation of the empty color
     */
    public static final Color Empty = new Color();

    /*
     * the color value as given, e.g. an HTML color name or an RGB-hex value
     */
    protected String color = null;

    /**
     * Default constructor for use by sub-classes.
     */
    protected Color()
    {
    }
    
    /**
     * Indicate whether this color is equal to the given color.
     * 
     * @param c The color to compare with
     * @return True if this color is equal to the given color, otherwise false.
     */
    public boolean equals(Object c) {
        // A null argument is never equal.
        if(c == null)
            return false;
        if(c instanceof Color) {
            // Equality compares the stored strings exactly, so "#FFF" and "#fff", or "#fee" and
            // "#ffeeee", are different colors. Two colors holding null, such as Empty, are equal.
            if(this.color != null) {
                return this.color.equals(((Color)c).color);
            } else {
                if(((Color)c).color == null)
                    return true;
                else
                    return false;
            }
        } else
            return false;
    }
}

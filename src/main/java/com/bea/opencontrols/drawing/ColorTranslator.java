package com.bea.opencontrols.drawing;

/**
 * A convenience class for converting colors.
 * 
 */
public class ColorTranslator
{
  /**
   * Converts an html color value to a Color object.
   * Expected HTML color values are either RGB-Hex color 
   * values, such as #ffeeff or #fee; or a string representing 
   * one of the generally recognized HTML color names, as
   * defined at http://www.w3.org/TR/html401/types.html#h-6.5
   * 
   * @param rgbHexOrNamedColor string containing either a RGB-Hex color value (#rgb or #rrggbb) or
   * a string identifying one of the generally recognized HTML colors
   * @return a Color object wrapping the value provided, or null if the value is null
   */
  public static Color FromHtml(String rgbHexOrNamedColor)
  {
      // Null gives null, not Color.Empty.
      if(rgbHexOrNamedColor == null)
          return null;
      // the value is stored as given, without validation
          Color result = new Color();
          // No parsing or normalising happens. Whatever text the page gave is what ToHtml later
          // returns and what equals compares.
          result.color = rgbHexOrNamedColor;
          
          return result;
    }

  /**
   * Converts a Color object to a String representation. 
   * The returned String is the color value the Color object was created with.
   *
   * @param color the color to convert
   * @return the String representaion of the parameter color
   */
  public static String ToHtml(Color color)
  {
      if(color == null)
          return null;
      
      // For Color.Empty this is null, the same result as for a null argument.
      return color.color;
  }
}

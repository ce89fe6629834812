package com.bea.diagnostics.chart;

import com.klg.jclass.chart.JCLabelGenerator;

import java.text.DecimalFormat;

public class YAxisLabelGenerator implements JCLabelGenerator
{

  /**
   * Constructor
   */
  public YAxisLabelGenerator()
  {
  }

  /**
   * Generate label used on a JCChart.
   */
  public Object makeLabel( double inDouble, int inInt )
  {
    return formatValue( inDouble );
  }
  
  /**
   * Formats double representations of y values using the default formatter. For very small numbers
   * and/or large numbers, a scientific notation formatter is used.
   */
  protected String formatValue( double numToFormat )
  {
    // Zero always uses the plain format. Other values switch to scientific notation below 0.001 or
    // above 9.99999999999999E11. The "##0" prefix keeps exponents in multiples of 3, so 0.0005
    // gives "500E-6".
    double absValueOfNum = Math.abs( numToFormat ); 
    
    //for zero case we can use number formatter.
    boolean isSciNotation = ( absValueOfNum != 0 ); 
      
    //determine if we really need to use scientific notation.
    isSciNotation = isSciNotation && 
      ( absValueOfNum > 9.99999999999999E11 || absValueOfNum < .001 );
  
    if( isSciNotation )
      return scientificNotationFormatter.format( numToFormat );
    else
     return basicNumberFormatter.format( numToFormat ); 
  }

  private static DecimalFormat basicNumberFormatter = new DecimalFormat( "###,###,###,###.###" );
  private static DecimalFormat scientificNotationFormatter = new DecimalFormat( "##0.#####E0" );
}

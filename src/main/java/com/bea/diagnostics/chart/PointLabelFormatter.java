package com.bea.diagnostics.chart;

/**
 * Point Label Formatters are used to build point labels for series displayed on a chart.
 * The method for the implementing class MUST be non-blocking since typically this
 * method is called from within the context of the UI painting thread on behalf of a chart.
 * Thus performing expensive operations within this method should be avoided. 
 */
public interface PointLabelFormatter
{
  /**
   * Generates a label for the datapoint at the specified series and point. Classes that
   * implement this method MUST be non-blocking for performance reasons. The label generated 
   * by this method should be an already formatted string label.  The class is resposible for 
   * any formatting as well as performing data point lookups from the model based on the series
   * and point specified.
   * 
   * @param series index of the series the point belongs to.
   * @param pointIndex the point in the specified series.
   * @return a string label for that data point.
   */
  public String generatePointLabel( int series, double pointIndex, double scaleAmount );
}

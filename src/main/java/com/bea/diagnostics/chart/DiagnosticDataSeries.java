package com.bea.diagnostics.chart;

/**
 * Interface for a data source
 *
 */
public interface DiagnosticDataSeries {
  /**
   * Sets the name of this data series
   *
   * @param name the name of this source
   */
  public void setSeriesName(String name);

  /**
   * Returns the name of this series
   *
   * @return the name of this data series
   */
  public String getSeriesName();

  /**
   * Return the X axis values of the data series
   *
   * @return the values of the series
   */
  public double[] getXValues();

  /**
   * Return the Y axis values of the data series
   *
   * @return the values of the series
   */
  public double[] getYValues();

  /**
   * Add a listener for this data series
   *
   * @param listener the listener
   * @param clientData a hook whereby an object can identify itself
   */
  public void addDataSeriesListener(DiagnosticDataSeriesListener listener,
                                    Object clientData);

  /**
   * Remove a listener for this data series
   *
   * @param listener the listener
   */
  public void removeDataSeriesListener(DiagnosticDataSeriesListener listener);

}

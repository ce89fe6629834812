package com.bea.diagnostics.chart;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * class that supports the LabelledChartDataModel interface
 * NOTE: this class uses the com.klg.jclass.chart.LabelledChartDataModel interface!
 */
public class ChartDataProvider extends ChartDataSupport implements
                                 ChartDataModel, LabelledChartDataModel,
                                 ChartDataManageable,
                                 DiagnosticDataSeriesListener {

  /**
   * chart may be null, in which case getPointLabels returns null.
   */
  public ChartDataProvider(DiagnosticsChart chart) {
    this.chart = chart;
  }

  public int getNumSeries() {
    return getSeriesCount();
  }

  /**
   * Indexes follow the order of addition; an index out of range throws from the Vector.
   */
  public double[] getXSeries(int index) {
    return ((DiagnosticDataSeries) dataSources.get(index)).getXValues();
  }

  public double[] getYSeries(int index) {
    return ((DiagnosticDataSeries) dataSources.get(index)).getYValues();
  }

  public String getDataSourceName() {
    return dataSourceName;
  }

  /**
   * Fires an event so listeners can pick up the new name.
   */
  public void setDataSourceName(String dataSourceName) {
    this.dataSourceName = dataSourceName;
    fireChartDataEvent(new ChartDataEvent(this,
                                          10,
                                          -1,
                                          -1));
  }

  /**
   * Labels are the first series' X values, formatted by the chart's X axis label generator. Null
   * when there is no chart or no series.
   */
  public String[] getPointLabels() {
    String[] labels = null;
    if (chart != null) {
      if (dataSources.size() > 0) {
        labels = chart.getChart().formatValues(ChartComponent.XAXIS,
            ((DiagnosticDataSeries) dataSources.get(0)).getXValues());
      }
    }
    return labels;
  }

  public String[] getSeriesLabels() {
    String[] labels = new String[dataSources.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = ((DiagnosticDataSeries) dataSources.get(i)).getSeriesName();
    }
    return labels;
  }

  /**
   * Return the Chart Data Manager
   *
   */
  public ChartDataManager getChartDataManager() {
    return this;
  }


  /**
   * @return true if data models notifies listeners
   * of any changes in the data that should be reflected on chart
   */
  public boolean isSelfUpdating() {
    return true;
  }

  /**
   * handle DataSeriesEvents: 0 means the values changed,
   * 1 means a property such as the name changed
   *
   */
  public void handleEvent(DiagnosticDataSeriesEvent evt) {
    // Other event codes are ignored. The index is -1 when the source series is not held by this
    // provider.
    switch (evt.getEvent()) {
      case 0:
        if (isSelfUpdating())
          fireChartDataEvent(new ChartDataEvent(this,
                                                1,
                                                indexOf(evt.getSourceSeries()),
                                                -1));
        break;
      case 1:
        fireChartDataEvent(new ChartDataEvent(this,
                                              9,
                                              indexOf(evt.getSourceSeries()),
                                              -1));
        break;
    }
  }

  /**
   * Add a datasource to this model
   *
   * The data series listener is added when the data source is added.
   *
   * @param source the data source
   * @return the index of the newly added set
   */
  public int addDataSource(DiagnosticDataSeries source) {
    // The provider listens to the series from the moment it is added. The result is its index,
    // e.g. the third series added gets 2.
    source.addDataSeriesListener(this, null);
    dataSources.add(source);
    return dataSources.size() - 1;
  }

  /**
   * Return the number of datasources serviced by this data model
   *
   * @return number of datasources
   */
  public int getSeriesCount() {
    return dataSources.size();
  }

  /**
   * Remove the series indicated by index
   *
   * @param index the index of the series to be removed
   * @return the series removed
   */
  public DiagnosticDataSeries removeDataSource(int index) {
    DiagnosticDataSeries removed = (DiagnosticDataSeries) dataSources.remove(index);
    removed.removeDataSeriesListener(this);
    fireChartDataEvent(new ChartDataEvent(this,
                                          5,
                                          index,
                                          -1));
    return removed;
  }

  /**
   * Remove the series indicated
   *
   * @param series the series to be removed
   */
  public void removeDataSource(DiagnosticDataSeries series) {
    // The index is taken before removal so the event reports the position the series held, or -1
    // if it was not held.
    int index = indexOf(series);
    dataSources.remove(series);
    series.removeDataSeriesListener(this);
    fireChartDataEvent(new ChartDataEvent(this,
                                          5,
                                          index,
                                          -1));
  }

  public double[][] getXValues() {
    // Rows are in addition order, matching getSeries(int). Each row is whatever the series
    // returns.
    double[][] xval = new double[dataSources.size()][];
    int counter = 0;
    for (Iterator i = dataSources.iterator(); i.hasNext(); counter++)
      xval[counter] = ( (DiagnosticDataSeries) i.next()).getXValues();

    return xval;
  }

  public double[][] getYValues() {
    double[][] yval = new double[dataSources.size()][];
    int counter = 0;
    for (Iterator i = dataSources.iterator(); i.hasNext(); counter++)
      yval[counter] = ( (DiagnosticDataSeries) i.next()).getYValues();

    return yval;
  }

  /**
   * Returns the datasource indicated by index
   *
   * @param index the index of the data series
   * @return the series
   */
  public DiagnosticDataSeries getSeries(int index) {
    return (DiagnosticDataSeries) dataSources.get(index);
  }

  /**
   * Returns the index of this series
   *
   * @param series the series
   * @return the index of this series
   */
  public int indexOf(DiagnosticDataSeries series) {
    return dataSources.indexOf(series);
    //returns -1 if not found.
  }

  /**
   * Returns the series that is indicated by the name
   *
   * @param name the name of the series
   * @return the data series; null if the series does not exist
   */
  public DiagnosticDataSeries getSeries(String name) {
    // The first series whose name equals name wins. Every held series must have a non-null name.
    for (DiagnosticDataSeries source : (Vector<DiagnosticDataSeries>) dataSources) {
      if (source.getSeriesName().equals(name))
        return source;
    }
    return null;
  }

  public List getDataSources() {
    // Returns the live backing list; changes made through it skip listener registration and
    // events.
    return dataSources;
  }

  public void setDataSources(List dataSources) {
    // Unlike addDataSource, this neither adds this provider as a listener to the new series nor
    // fires an event.
    this.dataSources.clear();
    this.dataSources.addAll(dataSources);
  }

  protected DiagnosticsChart getChart() {
    return chart;
  }

  protected void setChart(DiagnosticsChart chart) {
    this.chart = chart;
  }

  private Vector dataSources = new Vector();
  private DiagnosticsChart chart = null;
  private String dataSourceName;
}

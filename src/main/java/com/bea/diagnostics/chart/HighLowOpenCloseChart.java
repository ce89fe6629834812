package com.bea.diagnostics.chart;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCHLOCChartFormat;

import java.util.Hashtable;

/**
 * A DiagnosticsChart that can display high-low or high-low-close-open style charts. The chart
 * is set to display data in high-low-close-open style and only accepts series of type
 * HighLowOpenCloseDataSeries. This class should not be attempted to be
 * configured directly, since some data series correlation is stored with respect to the underling
 * JCChart/JCChartDataView. Attempts to modify the chart directly may cause problems with the chart.
 * Attempting to call updateChartValues(double[][], double[][]) will result in a 
 * RuntimeException being thrown since the JCChart cannot process the (double[][])data
 * correctly for high low series.
 */
public class HighLowOpenCloseChart extends DiagnosticsChart
{  
  /**
   * Keyed by series name. A second series with the same name replaces the first entry, and removal
   * then finds only the later one.
   */
  private Hashtable dataSeriesMap;
  
  /**
   * Contains the registerd information for each HighLowSeries added to this chart.
   */
  class HiLowSeriesMap
  {
    HighLowOpenCloseDataSeries series;
    int highIndex;
    int lowIndex;
    int openIndex;
    int closeIndex;
    ChartDataViewSeries highSeries;
    ChartDataViewSeries lowSeries;
    ChartDataViewSeries openSeries;
    ChartDataViewSeries closeSeries;    
  }
  
  /**
   * Creates a HighLowOpenCloseChart with default settings and a default data provider.
   */
  public HighLowOpenCloseChart()
  {
    this( new ChartComponent() );
  }
  
  /**
   * Creats a HighLowOpenCloseChart using the specified ChartComponent as the underlying
   * chart.
   */
  public HighLowOpenCloseChart( ChartComponent chart )
  {
    // initHiLoChart must follow super. super's initializeChart sets the "PLOT" style, and the
    // later call then sets the data view's chart type.
    super( chart );
    dataSeriesMap = new Hashtable();
    initHiLoChart();
  }
  
  /**
   * Adds a DiagnosticDataSeries to the chart. If the series is of type HighLowOpenCloseDataSeries
   * then is is added to the model & registered for updating the chart.  Otherwise, a
   * RuntimeException is thrown.
   */
  public int addSeries( DiagnosticDataSeries newSeries )
  {
    // A null series fails the instanceof test, so getClass throws NullPointerException before the
    // message is built.
    if( newSeries instanceof HighLowOpenCloseDataSeries )
      return addSeries( (HighLowOpenCloseDataSeries) newSeries );
    else
      throw new RuntimeException( ChartTextUtil.getChartTextFormatter().getInvalidSeriesTypeText( newSeries.getClass().getName() ) );
  }  
  
  /**
   * Adds a HighLowOpenCloseDataSeries to the chart. 
   * 
   * @param newSeries new series to be added
   * @return int specifying the index of newSeries.
   */
  public int addSeries( HighLowOpenCloseDataSeries newSeries )
  {
    int modelIndex = getModel().addDataSource( newSeries );
    
    // Each model series is shown as four data view series: high, low, open and close.
    ChartDataView highLowDataView = getChart().getDefaultDataView();
    // This is the format for the chart type set in initHiLoChart, so the cast matches it.
    JCHLOCChartFormat cf = (JCHLOCChartFormat) highLowDataView.getChartFormat( 6 );
    cf.getHiloStyle( modelIndex ).setSymbolSize( 3 );

    HiLowSeriesMap seriesMap = new HiLowSeriesMap();
    // Model index m maps to view indices 4m..4m+3, in the order high, low, open, close. For
    // example, model index 2 gives 8, 9, 10 and 11. updateChartValues fills its arrays in the same
    // layout. Only the high series gets a name and a label.
    seriesMap.highIndex = modelIndex * 4;
    seriesMap.highSeries = highLowDataView.addSeries( seriesMap.highIndex );
    seriesMap.highSeries.setName( newSeries.getSeriesName() );
    seriesMap.highSeries.setLabel( newSeries.getSeriesName() );
    
    seriesMap.lowIndex = (modelIndex * 4) + 1;
    seriesMap.lowSeries = highLowDataView.addSeries( seriesMap.lowIndex );
    
    seriesMap.openIndex = (modelIndex * 4) + 2;
    seriesMap.openSeries = highLowDataView.addSeries( seriesMap.openIndex );

    seriesMap.closeIndex = (modelIndex * 4) + 3;
    seriesMap.closeSeries = highLowDataView.addSeries( seriesMap.closeIndex );
    
    dataSeriesMap.put( newSeries.getSeriesName(), seriesMap );
    
    return modelIndex;
  }
  
  /**
   * Removes a DiagnosticDataSeries from the chart. 
   */
  public void removeSeries( DiagnosticDataSeries series )
  {
    if( series instanceof HighLowOpenCloseDataSeries )
      removeSeries( (HighLowOpenCloseDataSeries) series );      
    else
      throw new RuntimeException( "Invalid series type: "  + series.getClass().getName() );
  }
  
  /**
   * Removes a HighLowOpenCloseDataSeries from the chart. 
   */
  public void removeSeries( HighLowOpenCloseDataSeries series )
  {
    // The series leaves the model first. If the name has no map entry, only the model changes.
    int modelIndex = getModel().indexOf( series );
    getModel().removeDataSource( series );
    HiLowSeriesMap seriesMap = (HiLowSeriesMap) dataSeriesMap.remove( series.getSeriesName() );
    if( seriesMap != null)
    {
      ChartDataView highLowDataView = getChart().getDefaultDataView();
      // The four view series sit at 4m..4m+3 for the series' current model index m; the indices
      // recorded when it was added are stale once an earlier series has gone. Each removal moves
      // the later view series down one place, so high, low, open and close all go from 4m.
      highLowDataView.removeSeries( modelIndex * 4 );
      highLowDataView.removeSeries( modelIndex * 4 );
      highLowDataView.removeSeries( modelIndex * 4 );
      highLowDataView.removeSeries( modelIndex * 4 );
    }
  }
  
  /**
   * Retrieves a HighLowOpenDataSeriesData source in the chart. 
   * 
   * @param index the index of the data series to return
   * @return The data series data source in the HighLowOpenClose Chart at the given index or null
   *         if there w there is not a valid data source for a series at the given
   *         index.
   * 
   */
  public HighLowOpenCloseDataSeries getHighLowOpenCloseDataSeries( int index )
  {
    return (HighLowOpenCloseDataSeries) super.getSeries( index );
  }

  protected void initHiLoChart()
  {
    //the underlying std data view object.
    ChartDataView dataView = getChart().getDefaultDataView();
    dataView.setChartType( 6 );
    JCHLOCChartFormat cf = (JCHLOCChartFormat) dataView.getChartFormat( 6 );
    cf.setOpenCloseFullWidth( false );
  }
  
  /**
   * Called by the Data Provider classes whenever the chart receives new data.
   */
  protected void updateChartValues()
  {
    // Replaces the base version, which sends one array per model series through the bar padding.
    // Here each model series becomes four arrays.
    ChartComponent chart = getChart();
    chart.setBatched( true );
    chart.setSeriesLabels( getModel().getSeriesLabels() );
    
    int numDataSeries = getModel().getSeriesCount();
      
    // There are four slots per series, laid out as in addSeries. All four share the series' x
    // values.
    double[][] allXVals = new double[numDataSeries * 4][];
    double[][] allYVals = new double[numDataSeries * 4][];
    
    for( int ii = 0; ii < numDataSeries; ii++ ){          
      HighLowOpenCloseDataSeries series = getHighLowOpenCloseDataSeries( ii );

      double[] xvals = series.getXValues();

      allXVals[ ii * 4 ] = xvals;
      allYVals[ ii * 4 ] = series.getHighValues();
      
      allXVals[ (ii * 4) + 1 ] = xvals;
      allYVals[ (ii * 4) + 1 ] = series.getLowValues();
      
      allXVals[ (ii * 4) + 2 ] = xvals;
      allYVals[ (ii * 4) + 2 ] = series.getOpenValues();
      
      allXVals[ (ii * 4) + 3 ] = xvals;
      allYVals[ (ii * 4) + 3 ] = series.getCloseValues();
    } 
        
    chart.setData( allXVals, allYVals );
    chart.setBatched( false );
    chart.invalidate();
    chart.repaint();
  }

  /**
   * This always throws. It is public, while the base method is protected, and the no-argument form
   * is the only update path.
   */
  public void updateChartValues(double[][] xVals, double[][] yVals)
  {
    throw new RuntimeException( "Operation updateChartValues(double[][], double[][]) not " + 
        "supported for chart type: " + getClass().getName() );
  }

}

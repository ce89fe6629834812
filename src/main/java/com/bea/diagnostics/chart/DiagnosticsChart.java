package com.bea.diagnostics.chart;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Provides a chart that can display multiple series from Diagnostic data sources
 * simultaneously. Supports various types of multi-series charts, including
 * plots, lines, area, bar, stacking area/bar, points, high-low, and stock
 * charts.
 *
 */
public class DiagnosticsChart extends JPanel
{
  
  /**
   * Constructs a new DiagnosticsChart with default settings.
   */
  public DiagnosticsChart() {
    this( new ChartComponent() );
  }

  /**
   * Constructs a DiagnosticsChart with the specified ChartComponent as the
   * chart to display.
   * 
   * @param chart the ChartComponent to display.
   */
  public DiagnosticsChart( ChartComponent chart ) {
    // The layout must be set before initializeChart, which adds the chart at BorderLayout.CENTER.
    this.setLayout( new BorderLayout() );
    this.chart = chart;
    // The model must exist before initializeChart, which makes it the data source of the default
    // data view. The provider is handed this chart.
    this.model = new ChartDataProvider( this );
    initializeChart();
  }
  
  /**
   * This function enables the out-of-the-box point customizer utility on the JClass
   * chart.  This method should be moved to the ChartComponent.
   */
  public void enableJCChartCustomizer()
  {
    // The customizer opens from trigger slot 0. That slot is re-bound here.
    chart.setAllowUserChanges( true );
    
    //The jclass chart has a default trigger for a point click on the JCChart.  This is
    //used to evoke the customizer.  We are re-setting it to include a key modifier.
    chart.setTrigger( 0, new EventTrigger( 4, 6 ) );
  }
  
  /**
   * Called by the Data Provider classes to add a data series to the chart.
   * 
   * @param series data series to be added.
   * @return an int representing the index of the series in the model.
   */
  public int addSeries( DiagnosticDataSeries series ) {
    if ( series != null ) {
      int seriesIndex = model.addDataSource( series );
      // The view series is added at the index the model returned. This keeps the model and view
      // lists aligned, which removeSeries(int) relies on.
      ChartDataViewSeries dvs = getChart().getDefaultDataView().addSeries( seriesIndex );
      dvs.setName( series.getSeriesName() );
      dvs.setLabel( series.getSeriesName() );
      return seriesIndex;
    }
    else
      return -1;
  }

  /**
   * Called to retrieve DiagnosticDataSeries for the having the specified index.
   * 
   * @param index the index of the data series to return
   * @return The data series data source in the Chart at the given index or null
   *         if there w there is not a valid data source for a series at the given
   *         index.
   * 
   */
  public DiagnosticDataSeries getSeries( int index ) {
    return model.getSeries( index );
  }
  
  /**
   * Removes the specified series from the chart.
   */
  public void removeSeries( DiagnosticDataSeries series ) {
    // The model index is looked up and passed on as is to the index-based removal.
    removeSeries( model.indexOf( series ) );
  }

  /**
   * Removes the specified series from the chart.
   */
  public void removeSeries( int index ) {
    // The view entry and the model entry are removed at the same index, so the two lists stay
    // aligned.
    getChart().getDefaultDataView().removeSeries( index );
    model.removeDataSource( index );
  }

  /**
   * Called by the Data Provider classes whenever the chart receives new data.
   */
  protected void updateChartValues() {
    updateChartValues(model.getXValues(), model.getYValues() );
  }

  protected void updateChartValues( double[][] xVals, double[][] yVals )
  {
    // Padding is applied only when series lengths differ and the style is bar or stacking bar. See
    // isDummyPointsNeeded.
    if( isDummyPointsNeeded( xVals, yVals ) )
    {
      DummyPointsExtender extender = new DummyPointsExtender( xVals, yVals );      
      xVals = extender.getXVals();
      yVals = extender.getYVals();
    }
    
    // Labels and data are set while batched, so the chart takes them as one change. Batching is
    // switched off before the invalidate and repaint.
    chart.setBatched( true );
    chart.setSeriesLabels( model.getSeriesLabels() );    
    chart.setData( xVals, yVals );
    chart.setBatched( false );
    chart.invalidate();
    chart.repaint();
  }
  
  /**
   * Sets background colors. The background color for the chart is set to the bgColor
   * specified.
   * 
   * @param bgColor the color for the background.
   */
  public void setBackground( Color bgColor ) {
    super.setBackground( bgColor );
    // The null check covers calls made before chart is assigned. The JPanel superclass constructor
    // can call this override.
    if ( chart != null )
      chart.setBackground( bgColor );
  }

  /**
   * Sets Foreground colors. The foreground color for the chart is set to the fgColor
   * specified.
   * 
   * @param fgColor the color for the foreground.
   */
  public void setForeground( Color fgColor ) {
    super.setForeground( fgColor );
    if ( chart != null )
      chart.setForeground( fgColor );
  }
  
  /**
   * Retrieves the chart style used to display the series.
   * @return the type of chart being used to display the series. The various types are
   *         listed in ChartComponent.PLOT_TYPES.
   */
  public String getChartStyle() {
    return chartStyle;
  }

  /**
   * Sets the chart style used to display the series.
   * 
   * @param chartStyle the style used to display the chart.
   */
  public void setChartStyle( String chartStyle ) {
    // This also runs from initializeChart with "PLOT", which replaces the field's initial
    // PLOT_TYPES value.
    this.chartStyle = chartStyle;
    chart.setChartType( chartStyle );
  }

  /**
   * Retrieves the chart component that displays the series.
   * 
   * @return the chart component used to display the series.
   */
  public ChartComponent getChart() {
    return chart;
  }

  /**
   * Sets the chart component used to display the series.
   * 
   * @param chart the ChartComponent used to display the series.
   */
  public void setChart( ChartComponent chart ) {
    // The old chart is detached before initializeChart adds the new one. A null chart leaves the
    // panel empty.
    if ( this.chart != null ) {
      this.remove( this.chart );
    }
    this.chart = chart;
    initializeChart();
  }

  public void setLegendVisible( boolean visible )
  {
    chart.setLegendVisible( visible );
  }
  
  public boolean isLegendVisible()
  {
    return chart.isLegendVisible();
  }
  
  /**
   * Retrieves the data provider used to supply the chart with data.
   */
  protected ChartDataProvider getModel() {
    return model;
  }

  /**
   * Sets the data provider used to supply the chart with data and
   * reinitializes the chart.
   */
  protected void setModel( ChartDataProvider model ) {
    // This re-runs initializeChart, which binds the data view to the new model. It also resets the
    // style to "PLOT" and installs new axis label generators.
    this.model = model;
    initializeChart();
  }

  /**
   * Sets up the chart with the necessary defaults.
   */
  protected void initializeChart() {
    // With a null chart nothing is configured or added.
    if ( chart != null ) {
      //causes problem if this is false
      chart.getChartArea().setOpaque( true );

      setChartStyle( "PLOT" );
      chart.setVisible( true );
      chart.getDefaultDataView().setDataSource( model );
      // The x-axis generator registers itself as a listener on the chart and on the current model.
      chart.setAxisLabelGenerator( 0, new XAxisLabelGenerator( this ) );
      chart.setAxisLabelGenerator( 1, new YAxisLabelGenerator() );
      chart.setToolTipText( "Diagnostics Chart" );
      this.add( chart, BorderLayout.CENTER );
    }
  }
  
  /**
   * Sets the charts tool tip text.
   */
  public void setToolTipText( String toolTip )
  {
    chart.setToolTipText( toolTip );
    super.setToolTipText( toolTip );
  }  
  
  /**
   * Enables or disables picking on this DiagnosticsChart.  If enabled, the 
   * pick trigger on the chart highlights the data point closest to the
   * selected point on the chart.
   */
  public void setPickEnabled( boolean enabled )
  {
    // Click type 1 is the default. See the two-argument form.
    setPickEnabled( enabled, 1 );
  }

  /**
   * Sets the pick mode to the given event trigger type.
   * 
   * @see com.klg.jclass.chart.EventTrigger
   */
  public void setPickEnabled( boolean enabled, int clickType )
  {
      // Pick trigger.
      if ( enabled )
      {
        // Pick and zoom share eventIndexCounter, which starts at 0. Each enable takes the next
        // slot.
        pickIndex = eventIndexCounter++;
        chart.setTrigger( pickIndex,
            new EventTrigger( clickType, 4 ) );
        chart.getDefaultDataView().setPickFocus( 0 );
      }
      else
      {
        // This removes only the slot stored by the most recent enable. If pick was never enabled,
        // pickIndex is 0.
        chart.removeTrigger( pickIndex );
      }
  }

  /**
   * Sets zoom on mouse click.
   * 
   * @see com.klg.jclass.chart.EventTrigger
   */
  public void setZoomEnabled( boolean enabled )
  {
    setZoomEnabled( enabled, 0 );
  }

  /**
   * Sets zoom on mouse click using the given EventTrigger type.
   * 
   * @see com.klg.jclass.chart.EventTrigger
   */
  public void setZoomEnabled( boolean enabled, int clickType )
  {
      // Zoom trigger.
      if ( enabled )
      {
        // Uses the same shared counter as pick, so each enable takes a new slot.
        zoomIndex = eventIndexCounter++;
        chart.setTrigger( zoomIndex,
            new EventTrigger( clickType, 1 ) );
      }
      else
      {
        // This removes only the slot stored by the most recent enable. If zoom was never enabled,
        // zoomIndex is 0.
        chart.removeTrigger( zoomIndex );
      }
  }
  
  /**
   * Only the array lengths are compared, and a null series counts as length 0. Lengths {3,3} give
   * false. Lengths {3,5} give true, but only in "bar" or "stacking_bar" style (any case).
   */
  private boolean isDummyPointsNeeded(double[][] xvals, double[][] yvals)
  {
    int prevLen = -1;
    
    boolean refLen = true;
    
    for(int i=0; i<xvals.length; ++i)
    {
      int len = xvals[ i ] != null ? xvals[ i ].length : 0;
      
      // The -1 seed is never compared, because comparison starts at the second series.
      if( i > 0 && prevLen != len )
      {
        refLen = false;
      }
      
      prevLen=len;
    }
    
    // dummy points is needed if series have differnet x-values
    
    if( refLen )
      return false;
    
    // Dummy point is only needed for bar charts...
    String chartStyle = getChartStyle().toLowerCase();
    
    return chartStyle.equals("bar") || chartStyle.equals("stacking_bar");
  }

  /**
   * Merges all series onto the union of their x values, walking each series from its first point.
   * At each merged x, a series with no point there gets y 0. Example: A x{1,3} y{10,30} and B
   * x{1,2} y{5,6} give x{1,2,3} for both. A becomes y{10,0,30} and B becomes y{5,6,0}.
   */
  private static class DummyPointsExtender
  {
    private double[][] xvals;
    private double[][] yvals;
    
    private double[][] xTemp;
    private double[][] yTemp;

    private int seriesCount;
    private int tempSize;
    private int curSize = 0;
    private int[] index;
    
    DummyPointsExtender( double[][] xvals, double[][] yvals )
    {
      this.xvals = xvals;
      this.yvals = yvals;
      this.seriesCount = xvals.length;
      xTemp = new double[ seriesCount ][];
      yTemp = new double[ seriesCount ][];
      index = new int[ seriesCount ];

      // Starting capacity per series, in points.
      tempSize = 100;    

      for(int i=0; i<seriesCount; ++i)
      {
        xTemp[ i ] = new double[ tempSize ];
        yTemp[ i ] = new double[ tempSize ];
      }

      doExtend();
    }
    
    double[][] getXVals()
    {
      return xTemp;
    }

    double[][] getYVals()
    {
      return yTemp;
    }
    
    private void checkSpace()
    {
      // Before each write at curSize, the filled prefix is copied into larger arrays once curSize
      // reaches tempSize.
      if( curSize >= tempSize )
      {
        int newSize = tempSize + tempSize;
        tempSize = newSize;

        for(int i=0; i<seriesCount; ++i)
        {
          double[] newX = new double[ newSize ];
          double[] newY = new double[ newSize ];
          System.arraycopy( xTemp[ i ], 0, newX, 0, curSize );
          System.arraycopy( yTemp[ i ], 0, newY, 0, curSize );
          xTemp[ i ] = newX;
          yTemp[ i ] = newY;
        }
      }
    }
    
    private void doExtend()
    {      
      while( true ) 
      {
        // Find minimum of the next x vals
        double nextXVal = Long.MAX_VALUE;
        // done stays true only when every series has been fully consumed.
        boolean done = true;
                
        for(int i=0; i<seriesCount; ++i)
        {
          int j = index[ i ];          
          // Consumed series are skipped so they cannot affect the minimum.
          if( j < xvals[ i ].length )
          {
            double x = xvals[ i ][ j ];
            
            if( x < nextXVal )
              nextXVal = x;
            
            done = false;
          }
        }
        
        if( done )
          break;

        // now, extending each series to nextXVal, if necessary...
        
        checkSpace();
        
          
        for(int i=0; i<seriesCount; ++i)
        {      
          int j = index[ i ];
          
          // A series with no point at this x gets 0.
          double nextYVal = 0;
          double[] x = xvals[ i ];
          
          // Only a series whose next x is at or below the minimum advances. The others keep their
          // position for a later x.
          if( j < x.length && (x[ j ] <= nextXVal) )
          {
            nextYVal = yvals[ i ][ j ];
            
            index[ i ] = j+1;
          }
          
          // Every series gets an entry at curSize, so all output arrays end with the same length.
          xTemp[ i ][ curSize ] = nextXVal;
          yTemp[ i ][ curSize ] = nextYVal;
        }
        
        curSize ++;
      }
      
      // all series are done, now, adjusting the arrays to the right size
      
      for(int i=0; i<seriesCount; ++i)
      {
        // The arrays are trimmed to the merged count. With no points at all, curSize is 0 and
        // every array is empty.
        double[] newX = new double[ curSize ];
        double[] newY = new double[ curSize ];
        System.arraycopy( xTemp[ i ], 0, newX, 0, curSize );
        System.arraycopy( yTemp[ i ], 0, newY, 0, curSize );
        xTemp[ i ] = newX;
        yTemp[ i ] = newY;
      }
    }    
  }

  private ChartComponent chart = null;
  private String chartStyle = ChartComponent.PLOT_TYPES[ 5 ];
  private ChartDataProvider model;
  /**
   * Next free trigger slot, shared by pick and zoom.
   */
  private int eventIndexCounter = 0;
  private int zoomIndex;
  private int pickIndex;
  
}

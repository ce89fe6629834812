package com.bea.diagnostics.chart;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataListener;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartEvent;
import com.klg.jclass.chart.JCChartListener;
import com.klg.jclass.chart.JCLabelGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XAxisLabelGenerator implements JCLabelGenerator, JCChartListener, ChartDataListener
{
  
  //time values in millis.
  public static final long MINUTE_MILLIS = 60000;  
  /**
   * These are format thresholds, not calendar lengths. MONTH is 4 weeks (28 days) and YEAR is 12
   * of those (336 days).
   */
  public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
  public static final long DAY_MILLIS = HOUR_MILLIS * 24;
  public static final long WEEK_MILLIS = DAY_MILLIS * 7;
  public static final long MONTH_MILLIS = WEEK_MILLIS * 4;
  public static final long YEAR_MILLIS = MONTH_MILLIS * 12;
  
  /**
   * Window used when there is no x axis: 5 × 60000 = 300000 ms.
   */
  public static final long DEFAULT_WINDOW_MILLIS = MINUTE_MILLIS * 5;  
    
  /**
   * Constructs an XAxisLabelGenerator without a chart.
   */
  public XAxisLabelGenerator()
  {
    this( null );
  }
  
  /**
   * Constructs an XAxisLabelGenerator with the specified chart.
   * 
   * @param chart the chart this class will generate the x axis labels for.
   */
  public XAxisLabelGenerator( DiagnosticsChart chart )
  {
    this.chart = chart;
    if( this.chart != null )
    {
      // The axis must be stored before getAxisRangeMillis reads it. Without a chart,
      // windowSizeMillis stays 0 and the millisecond format is chosen.
      xaxis = this.chart.getChart().getXAxis();      
      windowSizeMillis = getAxisRangeMillis();
      this.chart.getChart().addChartListener( this );
      this.chart.getModel().addChartDataListener( this );
    }
    
    chooseFormatter( windowSizeMillis );
  }
  
  /**
   * Constructs an XAxisLabelGenerator with the specified window size. The
   * window size determines the time format used for the x-axis labels.
   * 
   * @param windowSizeMillis size of the window in milliseconds
   */
  public XAxisLabelGenerator( long windowSizeMillis )
  {
    chooseFormatter( windowSizeMillis );
  }
  
  /**
   * Called when a chart's state changes. If the xaxis is modified, then
   * reevaluate the current window time.
   * 
   */
  public void changeChart( JCChartEvent event )
  {
    //if the chart changes the x-axis
    if( event.getModifiedAxis() ==  xaxis )
    {
      updateFormatter();
    }
  }


  public void paintChart( JCChart chart )
  {
  }

  public void chartDataChange( ChartDataEvent event )
  {
    updateFormatter();
  }
  
  private long getAxisRangeMillis()
  {
    if( xaxis != null )
    {
      double xaxisMin = xaxis.getMin();
      double xaxisMax = xaxis.getMax();
      // Axis values are taken as epoch milliseconds, and the fraction is dropped. For example, min
      // 0 and max 90000 give 90000 ms, which selects HH:mm:ss.
      return (long)( xaxisMax - xaxisMin );
    }
    
    return XAxisLabelGenerator.DEFAULT_WINDOW_MILLIS;
  }

  private synchronized void updateFormatter()
  {
    long range = getAxisRangeMillis();
    
    if( windowSizeMillis != range )
      windowSizeMillis = range;
    
    chooseFormatter();
  }
 
  /**
   * Called to format the double value specified into a time representation.
   * Intervaltype does nothing.
   */
  public Object makeLabel( double value, int intervalType )
  {
    // double assumed to be in millis since 1/1/1970
    return timeFormatter.format( new Date( (long)value  ) );
  }
  
  /**
   * Called to choose the time format used depending on the current chart window
   * size. The windowSize is in milliseconds.
   * 
   */
  public void chooseFormatter()
  {
    chooseFormatter( windowSizeMillis );
  }
  
  /**
   * Called to choose the time format used depending on the given chart window
   * size. The windowSize is in milliseconds.
   * 
   */
  public void chooseFormatter( long windowSize )
  {
    // Bands are tested from smallest upward, and each excludes its upper bound. Exactly 60000 ms
    // therefore gets HH:mm:ss.
    if( windowSize < MINUTE_MILLIS ) {
      timeFormatter = msFormatter;
    }
    else if( windowSize < DAY_MILLIS ) {
      timeFormatter = hourFormatter;
    }
    else if( windowSize < WEEK_MILLIS ) {
      timeFormatter = dayOfWeekFormatter;
    }
    else if( windowSize < MONTH_MILLIS ) {
      timeFormatter = dayOfMonthFormatter;
    }
    else if( windowSize < YEAR_MILLIS ){
      timeFormatter = monthFormatter;
    }
    else {
      // should rarely see this.
      timeFormatter = yearFormatter;
    }    
  }
  
  //formatters needed to generate axis labels
  private SimpleDateFormat timeFormatter = null;
  
  //string formats to build the date time formatters, order from most detailed 
  //to least fine grained.
  private static SimpleDateFormat msFormatter = new SimpleDateFormat( "HH:mm:ss:SSS");
  /**
   * These patterns use the JVM default locale and time zone.
   */
  private static SimpleDateFormat hourFormatter = new SimpleDateFormat( "HH:mm:ss" );
  private static SimpleDateFormat dayOfWeekFormatter = new SimpleDateFormat( "EEE HH:mm" );
  private static SimpleDateFormat dayOfMonthFormatter = new SimpleDateFormat( "MMM dd" );
  private static SimpleDateFormat monthFormatter = new SimpleDateFormat( "MMM yyyy" );
  private static SimpleDateFormat yearFormatter = new SimpleDateFormat( "yyyy" );
  
  private DiagnosticsChart chart;
  private JCAxis xaxis;
  private long windowSizeMillis;
  
}

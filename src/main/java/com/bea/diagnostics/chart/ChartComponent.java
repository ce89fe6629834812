/*
 * Wraps a JClass chart so callers use axis ids, plot-type names and symbol names instead of native
 * JClass codes. All data goes into one lazily built data source, shown through a default data view
 * at slot 0. A second view at slot 1 overlays an enlarged symbol on the point nearest the mouse.
 * On a tooltip request the nearest point is found and highlighted, and a PointLabelFormatter
 * supplies its text; the tooltip's ancestor listener clears the highlight when the tooltip goes
 * away. The private static translation tables map names to native codes and back, and each
 * direction must stay paired with the other.
 */
package com.bea.diagnostics.chart;

import com.bea.diagnostics.chart.i18n.ChartTextFormatter;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCLabelGenerator;
import com.klg.jclass.chart.data.JCDefaultDataSource;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Wrapper class for the JClass Chart JCChart class.
 *
 */
public class ChartComponent extends JCChart implements ChartConstants {

  /**
   * Axis ids accepted by getAxis, whose switch tests the literal values 0 and 1, so these two
   * constants must keep those values.
   */
  public static final int XAXIS = 0;
  public static final int YAXIS = 1;
  /**
   * Created on the first call to getDefaultDataView and never replaced; every axis, style and
   * chart-type call goes through it.
   */
  private ChartDataView defaultDataView;
  /**
   * Built lazily by getDefaultDataSource; setData, setSeriesData and setSeriesLabels all write
   * into this one object.
   */
  private JCDefaultDataSource defaultDataSource;

  public ChartComponent() {

    getLegend().setAnchor(32);
  }

  /**
   * Set the legend to be displayed or not
   */
  public void setLegendVisible(boolean b) {
    getLegend().setVisible(b);
  }

  /**
   * Is the legend set to be visible
   */
  public boolean isLegendVisible() {
    return getLegend().isVisible();
  }

  /**
   *  get axis
   */
  public JCAxis getAxis(int axisType) {
    // Each call resolves through getDefaultDataView, so asking for an axis first creates the
    // default view and data source if they are missing. Any id other than 0 or 1 throws a
    // RuntimeException carrying the localized invalid-axis text.
    switch (axisType) {
      case 0: //Xaxis
        return getDefaultDataView().getXAxis();
      case 1: //yAxis
        return getDefaultDataView().getYAxis();
      default:
        throw new RuntimeException(dashTextFormatter.
                                   getInvalidAxisIdentifierText(Integer.
            toString(axisType)));
    }
  }

  /**
   * Set the series labels for this chart
   */
  public synchronized void setSeriesLabels(String[] labels) {
    getDefaultDataSource().setSeriesLabels(labels);
  }

  /**
   * return the default DataSource for the chart
   */
  protected synchronized JCDefaultDataSource getDefaultDataSource() {
    // Synchronized so two threads cannot each build a source; the empty arrays and zero-length
    // point labels give the chart a valid but blank model before any data is set.
    if (defaultDataSource == null) {
      //add default datasets
      defaultDataSource = new JCDefaultDataSource();
      defaultDataSource.setName("");
      defaultDataSource.setData(EMPTY_DATA_ARRAYS, EMPTY_DATA_ARRAYS);

      String[] pointLabels = new String[0];
      defaultDataSource.setPointLabels(pointLabels);
    }
    return defaultDataSource;
  }

  /**
   * gets the JCLabelGenerator for an axis
   * @param inDimension XAXIS or YAXIS
   */
  public synchronized JCLabelGenerator getAxisLabelGenerator(int inDimension) {
    return (getAxis(inDimension).getLabelGenerator());
  }

  /**
   *  return the XAxis
   */
  public JCAxis getXAxis() {
    return getAxis(XAXIS);
  }

  /**
   * return the Y axis
   */
  public JCAxis getYAxis() {
    return getAxis(YAXIS);
  }

  /**
   * change the JCLabelGenerator for a particular axis
   */
  public synchronized void setAxisLabelGenerator(int inDimension, JCLabelGenerator inGenerator) {
    getAxis(inDimension).setLabelGenerator(inGenerator);
  }

  /**
   * Get the default data view - creates it if it doesnt exists
   *
   */
  public synchronized ChartDataView getDefaultDataView() {
    // addDataView(0) puts this view in slot 0, leaving slot 1 for the view that getHighlightView
    // installs.
    if (defaultDataView == null) {
      defaultDataView = addDataView(0);
      defaultDataView.setParent(this);
      defaultDataView.setDataSource(getDefaultDataSource());
      defaultDataView.setName("");
      defaultDataView.setVisible(true);
    }

    return defaultDataView;
  }

  // maps the flag onto the native smoothing setting (1 = on, 2 = off)
  public void setAntiAliasing(boolean b) {
    if (b)
      setAntiAliasing(1);
    else
      setAntiAliasing(2);
  }

  public String[] formatValues(int inAxis, double values[]) {
    return formatValues(this, inAxis, values);
  }

  /**
   * With a null chart or no label generator, each value is rendered by string concatenation, so
   * 2.5 becomes "2.5"; otherwise the axis generator's makeLabel result is cast to String. An empty
   * values array returns the zero-length array.
   */
  public static String[] formatValues(ChartComponent inChart, int inAxis, double values[]) {
    // this pre-initialization serves as a sentinel for an uninitialized chart or bad data
    String labels[] = new String[0];
    if (values.length > 0) {
      JCLabelGenerator generator = null;
      if (inChart != null)
        generator = inChart.getAxisLabelGenerator(inAxis);

      labels = new String[values.length];
      for (int valueIndex = 0; valueIndex < values.length; valueIndex++) {
        if (generator != null)
          labels[valueIndex] = (String) generator.makeLabel(values[valueIndex], 0);
        else
          labels[valueIndex] = "" + values[valueIndex];
      }
    }
    return labels;
  }


  /**
   * Returns the PLOT_TYPES name, while getChartTypeIntVal returns the ChartConstants index; both
   * throw if the native type is not one of the eight mapped codes.
   */
  public String getChartType() {
    return translatePlotType(getDefaultDataView().getChartType());
  }

  public int getChartTypeIntVal() {
    return translateJCChartPlotType(getDefaultDataView().getChartType());
  }

  public void setChartType(String plotType) {
    int plotTypeAsInt = translatePlotType(plotType);
    // Only a real change is pushed. The highlight view is set to the same type so its overlay
    // draws like the main plot, and the first change here also creates that view.
    if (plotTypeAsInt != getDefaultDataView().getChartType()) {
      getDefaultDataView().setChartType(plotTypeAsInt);
      getHighlightView().setChartType(plotTypeAsInt);
    }

  }

  public synchronized void resetData() {
    // Clears every series by passing the zero-length outer arrays through setData.
    setData(EMPTY_DATA_ARRAYS, EMPTY_DATA_ARRAYS);

  }

  /**
   * sets the point labels and the values
   */
  public synchronized void setData(double xData[][], double yData[][]) {

    // Handle point labels for bar graphs
    switch (getChartTypeIntVal()) {
      // Bar charts label their categories with formatted x values, taken from the first x series
      // only and formatted by the x-axis label generator; other types keep whatever point labels
      // were set before.
      case BAR_GRAPH_TYPE:
      case STACKING_BAR_GRAPH_TYPE:
        if (xData != null) {
          getDefaultDataSource().setPointLabels(formatValues(XAXIS, xData[0]));
        }

    }
    getDefaultDataSource().setData(xData, yData);
  }

  /**
   * Set the data by series - creating the data arrays
   * incrementally - slower
   */
  public synchronized void setSeriesData(int seriesIndex, double[][] seriesData) {
    // seriesData[0] holds the x values and seriesData[1] the y values for the one series at
    // seriesIndex.
    getDefaultDataSource().setXSeries(seriesIndex, seriesData[0]);
    getDefaultDataSource().setYSeries(seriesIndex, seriesData[1]);
  }

  /**
   * sets color for a series
   */

  public void setSeriesColor(int seriesIndex, Color c) {
    // The same color goes to the line and to the symbol, so both parts of the series match.
    JCChartStyle jCChartStyle = getDefaultDataView().getChartStyle(seriesIndex);
    //line color
    jCChartStyle.getLineStyle().setColor(c);

    //symbol color
    jCChartStyle.setSymbolColor(c);
  }

  /**
   * Symbol Styles
   */

  public String getSeriesSymbol(int seriesIndex) {
    JCChartStyle jCChartStyle = getDefaultDataView().getChartStyle(seriesIndex);
    // Throws if the native shape is not one of the five that translateJCGraphSymbolType maps.
    return translateJCGraphSymbolType(jCChartStyle.getSymbolStyle().getShape());
  }

  public void setSeriesSymbol(int seriesIndex, String graphSymbolType) {
    int nativeType = translateGraphSymbolType(graphSymbolType);
    getDefaultDataView().getChartStyle(seriesIndex).getSymbolStyle().setShape(nativeType);
  }

  /** sets the min and max value for the x axis
   */
  public synchronized void setXMinMax(long min, long max) {
    // Equal bounds pin only the minimum and leave the maximum at its default. Otherwise the order
    // of the two calls follows the current max. A new min at or above it raises the max first, so min
    // never passes max in between. A new min below it lowers the min first.
    if (max < min)
      throw new RuntimeException(dashTextFormatter.getIllegalMaxMinValuesText(Long.toString(min), Long.toString(max)));

    if (min == max) {
      getDefaultDataView().getXAxis().setMaxIsDefault(true);
      getDefaultDataView().getXAxis().setMin(min);
    }
    else {
      // Example: with the current max at 100, setXMinMax(150, 200) sets max 200 and then min 150,
      // while setXMinMax(10, 50) sets min 10 and then max 50. The current max is truncated to long
      // for this comparison.
      long currentMax = (long) getDefaultDataView().getXAxis().getMax();
      if (min >= currentMax) {
        getDefaultDataView().getXAxis().setMax(max);
        getDefaultDataView().getXAxis().setMin(min);
      }
      else if (min < currentMax) {
        getDefaultDataView().getXAxis().setMin(min);
        getDefaultDataView().getXAxis().setMax(max);
      }
    }
  }

  /** shows or hides the grid lines of an axis
   */
  public void setGridLinesEnabled(int axisIndex, boolean b) {
    JCAxis axis = getAxis(axisIndex);
    axis.setGridVisible(b);
    // Disabling only hides the grid; the black color and pattern set when it was enabled stay on
    // the style.
    if (b) {
      // turn on grid lines and set color
      JCChartStyle jCChartStyle = axis.getGridStyle();
      jCChartStyle.setLineColor(Color.black);
      jCChartStyle.setLinePattern(3);
    }
  }

  /** sets whether min and max of both axes use their defaults
   */
  public synchronized void setMinMaxDefaults(int axis, boolean b) {
    getXAxis().setMaxIsDefault(b);
    getXAxis().setMinIsDefault(b);
    getYAxis().setMaxIsDefault(b);
    getYAxis().setMinIsDefault(b);
  }

  /** sets the max value for an axis
   */
  public synchronized void setMaxValue(int axis, double max) {
    getAxis(axis).setMax(max);
  }

  /** sets the min value for an axis
   */
  public synchronized void setMinValue(int axis, double min) {
    getAxis(axis).setMin(min);
  }


  /**
   * coordToDataIndex picks the nearest point. A negative series index or a distance above 15
   * counts as no hit, so a point 12 away is returned and one 20 away gives null.
   */
  public JCDataIndex findNearestDataPoint(Point pt) {
    // let JCChart do all the work
    JCDataIndex nearest = getDefaultDataView().coordToDataIndex(pt.x, pt.y, 0);

    // see if this is indeed close to something
    if (nearest != null && (nearest.getSeriesIndex() < 0 || nearest.getDistance() > 15))
      nearest = null;
    return nearest;
  }

  public JToolTip createToolTip() {
    JToolTip t = new JToolTip();
    t.setBorder(new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(2, 4, 2, 4)));
    t.setBorder(new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(2, 4, 2, 4)));
    t.setComponent(this);
    // The highlight view listens to the tooltip's ancestry, so when the tooltip is removed its
    // ancestorRemoved clears the highlighted point.
    t.addAncestorListener(getHighlightView());
    return t;
  }

  public boolean isNearDataPoint(Point pt) {
    return findNearestDataPoint(pt) != null;
  }

  /**
   * When point tooltips are on and a point is within range, that point is highlighted and its
   * formatted label returned. Otherwise any highlight is cleared and the component's ordinary
   * tooltip text is used.
   */
  public String getToolTipText(MouseEvent event) {
    if (dataPointToolTipEnabled) {
      JCDataIndex pointClosestToMouse = findNearestDataPoint(event.getPoint());
      if (pointClosestToMouse != null) {
        getHighlightView().highlightPoint(pointClosestToMouse);
        return generatePointLabelText(pointClosestToMouse);
      }
    }
    getHighlightView().unhighlightPoints();
    return super.getToolTipText(event);
  }

  /**
   * Returns null for a null index. Otherwise it passes the series index and the x and y of that
   * point in the default view's series to the current labelFormatter.
   */
  public String generatePointLabelText(JCDataIndex index) {
    String label = null;
    if (index != null) {
      int seriesIndex = index.getSeriesIndex();
      ChartDataViewSeries series = getDefaultDataView().getSeries(seriesIndex);
      label = labelFormatter.generatePointLabel(seriesIndex, series.getX(index.getPoint()), series.getY(index.getPoint())); 
    }
    return label;
  }

  public PointLabelFormatter getLabelFormatter() {
    return labelFormatter;
  }

  public void setLabelFormatter(PointLabelFormatter labelFormatter) {
    this.labelFormatter = labelFormatter;
  }

  public boolean isDataPointToolTipEnabled() {
    return dataPointToolTipEnabled;
  }

  public void setDataPointToolTipEnabled(boolean showPointToolTips) {
    this.dataPointToolTipEnabled = showPointToolTips;
  }

  /**
   * Built on first use and installed as data view 1, above the default view at 0. Its constructor
   * reads the default view's chart type, so the default view also exists after this call.
   */
  protected DataPointLabelView getHighlightView() {
    if (highlightView == null) {
      highlightView = new DataPointLabelView(this);
      setDataView(1, highlightView);
    }
    return highlightView;
  }

  /**
   * Matches names with equals against PLOT_TYPES, so matching is case-sensitive, and unknown names
   * throw. These native codes must stay the inverse of the int overload and of
   * translateJCChartPlotType; for example "BAR" gives 9, and 9 gives back "BAR" and
   * BAR_GRAPH_TYPE.
   */
  private static int translatePlotType(String plotType) {
    int plotTypeAsInt = 0;
    if (plotType.equals(PLOT_TYPES[AREA_GRAPH_TYPE])) {
      plotTypeAsInt = 8;
    }
    else if (plotType.equals(PLOT_TYPES[AREA_RADAR_GRAPH_TYPE])) {
      plotTypeAsInt = 4;
    }
    else if (plotType.equals(PLOT_TYPES[BAR_GRAPH_TYPE])) {
      plotTypeAsInt = 9;
    }
    else if (plotType.equals(PLOT_TYPES[STACKING_BAR_GRAPH_TYPE])) {
      plotTypeAsInt = 10;
    }
    else if (plotType.equals(PLOT_TYPES[CANDLE_GRAPH_TYPE])) {
      plotTypeAsInt = 7;
    }
    else if (plotType.equals(PLOT_TYPES[PLOT_GRAPH_TYPE])) {
      plotTypeAsInt = 0;
    }
    else if (plotType.equals(PLOT_TYPES[SCATTER_PLOT_GRAPH_TYPE])) {
      plotTypeAsInt = 1;
    }
    else if (plotType.equals(PLOT_TYPES[STACKING_AREA_GRAPH_TYPE])) {
      plotTypeAsInt = 12;
    }
    else
      throw new RuntimeException(dashTextFormatter.getInvalidPlotTypeText(plotType));
    return plotTypeAsInt;
  }

  /**
   * Inverse of the String overload: turns a native code into its PLOT_TYPES name, and throws for
   * any unmapped code.
   */
  private static String translatePlotType(int plotType) {
    String plotTypeAsString = "";
    switch (plotType) {
      case 0:
        plotTypeAsString = PLOT_TYPES[PLOT_GRAPH_TYPE];
        break;
      case 1:
        plotTypeAsString = PLOT_TYPES[SCATTER_PLOT_GRAPH_TYPE];
        break;
      case 4:
        plotTypeAsString = PLOT_TYPES[AREA_RADAR_GRAPH_TYPE];
        break;
      case 7:
        plotTypeAsString = PLOT_TYPES[CANDLE_GRAPH_TYPE];
        break;
      case 8:
        plotTypeAsString = PLOT_TYPES[AREA_GRAPH_TYPE];
        break;
      case 9:
        plotTypeAsString = PLOT_TYPES[BAR_GRAPH_TYPE];
        break;
      case 10:
        plotTypeAsString = PLOT_TYPES[STACKING_BAR_GRAPH_TYPE];
        break;
      case 12:
        plotTypeAsString = PLOT_TYPES[STACKING_AREA_GRAPH_TYPE];
        break;
      default:
        throw new RuntimeException(dashTextFormatter.
                                   getInvalidPlotTypeText(Integer.toString(plotType)));
    }
    return plotTypeAsString;
  }

  /**
   * Maps the native code to the ChartConstants index rather than the name; setData relies on this
   * to recognise the two bar types.
   */
  private static int translateJCChartPlotType(int plotType) {
    int plotTypeAsString = 0;
    switch (plotType) {
      case 0:
        plotTypeAsString = PLOT_GRAPH_TYPE;
        break;
      case 1:
        plotTypeAsString = SCATTER_PLOT_GRAPH_TYPE;
        break;
      case 4:
        plotTypeAsString = AREA_RADAR_GRAPH_TYPE;
        break;
      case 7:
        plotTypeAsString = CANDLE_GRAPH_TYPE;
        break;
      case 8:
        plotTypeAsString = AREA_GRAPH_TYPE;
        break;
      case 9:
        plotTypeAsString = BAR_GRAPH_TYPE;
        break;
      case 10:
        plotTypeAsString = STACKING_BAR_GRAPH_TYPE;
        break;
      case 12:
        plotTypeAsString = STACKING_AREA_GRAPH_TYPE;
        break;
      default:
        throw new RuntimeException(dashTextFormatter.
                                   getInvalidPlotTypeText(Integer.toString(plotType)));
    }
    return plotTypeAsString;
  }

  /**
   * translates the symbol type from JClass into our string format
   */
  private static String translateJCGraphSymbolType(int symbolType) {
    // Inverse of translateGraphSymbolType; native shapes outside these five throw with the
    // localized invalid-symbol text.
    switch (symbolType) {
      case 0:
        return NO_SYMBOL;
      case 1:
        return DOT_SYMBOL;
      case 3:
        return TRIANGLE_SYMBOL;
      case 4:
        return DIAMOND_SYMBOL;
      case 9:
        return CIRCLE_SYMBOL;
      default:
        throw new RuntimeException(dashTextFormatter.
                                   getInvalidNativeSymbolTypeText(symbolType));
    }
  }

  /**
   * translates a graph symbol type into a JClass symbol type
   */
  private static int translateGraphSymbolType(String symbolType) {
    // Unknown names reach the throwing branch, so this initial value is never returned.
    int returnValue = -9999;
    if (symbolType.equals(NO_SYMBOL))
      returnValue = 0;
    else if (symbolType.equals(DOT_SYMBOL))
      returnValue = 1;
    else if (symbolType.equals(CIRCLE_SYMBOL))
      returnValue = 9;
    else if (symbolType.equals(DIAMOND_SYMBOL))
      returnValue = 4;
    else if (symbolType.equals(TRIANGLE_SYMBOL))
      returnValue = 3;
    else
      throw new RuntimeException(dashTextFormatter.
                                 getInvalidSymbolNameText(symbolType));
    return returnValue;
  }

  /**
   * Used for every tooltip label and replaceable through setLabelFormatter.
   */
  private PointLabelFormatter labelFormatter = new DefaultPointLabelFormatter();
  /**
   * Static and shared by all instances; supplies the localized text for every exception this class
   * throws.
   */
  protected static ChartTextFormatter dashTextFormatter = ChartTextUtil.
      getChartTextFormatter();
  private DataPointLabelView highlightView;
  /**
   * Defaults to true, so point tooltips work without any setup.
   */
  private boolean dataPointToolTipEnabled = true;
}

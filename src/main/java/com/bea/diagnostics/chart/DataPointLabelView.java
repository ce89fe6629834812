/*
 * Overlay data view that draws one enlarged symbol on a chart point; ChartComponent uses it to
 * mark the point under the mouse. highlightPoint copies the point's coordinates into a private
 * one-series source and gives it the series' own symbol at double size. unhighlightPoints empties
 * that source. Both run inside setBatched(true) and setBatched(false) on the owning chart.
 */
package com.bea.diagnostics.chart;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.chart.data.JCDefaultDataSource;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DataPointLabelView extends ChartDataView implements
                                                      AncestorListener,
                                                      ChartConstants {
  public void ancestorRemoved(AncestorEvent event) {
    unhighlightPoints();
  }

  public void ancestorAdded(AncestorEvent event) {

  }

  public void ancestorMoved(AncestorEvent event) {

  }

  public DataPointLabelView(ChartComponent component) {
    chart = component;
    // Only style 0 is used, since each highlight writes into series 0 of the private source.
    highlightStyle = getChartStyle(0);
    setVisibleInLegend(false);
    setVisible(true);
    // Create a JCDataSource, assign it to the DataView and Symbols to plot.
    dataSource =
        new JCDefaultDataSource(EMPTY_DATA_ARRAYS, EMPTY_DATA_ARRAYS, null,
                                null,
                                null);
    setDataSource(dataSource);
    // set-up the ChartStyle
    highlightSymbolStyle =
        new JCSymbolStyle(9, chart.getForeground(), 10);
    // The symbol built just above uses shape 9, the code ChartComponent maps to CIRCLE; its color,
    // size and shape are replaced from the source series on each highlight.
    highlightStyle.setSymbolStyle(highlightSymbolStyle);
    highlightStyle.setLinePattern(0);
    // Calling getDefaultDataView here creates the chart's default view if it does not exist yet.
    setChartType(chart.getDefaultDataView().getChartType());
  }

  public void highlightPoint(JCDataIndex closestPointIndex) {
    // Only the single nearest point is copied into series 0, so each call replaces the previous
    // highlight rather than adding to it.
    int pointIndex = closestPointIndex.getPoint();
    double[] xCoords = new double[] { closestPointIndex.getSeries().
                                      getX(pointIndex) };
    double[] yCoords = new double[] { closestPointIndex.getSeries().
                                      getY(pointIndex) };
    highlightPoints(closestPointIndex.getSeriesIndex(), xCoords, yCoords);
  }

  public void highlightPoints(double[] xCoords, double[] yCoords) {
    highlightPoints(0, xCoords, yCoords);
  }

  public void highlightPoints(int seriesIndex, double[] xCoords,
                              double[] yCoords) {
    chart.setBatched(true);
    switch (getChartType()) {
      // 9 is the native code ChartComponent gives BAR, so bar charts take this branch and nothing
      // is written to the source.
      case 9:
      case 11:
        // these chart types get no highlight
        break;
      default:
        JCSymbolStyle symbolStyle =
            chart.getDefaultDataView().getChartStyle(seriesIndex).
            getSymbolStyle();
        highlightSymbolStyle.setColor(symbolStyle.getColor());
        // The copied symbol is twice the source series' size, so a size of 6 becomes 12 and shows
        // over the original point.
        highlightSymbolStyle.setSize(symbolStyle.getSize() * 2);
        highlightSymbolStyle.setShape(symbolStyle.getShape());
        dataSource.setXSeries(0, xCoords);
        dataSource.setYSeries(0, yCoords);
    }
    chart.setBatched(false);
  }

  public void unhighlightPoints() {
    chart.setBatched(true);
    if (dataSource != null) {
      // Setting both axes to the empty arrays removes every point from the highlight series.
      dataSource.setData(EMPTY_DATA_ARRAYS, EMPTY_DATA_ARRAYS);
    }
    chart.setBatched(false);
  }

  private ChartComponent chart;
  private JCDefaultDataSource dataSource;
  private JCChartStyle highlightStyle;
  private JCSymbolStyle highlightSymbolStyle;
}

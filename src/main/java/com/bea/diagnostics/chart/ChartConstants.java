/*
 * Shared names and codes for chart plot types and symbols, plus an empty data value. PLOT_TYPES is
 * indexed by the *_GRAPH_TYPE ints, so PLOT_TYPES[BAR_GRAPH_TYPE] is "BAR"; the array order and
 * these ints must stay aligned.
 */
package com.bea.diagnostics.chart;

public interface ChartConstants {
  /**
   * chart graph types
   */
  public static final String PLOT_TYPES[] = { "AREA",
                                              "AREA_RADAR",
                                              "BAR",
                                              "STACKING_BAR",
                                              "CANDLE",
                                              "PLOT",
                                              "SCATTER_PLOT",
                                              "STACKING_AREA"
  };
  public static final int AREA_GRAPH_TYPE = 0;
  public static final int AREA_RADAR_GRAPH_TYPE = 1;
  public static final int BAR_GRAPH_TYPE = 2;
  public static final int STACKING_BAR_GRAPH_TYPE = 3;
  public static final int CANDLE_GRAPH_TYPE = 4;
  public static final int PLOT_GRAPH_TYPE = 5;
  public static final int SCATTER_PLOT_GRAPH_TYPE = 6;
  public static final int STACKING_AREA_GRAPH_TYPE = 7;

  /**
   * symbol types
   */
  public static final String NO_SYMBOL = "NONE";
  public static final String DOT_SYMBOL = "DOT";
  public static final String CIRCLE_SYMBOL = "CIRCLE";
  public static final String DIAMOND_SYMBOL = "DIAMOND";
  public static final String TRIANGLE_SYMBOL = "TRIANGLE";
  /**
   * A zero-length outer array; passing it for both x and y clears every series.
   */
  public static final double EMPTY_DATA_ARRAYS[][] = new double[0][];
}

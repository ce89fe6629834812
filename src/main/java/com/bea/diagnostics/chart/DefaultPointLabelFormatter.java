/*
 * Builds tooltip text for a point, reading x as milliseconds since the epoch and y as a number,
 * and joins the formatted date, time and value through the localized chart text formatter.
 */
package com.bea.diagnostics.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultPointLabelFormatter implements PointLabelFormatter {

  public static DecimalFormat basicNumberFormatter = new DecimalFormat(
      "###,###,###,###.###");
  public static DecimalFormat scientificNotationFormatter = new DecimalFormat(
      "##0.#####E0");
  public static final SimpleDateFormat pointDateFormatter = new
      SimpleDateFormat(
          "MM/dd/yyyy");
  public static final SimpleDateFormat pointTimeFormatter = new
      SimpleDateFormat(
          "HH:mm:ss:SSS");

  public static String formatValue(double value) {
    double absValue = Math.abs(value);
    String strValue;
    // Zero always uses the grouping pattern; 0.0005 and 2E12 go to the exponent pattern, while
    // 1234.5 gives "1,234.5".
    if ( (absValue != 0) && ((absValue > 9.99999999999999E11) || (absValue < .001)))
      strValue = scientificNotationFormatter.format(value);
    else
      strValue = basicNumberFormatter.format(value);
    return strValue;
  }

  public String generatePointLabel(int seriesIndex, double x, double y) {
    Date date = new Date( (long) x);
    return ChartTextUtil.getChartTextFormatter().getDefaultPointLabelFormatterText(pointDateFormatter.format(date), pointTimeFormatter.format(date), formatValue(y));
  }
}

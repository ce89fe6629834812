/*
 * Renders a slider form control as nested HTML tables plus a hidden form field, a handle image
 * with an event-catching overlay, an optional text box and a script block that builds a
 * client-side oc.controls.form.Slider object. RenderEnd is the entry point: it registers CSS and
 * script includes, picks the volume or the standard layout, then writes the script. Submitted
 * values come back through UpdateControl, which stores the raw request parameter keyed by the
 * control's unique id, and ConvertValue, which turns it into a double. Ajax requests reach
 * broadcastAjaxEvent, which fires the "Select" event method. The width and height helpers supply
 * shared size defaults, so grooves and tickmarks render at the same size.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPInput;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPRenderer;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxRequest;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.style.UnitType;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPStringUtility;

public class SliderRenderer extends XPRenderer implements IXPAjaxRenderer {
    /**
     * Lower-case color names for which volume background images exist; GetVolumeBackgroundURL maps
     * any other name to "none". The list is static, filled once when the class loads and shared by
     * every instance.
     */
    private static XPArrayList volumeColors = new XPArrayList();

    static {
        volumeColors.Add("red");
        volumeColors.Add("green");
        volumeColors.Add("blue");
        volumeColors.Add("yellow");
        volumeColors.Add("purple");
        volumeColors.Add("orange");
        volumeColors.Add("black");
        volumeColors.Add("white");
        volumeColors.Add("gray");
    }

    /**
     * Acts only when the slider has a "Select" event method. It reads the parameter keyed by the
     * control's unique id, the same key the hidden input uses as its name, and passes the slider
     * and the parsed double to the handler. The amount is not clamped to min/max here.
     */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers) {
        Slider slider = (Slider) control;
        if(slider.hasEventMethod("Select")) {
            String amount = (String) parameters.GetElement((Object) control.getUniqueId());
            // No parameter for this control means this request carries no slider value, so the
            // event is not fired.
            if(amount == null) {
                return;
            }

            double amt = XPConvert.ToDouble(amount);
            slider.invokeEventMethod("Select", new Object[] {slider, new Double(amt)});
        }
    }

    /**
     * Stores the raw submitted value only for a control that is rendered and enabled, and returns
     * whether it did. The cast requires the control to be an XPInput. Conversion to a number
     * happens later in ConvertValue.
     */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary parameters) {
        if(control.isRendered() && ((XPInput) control).isEnabled()) {
            Object submittedValue = parameters.GetElement((Object) control.getUniqueId());
            ((XPInput) control).setSubmittedValue(submittedValue);
            return true;
        }
        return false;
    }

    /**
     * Skipped entirely for unrendered controls, so no includes, markup or script are written for
     * them.
     */
    public void RenderEnd(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {
        if(!control.isRendered()) {
            return;
        }

        Slider slider = (Slider) control;

        XPIncludeManager includeMgr = context.GetIncludeManager();
        String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        path = context.EncodePortalStyleURL(path);
        XPCssInclude css = new XPCssInclude(path, "1.2.334619",
                SliderRenderer.class, context.GetLocale());
        includeMgr.AddInclude(css);

        // The Ajax include is added only for an enabled slider with a "Select" or "Tick" event
        // method; otherwise only the CSS and the two script files are registered.
        if(slider.isEnabled() && (slider.hasEventMethod("Select") || slider.hasEventMethod("Tick"))) {
            includeMgr.AddInclude(new XPAjaxInclude());
        }

        path = "/plumtree/common/private/opencontrols/js/oc-common.js";
        XPScriptInclude js = new XPScriptInclude(path, "1.2.334619", SliderRenderer.class);
        includeMgr.AddInclude(js);

        path = "/plumtree/common/private/opencontrols/js/oc-form.js";
        js = new XPScriptInclude(path, "1.2.334619", SliderRenderer.class);
        includeMgr.AddInclude(js);

        // Includes are written before the slider markup, so the stylesheet and scripts come first
        // in the output.
        includeMgr.RenderIncludes(control, context, writer);

        String style = slider.getSliderStyle();
        // Only "volume", in any letter case, gets the volume layout; every other style value goes
        // through RenderSlider.
        if(XPStringUtility.EqualsIgnoreCase("volume", style)) {
            RenderVolumeSlider(context, slider, writer);
        } else {
            RenderSlider(context, slider, writer);
        }

        double min = slider.getMin();
        double max = slider.getMax();

        double amt = slider.getAmount();
        // An amount outside [min, max] is reset to min for the script, not to the nearer bound.
        // For example, with min 0, max 10 and amount 12 the script receives 0.
        if(amt < min || amt > max) {
            amt = min;
        }

        String format = slider.getFormat();

        // The script registers the client object in oc.Page under the client id. The constructor
        // arguments are positional: unique id, client id, the literal 'jsf', vertical flag,
        // amount, min, max, style, then the format quoted or false when null.
        writer.Write("\n<script type=\"text/javascript\">\n");

        writer.Write("\toc.Page['" + slider.getClientId() + "'] = ");
        writer.Write("new oc.controls.form.Slider(" + "'" + slider.getUniqueId() + "'" +
                ",'" + slider.getClientId() + "'" +
                ",'" + "jsf" + "'" +
                "," + (slider.isVertical() ? "true" : "false") +
                "," + amt +
                "," + min +
                "," + max +
                ",'" + style + "'" +
                "," + (format != null ? "'" + format + "'" : "false") +
                ");\n");

        writer.Write("\toc.Page['" + control.getClientId() + "'].broadcastName = ");
        // broadcastName is the JS-escaped broadcast name when RenderUtility.CanBroadcast allows
        // it, otherwise the literal false.
        if(RenderUtility.CanBroadcast(slider)) {
            writer.Write("'" + RenderUtility.EscapeJS(slider.getBroadcastName()) + "';\n");
        } else {
            writer.Write("false;\n");
        }

        writer.Write("</script>\n");
    }

    /**
     * When input display is on, an outer table is opened and the slider table sits in its first
     * cell. Tickmarks go on both sides of the groove. Horizontally they get their own rows above
     * and below; vertically they are cells to the left and right in the same row.
     */
    protected void RenderSlider(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        boolean vertical = slider.isVertical();
        if(slider.isDisplayInput()) {
            writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            writer.Write("<tr>" + "\t" + "<td align=\"center\">");
        }

        writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Slider\">\n<tr>");
        if(slider.isDisplayTickmarks()) {
            writer.Write("\t" + "<td class=\"Common-Spacer\">");
            RenderTickmarks(context, slider, writer);
            writer.Write("</td>\n");
            // Horizontally the row is closed here, so the groove gets a row of its own under the
            // first tickmark strip.
            if(!vertical) {
                writer.Write("</tr>\n<tr>\n");
            }
        }

        writer.Write("\t" + "<td>");
        if(vertical) {
            RenderVerticalGrooves(context, slider, writer);
        } else {
            RenderHorizontalGrooves(context, slider, writer);
        }

        writer.Write("\t" + "</td>\n");

        if(slider.isDisplayTickmarks()) {
            // Closes the groove's row in horizontal mode, so the second tickmark strip lands in a
            // row below it.
            if(!vertical) {
                writer.Write("</tr>\n<tr>\n");
            }

            writer.Write("\t" + "<td class=\"Common-Spacer\">");
            RenderTickmarks(context, slider, writer);
            writer.Write("\t" + "</td>\n");
        }

        writer.Write("</tr>\n</table>\n");

        if(slider.isDisplayInput()) {
            writer.Write("\t" + "</td>\n");
            // A vertical slider gets its text box in a new row below; a horizontal one keeps it in
            // the same row to the right.
            if(vertical) {
                writer.Write("</tr>\n<tr>\n");
            }

            String inputStyle = vertical ? "padding-top:10px;text-align:center;"
                    : "padding-left:10px;";
            writer.Write("\t" + "<td style=\"" + inputStyle + "\">");
            RenderInput(context, slider, writer);
            writer.Write("</td>\n");
            if(vertical) {
                writer.Write("</tr>\n");
            }
            writer.Write("</table>\n");
        }

        // hidden field carrying the value for form submission
        writer.Write("<input type=\"hidden\" id=\"" + slider.getClientId() + "\"");
        // The hidden field's value uses FormatAmount with isDisplayValue false, so the percent
        // format is not applied and the submitted value stays a plain number clamped to the range.
        writer.Write(" name=\"" + slider.getUniqueId() + "\" value=\"" + FormatAmount(slider, false) + "\"/>");
        // The handle and its overlay are written after the tables, outside the layout, and the
        // handle image starts hidden.
        RenderHandle(context, slider, writer);
    }

    /**
     * Same outer layout as RenderSlider, but there is only one tickmark cell, written even when
     * tickmarks are off (as &nbsp;). It sits to the left for vertical sliders and in a row below
     * for horizontal ones.
     */
    protected void RenderVolumeSlider(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        boolean vertical = slider.isVertical();
        if(slider.isDisplayInput()) {
            writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            writer.Write("<tr>" + "\t" + "<td align=\"center\">");
        }

        writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Slider\">\n<tr>");
        // Vertical volume sliders put the tickmark cell before the groove in the same row.
        if(vertical) {
            writer.Write("\t" + "<td class=\"Common-Spacer\">");
            if(slider.isDisplayTickmarks()) {
                RenderTickmarks(context, slider, writer);
            } else {
                writer.Write("&nbsp;");
            }
            writer.Write("\t" + "</td>\n");
        }

        writer.Write("\t" + "<td>");
        if(vertical) {
            RenderVerticalVolumeGrooves(context, slider, writer);
        } else {
            RenderHorizontalVolumeGrooves(context, slider, writer);
        }

        writer.Write("\t" + "</td>\n");

        // Horizontal volume sliders put the tickmark cell in a new row under the groove.
        if(!vertical) {
            writer.Write("</tr>\n<tr>\n");

            writer.Write("\t" + "<td class=\"Common-Spacer\">");
            if(slider.isDisplayTickmarks()) {
                RenderTickmarks(context, slider, writer);
            } else {
                writer.Write("&nbsp;");
            }
            writer.Write("\t" + "</td>\n");
        }

        writer.Write("</tr>\n</table>\n");

        if(slider.isDisplayInput()) {
            writer.Write("\t" + "</td>\n");
            if(vertical) {
                writer.Write("</tr>\n<tr>\n");
            }

            String inputStyle = vertical ? "padding-top:10px;text-align:center;"
                    : "padding-left:10px;vertical-align:bottom;";
            writer.Write("\t" + "<td style=\"" + inputStyle + "\">");
            RenderInput(context, slider, writer);
            writer.Write("</td>\n");
            if(vertical) {
                writer.Write("</tr>\n");
            }
            writer.Write("</table>\n");
        }

        // hidden field carrying the value for form submission
        writer.Write("<input type=\"hidden\" id=\"" + slider.getClientId() + "\"");
        writer.Write(" name=\"" + slider.getUniqueId() + "\" value=\"" + FormatAmount(slider, false) + "\"/>");
        RenderHandle(context, slider, writer);
    }

    /**
     * Writes a one-row table of two cells. The MinGroove cell takes the percentage of the range
     * covered by the amount, and the MaxGroove cell (width "*") takes the rest.
     */
    protected void RenderHorizontalGrooves(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        XPBrowserInfo browser = context.GetBrowserInfo();

        String style = slider.getSliderStyle();
        // Degraded mode applies only to the thermometer style under the IsMSIE_4 to IsMSIE_6
        // browser flags. In that mode the min cell is 1% wide, colors are ignored and the cells
        // carry no ids.
        boolean degraded = style.equals("thermometer") &&
                (browser.IsMSIE_4 ||
                browser.IsMSIE_5 ||
                browser.IsMSIE_5_5 ||
                browser.IsMSIE_6);

        int w = GetEffectiveWidth(slider);
        int h = GetEffectiveHeight(slider);

        writer.Write("\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" style=\"border:1px inset black;\"");
        writer.Write(" width=\"" + w + "px\" height=\"" + h + "px\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Groove\">\n");
        writer.Write("\t\t" + "<tr>\n");

        double min = slider.getMin();
        double max = slider.getMax();
        double amt = slider.getAmount();
        // Only the upper bound is clamped here; an amount below min yields a non-positive
        // percentage, which the check below raises to 1.
        if(amt > max) {
            amt = max;
        }

        // Percentage of the range covered by the amount; for example, min 0, max 200 and amount 50
        // give (50 - 0) / 200 * 100 = 25.
        int minWidth = XPConvert.ToInteger(((amt - min) / (max - min)) * 100.0);

        // The min cell is kept at least 1% wide so that it stays in the table even at the minimum
        // amount.
        if(minWidth < 1) {
            minWidth = 1;
        }

        if(degraded) {
            minWidth = 1;
        }

        writer.Write("\t\t\t" + "<td width=\"" + minWidth + "%\" class=\"Slider-Groove\"");
        String css = "";
        // The thermometer style tiles a background image, anchored left in this cell and right in
        // the max cell.
        if(style.equals("thermometer")) {
            String bgUrl = GetCompactBackgroundURL(slider);
            css += "background-image: url(" + bgUrl;
            css += ");background-repeat:repeat;";
            css += "background-position: left;";
        }

        Color minColor = slider.getLessThanColor();
        // Color fallback: the less-than color, then the back color.
        if(minColor == null || Color.Empty.equals(minColor)) {
            minColor = slider.getBackColor();
        }

        // With no color set, or in degraded mode, a thermometer gets a fixed gray and other styles
        // get no inline style at all, leaving the Slider-Groove class in charge.
        if(minColor == null || Color.Empty.equals(minColor) || degraded) {
            if(style.equals("thermometer")) { // thermometer has default color if none set
                writer.Write(" style=\"" + css + "background-color:#BBBDC0;\"");
            }
        } else {
            writer.Write(" style=\"" + css + "background-color:" + ColorTranslator.ToHtml(minColor) + ";\"");
        }

        if(!degraded) {
            writer.Write(" id=\"" + slider.getClientId() + "_MinGroove\"");
        }

        writer.Write(">&nbsp;</td>\n");

        writer.Write("\t\t\t" + "<td width=\"*\" class=\"Slider-Groove\"");
        css = "";
        if(style.equals("thermometer")) {
            String bgUrl = GetCompactBackgroundURL(slider);
            css += "background-image: url(" + bgUrl;
            css += ");background-repeat:repeat;";
            css += "background-position: right;";
        }

        Color maxColor = slider.getGreaterThanColor();
        if(maxColor == null || Color.Empty.equals(maxColor)) {
            maxColor = slider.getBackColor();
        }

        if(maxColor == null || Color.Empty.equals(maxColor) || degraded) {
            if(style.equals("thermometer")) { // thermometer has default color if none set
                writer.Write(" style=\"" + css + "background-color:#BBBDC0;\"");
            }
        } else {
            writer.Write(" style=\"" + css + "background-color:" + ColorTranslator.ToHtml(maxColor) + ";\"");
        }

        if(!degraded) {
            writer.Write(" id=\"" + slider.getClientId() + "_MaxGroove\"");
        }

        writer.Write(">&nbsp;</td>\n");
        writer.Write("\t\t" + "</tr>\n");

        writer.Write("\t\t" + "</table>\n");
    }

    /**
     * Vertical layout as two rows: the MaxGroove row on top with height "*" and the MinGroove row
     * at the bottom with a percentage height, so the filled part grows upward. For example, min 0,
     * max 10 and amount 3 give a bottom row of 30%.
     */
    protected void RenderVerticalGrooves(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        XPBrowserInfo browser = context.GetBrowserInfo();
        String style = slider.getSliderStyle();
        // Same degraded rule as the horizontal groove: thermometer style under the IsMSIE_4 to
        // IsMSIE_6 flags.
        boolean degraded = style.equals("thermometer") &&
                (browser.IsMSIE_4 ||
                browser.IsMSIE_5 ||
                browser.IsMSIE_5_5 ||
                browser.IsMSIE_6);

        int w = GetEffectiveWidth(slider);
        int h = GetEffectiveHeight(slider);

        writer.Write("\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" style=\"border:1px inset black;\"");
        writer.Write(" width=\"" + w + "px\" height=\"" + h + "px\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Groove\">\n");

        writer.Write("\t\t<tr");
        if(!degraded) {
            writer.Write(" id=\"" + slider.getClientId() + "_MaxGroove\" ");
        }
        writer.Write(" height=\"*\">\n");
        writer.Write("\t\t\t<td class=\"Slider-Groove\"");

        String css = "";
        if("thermometer".equals(style)) {
            String bgUrl = GetCompactBackgroundURL(slider);
            css += "background-image: url(" + bgUrl + "";
            css += ");background-repeat:repeat;";

            css += "background-position: top;";
        }

        Color maxColor = slider.getGreaterThanColor();
        if(maxColor == null || Color.Empty.equals(maxColor)) {
            maxColor = slider.getBackColor();
        }

        // The top cell uses the greater-than color, falling back to the back color; when unset or
        // degraded, a thermometer gets the fixed gray.
        if(maxColor == null || Color.Empty.equals(maxColor) || degraded) {
            if(style.equals("thermometer")) { // thermometer has default color if none set
                writer.Write(" style=\"" + css + "background-color:#BBBDC0;\"");
            }
        } else {
            writer.Write(" style=\"" + css + "background-color:" + ColorTranslator.ToHtml(maxColor) + ";\"");
        }

        writer.Write(">&nbsp;</td>\n");
        writer.Write("\t\t" + "</tr>\n");

        writer.Write("\t\t<tr");
        if(!degraded) {
            writer.Write(" id=\"" + slider.getClientId() + "_MinGroove\"");
        }

        double min = slider.getMin();
        double max = slider.getMax();
        double amt = slider.getAmount();

        // The amount is not clamped against max in this method; values below min are raised to 1%
        // by the check that follows.
        int minHeight = XPConvert.ToInteger(((amt - min) / (max - min)) * 100.0);

        if(minHeight < 1) {
            minHeight = 1;
        }

        // In degraded mode the bottom row is forced to 1%, but its color still follows the
        // less-than and back colors, because the color check below does not test degraded.
        if(degraded) {
            minHeight = 1;
        }

        writer.Write(" height=\"" + minHeight + "%\">\n");
        writer.Write("\t\t" + "\t" + "<td class=\"Slider-Groove\"");

        css = "";
        if("thermometer".equals(style)) {
            String bgUrl = GetCompactBackgroundURL(slider);
            css += "background-image: url(" + bgUrl + "";
            css += ");background-repeat:repeat;";
            // The thermometer's css already carries the gray background color; when a color is
            // set, the later background-color declaration in the same style attribute takes
            // effect.
            css += ("background-position: bottom;background-color:#BBBDC0;");
        }

        Color minColor = slider.getLessThanColor();
        if(minColor == null || Color.Empty.equals(minColor)) {
            minColor = slider.getBackColor();
        }

        if(minColor == null || Color.Empty.equals(minColor)) {
            if(style.equals("thermometer")) { // thermometer has default color if none set
                writer.Write(" style=\"" + css + "background-color:#BBBDC0;\"");
            }
        } else {
            writer.Write(" style=\"" + css + "background-color:" + ColorTranslator.ToHtml(minColor) + ";\"");
        }

        writer.Write(">&nbsp;</td>\n");

        writer.Write("\t" + "\t" + "</tr>\n");
        writer.Write("\t" + "\t" + "</table>\n");
    }

    /**
     * Writes a fixed 100x34 px table whose cells show color-specific background images instead of
     * fill colors. Here degraded depends only on the IsMSIE_4 to IsMSIE_6 flags, whatever the
     * slider style.
     */
    protected void RenderHorizontalVolumeGrooves(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        XPBrowserInfo browser = context.GetBrowserInfo();
        boolean degraded = browser.IsMSIE_4 ||
                browser.IsMSIE_5 ||
                browser.IsMSIE_5_5 ||
                browser.IsMSIE_6;

        writer.Write("\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" width=\"100px\" height=\"34px\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Groove\">\n");
        writer.Write("\t" + "\t" + "<tr>\n");

        writer.Write("\t\t\t<td class=\"Common-Spacer\" height=\"34px\"");
        String bgUrl = null;

        // In degraded mode a single cell with the colorless image is written, with no width, no id
        // and no max cell.
        if(degraded) {
            bgUrl = GetVolumeBackgroundURL(Color.Empty, slider);
        } else {
            double min = slider.getMin();
            double max = slider.getMax();
            double amt = slider.getAmount();
            if(amt > max) {
                amt = max;
            }

            // Same percentage as the standard groove; for example, min 0, max 50 and amount 10
            // give a 20% wide min cell, raised to 1 when it comes out lower.
            int minWidth = XPConvert.ToInteger(((amt - min) / (max - min)) * 100.0);
            if(minWidth < 1) {
                minWidth = 1;
            }

            writer.Write(" width=\"" + minWidth + "%\"");
            writer.Write(" id=\"" + slider.getClientId() + "_MinGroove\"");

            Color minColor = slider.getLessThanColor();
            if(minColor == null || Color.Empty.equals(minColor)) {
                minColor = slider.getBackColor();
            }

            // The min cell's image is chosen from the less-than color, falling back to the back
            // color.
            bgUrl = GetVolumeBackgroundURL(minColor, slider);
        }
        String bgStyle = "background-image: url(" + bgUrl + ");";
        bgStyle += ("background-repeat:no-repeat;" + "background-position: left;");

        writer.Write(" style=\"" + bgStyle + "\"");
        writer.Write(">&nbsp;</td>\n");

        // right (max level)
        if(!degraded) {
            // The max cell fills the rest (width "*") and shows the greater-than or back color
            // image anchored right.
            writer.Write("\t" + "\t" + "\t" + "<td class=\"Common-Spacer\" height=\"34px\"  width=\"*\" ");
            Color maxColor = slider.getGreaterThanColor();
            if(maxColor == null || Color.Empty.equals(maxColor)) {
                maxColor = slider.getBackColor();
            }
            bgUrl = GetVolumeBackgroundURL(maxColor, slider);
            bgStyle = "background-image: url(" + bgUrl + ");";
            bgStyle += ("background-repeat:no-repeat;" + "background-position: right;");

            writer.Write(" style=\"" + bgStyle + "\"");
            writer.Write(" id=\"" + slider.getClientId() + "_MaxGroove\"");
            writer.Write(">&nbsp;</td>\n");
        }
        writer.Write("\t" + "\t" + "</tr>\n");

        writer.Write("\t" + "\t" + "</table>\n");
    }

    /**
     * Writes a fixed 34x100 px table. The top row always shows the max-color image, or the
     * colorless one when degraded; the bottom row is written only when not degraded.
     */
    protected void RenderVerticalVolumeGrooves(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        XPBrowserInfo browser = context.GetBrowserInfo();
        boolean degraded = browser.IsMSIE_4 ||
                browser.IsMSIE_5 ||
                browser.IsMSIE_5_5 ||
                browser.IsMSIE_6;

        writer.Write("\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
        writer.Write(" width=\"34px\" height=\"100px\"");
        writer.Write(" id=\"" + slider.getClientId() + "_Groove\">\n");
        writer.Write("\t\t<tr ");
        // The top row gets its id and height "*" only outside degraded mode.
        if(!degraded) {
            writer.Write(" height=\"*\" id=\"" + slider.getClientId() + "_MaxGroove\"");
        }
        writer.Write(">\n");

        writer.Write("\t\t\t<td class=\"Common-Spacer\" width=\"34\"");

        String bgUrl = null;
        if(degraded) {
            bgUrl = GetVolumeBackgroundURL(Color.Empty, slider);
        } else {
            Color maxColor = slider.getGreaterThanColor();
            if(maxColor == null || Color.Empty.equals(maxColor)) {
                maxColor = slider.getBackColor();
            }
            bgUrl = GetVolumeBackgroundURL(maxColor, slider);
        }

        String bgStyle = "background-image: url(" + bgUrl + ");";
        bgStyle += ("background-repeat:no-repeat;" + "background-position: top;");
        writer.Write(" style=\"" + bgStyle + "\"");

        writer.Write(">&nbsp;</td>\n");
        writer.Write("\t\t" + "</tr>\n");

        if(!degraded) {
            writer.Write("\t\t<tr id=\"" + slider.getClientId() + "_MinGroove\"");

            double min = slider.getMin();
            double max = slider.getMax();
            double amt = slider.getAmount();

            // Bottom-row height as a percentage of the range, raised to at least 1; for example,
            // min 0, max 4 and amount 1 give 25%.
            int minHeight = XPConvert.ToInteger(((amt - min) / (max - min)) * 100.0);

            if(minHeight < 1) {
                minHeight = 1;
            }

            writer.Write(" height=\"" + minHeight + "%\">\n");
            writer.Write("\t\t\t<td class=\"Common-Spacer\" width=\"34\"");

            Color minColor = slider.getLessThanColor();
            if(minColor == null || Color.Empty.equals(minColor)) {
                minColor = slider.getBackColor();
            }

            bgUrl = GetVolumeBackgroundURL(minColor, slider);
            bgStyle = "background-image: url(" + bgUrl + ");";
            bgStyle += ("background-repeat:no-repeat;" + "background-position: bottom;");
            writer.Write(" style=\"" + bgStyle + "\"");
            writer.Write(">&nbsp;</td>\n");
            writer.Write("\t\t" + "</tr>\n");
        }

        writer.Write("\t\t" + "</table>\n");
    }

    /**
     * Picks an image from the color's HTML string, lower-cased: a color rendering as "Red" gives
     * "red", so a horizontal slider gets slider_volumebg_h_red.gif. Null, empty or unlisted
     * values, such as a hex string, fall back to the "none" image.
     */
    protected String GetVolumeBackgroundURL(Color color, Slider slider) {
        String s = "none";
        if(color != null && !Color.Empty.equals(color)) {
            s = ColorTranslator.ToHtml(color);
        }
        s = XPStringUtility.ToLowerCase(s);

        // make sure the color name expects a bg image
        if(!volumeColors.Contains(s)) {
            s = "none";
        }

        String path = "/plumtree/common/private/opencontrols/img/form/slider_volumebg_";
        path += (slider.isVertical() ? "v_" : "h_");
        path += (s + ".gif");

        // The path is resolved into a reference through XPResourceRequest, using the slider's own
        // page context and this class.
        XPResourceRequest res = XPResourceRequest.GetResourceRequest(slider.getPageContext(), SliderRenderer.class);
        return res.GetReference(path);
    }

    /**
     * Thermometer background image path, with the suffix "v" or "h" chosen by orientation,
     * resolved the same way as the volume images.
     */
    protected String GetCompactBackgroundURL(Slider slider) {
        String path = "/plumtree/common/private/opencontrols/img/form/slider_thermometerbg_";
        path += (slider.isVertical() ? "v" : "h");
        path += ".gif";

        XPResourceRequest res = XPResourceRequest.GetResourceRequest(slider.getPageContext(), SliderRenderer.class);
        return res.GetReference(path);
    }

    /**
     * Writes the handle image and, after it, the overlay div. Mouse handlers, including the slide
     * handlers, and the tooltip go on the overlay only when the slider is enabled; text selection
     * on it is always blocked, and it is stacked at z-index 1004.
     */
    protected void RenderHandle(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        String vert = slider.isVertical() ? "v_" : "h_";
        String style = slider.getSliderStyle();

        String handleImg = context.EncodeURL(slider.getHandleImage());
        String cid = slider.getClientId() + "_Handle";
        String cidOverlay = slider.getClientId() + "_Overlay";

        // When the encoded custom handle image is null, a built-in image is chosen by style and
        // orientation: scrollbar, volume or basic, with the v_ or h_ prefix.
        if(handleImg == null) {
            final String imgBase = "/plumtree/common/private/opencontrols/img/form/slider_handle_";
            XPResourceRequest req = XPResourceRequest.GetResourceRequest(context, SliderRenderer.class);
            if(XPStringUtility.EqualsIgnoreCase("scrollbar", style)) {
                handleImg = req.GetReference(imgBase + vert + "scrollbar.gif");
            } else if(XPStringUtility.EqualsIgnoreCase("volume", style)) {
                handleImg = req.GetReference(imgBase + vert + "volume.gif");
            } else {
                handleImg = req.GetReference(imgBase + vert + "basic.gif");
            }
        }

        writer.Write("<img class=\"Slider-HandleImage\"");
        writer.Write(" src=\"" + handleImg + "\"");
        // The handle starts with visibility hidden.
        writer.Write(" style=\"" + "visibility:hidden;" + "\"");
        writer.Write(" id=\"" + cid + "\"");
        writer.Write("/>\n");

        writer.Write("<div id=\"" + cidOverlay + "\" class=\"Common-Overlay\"");
        if(slider.isEnabled()) {
            RenderOnClick(slider, writer);
            RenderOnDblClick(slider, writer);
            RenderOnContextMenu(slider, writer);
            RenderOnMouseOut(slider, writer);
            RenderOnMouseOver(slider, writer);
            RenderOnMouseDown(slider, writer);
            RenderOnMouseUp(slider, writer);
            RenderOnMouseMove(slider, writer);
            RenderToolTip(slider, writer);
        }
        writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
        writer.Write(" style=\"z-index:1004\"");

        writer.Write("></div>\n");
    }

    /**
     * Clamps the amount to [min, max], then formats it. With isDisplayValue false the percent
     * format falls through to the two-decimal branch, so the hidden field never receives a "%"
     * value.
     */
    protected String FormatAmount(Slider slider, boolean isDisplayValue) {
        double amt = slider.getAmount();
        double min = slider.getMin();
        double max = slider.getMax();

        if(amt < min) {
            amt = min;
        }
        if(amt > max) {
            amt = max;
        }

        String format = slider.getFormat();
        if("integer".equals(format)) {
            // Adds 1 when the fractional part is above 0.5 before converting to an integer, so 3.7
            // is raised to 4.7 first, while 3.5 is left as it is.
            double remainder = amt % 1;
            amt += remainder > 0.5 ? 1 : 0; // round off
            return XPConvert.ToString(XPConvert.ToInteger(amt));
        } else if("percent".equals(format) && isDisplayValue) {
            // Percent is shown only in the text box; for example, 0.25 becomes "25%".
            return XPConvert.ToInteger(amt * 100.0) + "%";
        } else {
            // round = 2 decimals
            String val = XPConvert.ToString(amt);
            // Two decimals by string work, cut rather than rounded. "5" becomes "5.00", "3.149"
            // becomes "3.14", "2.5" becomes "2.50", and ".5" becomes "0.5" and then "0.50".
            int idx = XPStringUtility.IndexOf(val, '.');
            if(idx == -1) {
                // After ".00" is added, idx is still -1, so the checks below leave the string
                // alone.
                val += ".00";
            }
            if(idx == 0) { // add a leading zero before the decimal point
                val = "0" + val;
                idx++; // need to increment now for accurate check below
            }

            if(idx >= 0 && val.length() > (idx + 3)) {
                val = XPStringUtility.Substring(val, 0, idx + 3);
            }
            if(idx != -1 && idx == val.length() - 2) {
                val += "0";
            }
            return val;
        }
    }

    /**
     * The text box gets the id clientId_Text but no name attribute, so only the hidden field is
     * submitted. Its value uses the display format, so the percent form can appear here.
     */
    protected void RenderInput(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        writer.Write("<input id=\"" + slider.getClientId() + "_Text\"");
        RenderUtility.RenderAttribute(writer, "accesskey", slider.getAccessKey());

        String text = FormatAmount(slider, true);
        writer.Write(" value=\"" + text + "\"");

        // style
        String css = slider.isVertical() ? "text-align:center;" : "text-align:right;";
        String cssStyle = slider.getCssStyle();
        if(cssStyle != null && !"".equals(cssStyle)) {
            css += cssStyle;
        }

        // Container CSS from RenderUtility is appended after the alignment and the user's style.
        css += RenderUtility.RenderContainerCSS(slider, 28);

        writer.Write(" style=\"" + css + "\"");

        String cssClass = slider.getCssClass();
        if(cssClass != null && !"".equals(cssClass)) {
            writer.Write(" class=\"" + cssClass + "\"");
        }

        // A disabled box gets the disabled attribute and none of the event handlers.
        if(!slider.isEnabled()) {
            writer.Write(" disabled=\"true\"");
        } else {
            // add broadcast/onchange functionality
            String ajaxJs = "";
            // With a "Select" handler, the box's change handler also issues the Ajax request that
            // broadcastAjaxEvent receives; otherwise only the client textChange call runs.
            if(slider.hasEventMethod("Select")) {
                XPAjaxRequest ajax = XPAjaxRequest.GetRequest(context);
                ajax.AddControlEvent(slider);
                ajaxJs = ajax.GetReference();
            }

            String js = "oc.Page['" + slider.getClientId() + "'].textChange(event);" + ajaxJs;
            RenderUtility.RenderBroadcastAttribute(writer, slider,
                    "onchange", js);

            RenderOnKeyPress(slider, writer);
            RenderOnKeyDown(slider, writer);
            RenderOnKeyUp(slider, writer);

            RenderUtility.RenderBroadcastAttribute(writer, slider,
                    "onmouseover", slider.getOnMouseOver());
            RenderUtility.RenderBroadcastAttribute(writer, slider,
                    "onmouseout", slider.getOnMouseOut());
            RenderUtility.RenderBroadcastAttribute(writer, slider,
                    "onmouseup", slider.getOnMouseUp());
            RenderUtility.RenderBroadcastAttribute(writer, slider,
                    "onmousedown", slider.getOnMouseDown());

            RenderOnFocus(slider, writer);
            RenderOnBlur(slider, writer);

            RenderOnClick(slider, writer);
            RenderOnDblClick(slider, writer);
            RenderOnContextMenu(slider, writer);
        }

        writer.Write(" type=\"text\" class=\"Slider-Input\"/>");
    }

    /**
     * Writes a strip of equal cells spanning the groove's length in px. The last cell uses
     * Common-Spacer instead of the tickmark class, so 5 ticks give 4 tickmark cells plus one
     * spacer. A count of zero or less writes just &nbsp;.
     */
    protected void RenderTickmarks(IXPPageContext context, Slider slider, IXPResponseWriter writer) {
        boolean vert = slider.isVertical();
        String vorh = vert ? "V" : "H";
        String worh = vert ? "height" : "width";

        int ticks = slider.getTickmarkCount();
        int size = vert
                ? GetEffectiveHeight(slider)
                : GetEffectiveWidth(slider);

        if(ticks > 0) {
            writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
            writer.Write(" " + worh + "=\"" + size + "px\">");

            if(!vert) {
                writer.Write("<tr>");
            }

            for(int i = 0; i < ticks; ++i) {
                // Vertically each tick cell gets its own row; horizontally all cells share one
                // row.
                if(vert) {
                    writer.Write("<tr>");
                }
                writer.Write("<td class=\"");
                writer.Write(i == (ticks - 1) ? "Common-Spacer" : "Slider-" + vorh + "Tickmark");
                writer.Write("\">&nbsp;</td>");

                if(vert) {
                    writer.Write("</tr>");
                }
            }

            if(!vert) {
                writer.Write("</tr>");
            }

            writer.Write("</table>\n");
        } else {
            writer.Write("&nbsp;");
        }
    }

    /**
     * Volume sliders are always 34 px wide when vertical and 100 px when horizontal, and their set
     * width is ignored. Scrollbars default to 18 or 150 and other styles to 5 or 100. For these, a
     * set width overrides the default only when it is in pixels.
     */
    protected int GetEffectiveWidth(Slider slider) {
        Unit width = slider.getWidth();
        String style = slider.getSliderStyle();

        int w = -1;
        // Every branch below sets w, so the initial -1 is never returned.
        if(XPStringUtility.EqualsIgnoreCase(slider.getSliderStyle(), "volume")) {
            if(slider.isVertical()) {
                w = 34;
            } else {
                w = 100;
            }
        } else {
            if(XPStringUtility.EqualsIgnoreCase(style, "scrollbar")) {
                w = slider.isVertical() ? 18 : 150;
            } else {
                // default vertical width is 5px
                w = slider.isVertical() ? 5 : 100;
            }

            if(width != null && !width.isEmpty() && UnitType.Pixel.equals(width.getType())) {
                w = XPConvert.ToInteger(width.getValue());
            }
        }
        return w;
    }

    /**
     * Mirror of GetEffectiveWidth: volume is 100 px tall when vertical and 34 when horizontal;
     * scrollbars default to 150 or 18, other styles to 100 or 5, with a pixel height overriding
     * the default for non-volume styles.
     */
    protected int GetEffectiveHeight(Slider slider) {
        Unit height = slider.getHeight();
        String style = slider.getSliderStyle();

        int h = -1;
        if(XPStringUtility.EqualsIgnoreCase(slider.getSliderStyle(), "volume")) {
            if(slider.isVertical()) {
                h = 100;
            } else {
                h = 34;
            }
        } else {
            if(XPStringUtility.EqualsIgnoreCase(style, "scrollbar")) {
                h = slider.isVertical() ? 150 : 18;
            } else {
                h = slider.isVertical() ? 100 : 5;
            }

            if(height != null && !height.isEmpty() && UnitType.Pixel.equals(height.getType())) {
                h = XPConvert.ToInteger(height.getValue());
            }
        }
        return h;
    }

    protected void RenderToolTip(Slider slider, IXPResponseWriter writer) {
        String attr = slider.getToolTip();
        // The tooltip is HTML-attribute-escaped and written only when non-empty.
        if(attr != null && !"".equals(attr)) {
            writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(attr) + "\"");
        }
    }

    protected void RenderOnMouseOver(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onmouseover", slider.getOnMouseOver());
    }

    protected void RenderOnMouseOut(Slider slider, IXPResponseWriter writer) {
        // With a "Select" handler, leaving the overlay calls doSlide; otherwise it calls endSlide.
        // The user's onmouseout code, if any, is appended after the client call.
        String obj = "oc.Page['" + slider.getClientId() + "']";
        String js = null;
        if(slider.hasEventMethod("Select")) {
            js = obj + ".doSlide(event);";
        } else {
            js = obj + ".endSlide(event);";
        }

        String attr = slider.getOnMouseOut();
        js += (attr != null ? attr : "");

        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onmouseout", js);
    }

    protected void RenderOnMouseUp(Slider slider, IXPResponseWriter writer) {
        String obj = "oc.Page['" + slider.getClientId() + "']";
        String js = null;
        // Same choice as on mouse out: doSlide with a "Select" handler, otherwise endSlide,
        // followed by the user's onmouseup code.
        if(slider.hasEventMethod("Select")) {
            js = obj + ".doSlide(event);";
        } else {
            js = obj + ".endSlide(event);";
        }

        String attr = slider.getOnMouseUp();
        js += (attr != null ? attr : "");

        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onmouseup", js);
    }

    protected void RenderOnMouseDown(Slider slider, IXPResponseWriter writer) {
        String obj = "oc.Page['" + slider.getClientId() + "']";
        // Mouse down always starts the slide, and the user's handler runs after the client call.
        String js = obj + ".startSlide(event);";

        String attr = slider.getOnMouseDown();
        js += (attr != null ? attr : "");

        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onmousedown", js);
    }

    protected void RenderOnMouseMove(Slider slider, IXPResponseWriter writer) {
        // Here the user's onmousemove code runs first and the client slide call comes after it.
        String js = slider.getOnMouseMove();
        if(js == null) {
            js = "";
        }
        String obj = "oc.Page['" + slider.getClientId() + "']";
        js += (obj + ".slide(event);");

        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onmousemove", js);
    }

    protected void RenderOnKeyPress(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onkeypress", slider.getOnKeyPress());
    }

    protected void RenderOnKeyDown(Slider slider, IXPResponseWriter writer) {
        // The user's code comes first because the trailing return ends the handler. This attribute
        // is written through RenderAttribute, not the broadcast variant used for the other events.
        String js = slider.getOnKeyDown();
        if(js == null) {
            js = "";
        }
        js += "return oc.Page['" + slider.getClientId() + "'].onKeyDown(event);";
        RenderUtility.RenderAttribute(writer, "onkeydown", js);
    }

    protected void RenderOnKeyUp(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onkeyup", slider.getOnKeyUp());
    }

    protected void RenderOnFocus(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onfocus", slider.getOnFocus());
    }

    protected void RenderOnBlur(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onblur", slider.getOnBlur());
    }

    protected void RenderOnClick(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "onclick", slider.getOnClick());
    }

    protected void RenderOnDblClick(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "ondblclick", slider.getOnDblClick());
    }

    protected void RenderOnContextMenu(Slider slider, IXPResponseWriter writer) {
        RenderUtility.RenderBroadcastAttribute(writer, slider,
                "oncontextmenu", slider.getOnContextMenu());
    }

    @Override
    public Object ConvertValue(IXPPageContext context, IXPControl control, Object submittedValue) {
        if(submittedValue == null || "".equals(submittedValue)) {
            return XPPrimitive.GetWrapper(0.0); // always just convert to double
        }
        return XPPrimitive.GetWrapper(
                XPConvert.ToDouble(submittedValue));
    }
}

package com.bea.opencontrols.layout;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.style.BorderStyle;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

/**
 * A ControlRenderer for a Toolbar, which renders a toolbar as a single HTML table row holding the
 * label, the items aligned to the left, a filler cell and the items aligned to the right.
 * 
 * 
 */
public class ToolbarRenderer extends XPRefreshRenderer {

    /**
     * Renders any includes that are required by this control on the page. Nothing is rendered if
     * the toolbar is not rendered. Can be overridden in subclasses to add/change includes
     * (but always call the parent class after doing work).
     * 
     * This also renders the opening tag of the containing div.
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control,
            IXPResponseWriter writer) throws XPIOException {
        // The cast assumes the refresh control is a Toolbar; any other control type throws
        // ClassCastException here.
        Toolbar toolbar = (Toolbar) control;

        // When the toolbar is hidden, neither the includes nor the opening div are written.
        // RenderRefreshEnd makes the same check, so the div tags stay balanced.
        if (!toolbar.isRendered()) return;

        //render any stylesheet includes
        XPIncludeManager includeMgr = context.GetIncludeManager();
        String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        // The path is encoded as a portal style URL before it is handed to the include, so the
        // include manager receives the final URL rather than the raw path.
        path = context.EncodePortalStyleURL(path);
        XPCssInclude css = new XPCssInclude(path, "1.2.334599", ToolbarRenderer.class, context.GetLocale());
        includeMgr.AddInclude(css);
        // Includes are written before the div opens, so the stylesheet output always comes before
        // the toolbar markup.
        includeMgr.RenderIncludes(toolbar, context, writer);

        // The div carries the client id and is closed only by RenderRefreshEnd.
        writer.Write("\n<div id=\"" + toolbar.getClientId() + "\">\n");
    }

    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control,
            IXPResponseWriter writer) throws XPIOException {
        Toolbar toolbar = (Toolbar) control;
        // This must mirror the check in RenderRefreshStart; otherwise a hidden toolbar would emit
        // a closing div with no opening one.
        if (!toolbar.isRendered()) return;

        writer.Write("</div>\n");
    }

    /**
     * Renders the contents of the control by rendering the containing table to the page along with
     * all of its child items.
     * 
     * @param context
     *            Web context.
     * @param control
     *            The control to render.
     * @param writer
     *            IWriter with the outputstream to use for rendering.
     */
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer) throws XPIOException {
        Toolbar toolbar = (Toolbar) control;

        // divide children into right/left lists
        XPArrayList left = new XPArrayList();
        XPArrayList right = new XPArrayList();
        String toolbarPosition = toolbar.getPosition();
        IXPControl[] items = toolbar.getChildControls();
        // Children that are not IToolbarItem, or are not rendered, go into neither list and so
        // produce no cell at all.
        for (int i = 0; i < items.length; i++) {
            String itemPosition = toolbarPosition;
            if (items[i] instanceof IToolbarItem && items[i].isRendered()) {
                itemPosition = ((IToolbarItem) items[i]).getPosition();
                // An item without its own position inherits the toolbar's position.
                if (itemPosition == null) {
                    itemPosition = toolbarPosition;
                }
                // Only the exact, case-sensitive value "right" places an item on the right.
                // "Right", "center" or any other value lands on the left.
                if (itemPosition.equals("right")) {
                    right.Add(items[i]);
                } else {
                    left.Add(items[i]);
                }
            }
        }

        // The cell order is fixed: optional label, left items in child order, the filler cell,
        // then right items, all in one table row.
        RenderToolbarStart(context, writer, toolbar);
        writer.Write("<tr>\n");

        RenderLabel(context, writer, toolbar);

        RenderLeftPositionedItems(context, writer, toolbar, left);
        RenderCenter(context, writer, toolbar);
        RenderRightPositionedItems(context, writer, toolbar, right);

        writer.Write("</tr>\n");
        RenderToolbarEnd(context, writer, toolbar);
    }

    /**
     * Renders the start tag for the containing table.
     * 
     * @param context
     *            WebContext object.
     * @param writer
     *            IWriter to use for rendering.
     * @param toolbar
     *            The Toolbar control being rendered.
     */
    protected void RenderToolbarStart(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar) {
        // render the table tag
        Unit width = toolbar.getWidth();
        // An unset or empty width falls back to 100% so the toolbar spans its container. Height
        // has no default and is simply omitted when unset.
        if (width == null || width.isEmpty()) {
            width = new Unit("100%");
        }
        Unit height = toolbar.getHeight();

        // Render CSS class
        String cssClass = toolbar.getCssClass();
        // An empty CSS class is treated like null and replaced by the default class.
        if (cssClass == null || "".equals(cssClass)) cssClass = "Toolbar-Body";

        // Render Container CSS class
        String style = toolbar.getCssStyle();
        if (style == null) style = "";
        // The mask is passed to RenderContainerCSS unchanged. Its output is appended after the
        // toolbar's own CssStyle, so on a repeated CSS property the container value comes later in
        // the attribute.
        int mask = 28;
        style += RenderUtility.RenderContainerCSS(toolbar, mask);

        // render containing table tag
        writer.Write("<table border=\"0\" cellspacing=\"0\"");
        RenderUtility.RenderAttribute(writer, "class", cssClass);
        RenderUtility.RenderAttribute(writer,"style",style);
        RenderUtility.RenderAttribute(writer,"width",width.toString());
        if (height != null && !Unit.Empty.equals(height)) {
            RenderUtility.RenderAttribute(writer,"height",height.toString());
        }
        writer.Write(">");
    }

    protected void RenderToolbarEnd(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar) {
        writer.Write("</table>\n");
    }

    /**
     * Renders the label of this toolbar.
     * 
     * @param context
     * @param writer
     * @param toolbar
     */
    protected void RenderLabel(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar) {
        // render the label
        String label = toolbar.getLabel();
        // An empty label still produces a label cell; only null suppresses it. The label text is
        // HTML-escaped, but the label style is not.
        if (label != null) {
            String cssClass = toolbar.getLabelCssClass();
            if (cssClass == null || "".equals(cssClass)) cssClass = "Toolbar-Label";
            writer.Write("<td");
            RenderUtility.RenderAttribute(writer,"class",cssClass);
            RenderUtility.RenderAttribute(writer,"style",toolbar.getLabelCssStyle());
            writer.Write(" nowrap>");
            writer.Write(RenderUtility.EscapeHTML(label) + "</td>\n");
        }
    }

    /**
     * Renders the child items aligned to the left.
     * 
     * @param context
     *            Web context.
     * @param writer
     *            IWriter with the outputstream to use for rendering.
     * @param toolbar
     *            The control being rendered.
     * @param items
     *            The list of items to be rendered as left aligned.
     */
    protected void RenderLeftPositionedItems(IXPPageContext context, IXPResponseWriter writer,
            Toolbar toolbar, IXPList items) {
        for (int i = 0; i < items.GetSize(); i++) {
            IXPControl item = (IXPControl) items.GetElement(i);
            RenderToolbarChild(context, toolbar, item, writer);
        }
    }

    /**
     * Renders the center area between the left and right aligned items.
     * 
     * @param context
     *            Web context.
     * @param writer
     *            IWriter with the outputstream to use for rendering.
     * @param toolbar
     *            The control being rendered.
     */
    protected void RenderCenter(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar) {
        // The filler takes 100% width, which pushes the left items against the left edge and the
        // right items against the right edge. It is written even when both item lists are empty.
        writer.Write("<td width=\"100%\">&nbsp;</td>\n");
    }

    /**
     * Renders the child items aligned to the right.
     * 
     * @param context
     *            Web context.
     * @param writer
     *            IWriter with the outputstream to use for rendering.
     * @param toolbar
     *            The control being rendered.
     * @param items
     *            The list of items to be rendered as right aligned.
     */
    protected void RenderRightPositionedItems(IXPPageContext context, IXPResponseWriter writer,
            Toolbar toolbar, IXPList items) {
        for (int i = 0; i < items.GetSize(); i++) {
            IXPControl item = (IXPControl) items.GetElement(i);
            RenderToolbarChild(context, toolbar, item, writer);
        }
    }

    /**
     * Renders a child member of the specified toolbar.
     * 
     * @param context
     *            The WebContext of the current request.
     * @param toolbar
     *            The Toolbar within which to render the child item.
     * @param item
     *            The child item to render.
     * @param writer
     *            The XPWriter to use for rendering.
     */
    protected void RenderToolbarChild(IXPPageContext context, Toolbar toolbar, IXPControl item,
            IXPResponseWriter writer) {
        // Disabling is written into the child control itself and is not undone after rendering.
        // Children that are not XPControl keep their own enabled state.
        if (item instanceof XPControl && !toolbar.isEnabled()) {
            ((XPControl) item).setEnabled(false);
        }

        // The checks run in this order and the first match wins, so a type matching several
        // branches is rendered by the earliest one.
        if (item instanceof ToolbarItem) {
            RenderToolbarItem(context, toolbar, (ToolbarItem) item, writer);
        } else if (item instanceof Divider) {
            RenderDivider(context, toolbar, (Divider) item, writer);
        } else if (item instanceof Filter) {
            RenderFilter(context, toolbar, (Filter) item, writer);
        } else {
            RenderControl(context, toolbar, item, writer);
        }
    }

    /**
     * Renders a toolbar item.
     * 
     * @param context
     *            The WebContext of the current request.
     * @param toolbar
     *            The Toolbar within which to render this item.
     * @param item
     *            The item to render.
     * @param writer
     *            IWriter to use for rendering.
     */
    protected void RenderToolbarItem(IXPPageContext context, Toolbar toolbar, ToolbarItem item,
            IXPResponseWriter writer) {
        // render the start tag for the item
        writer.Write("<td class=\"Toolbar-Item\" nowrap>");

        // handle the contents of the toolbar item
        RenderUtility.RenderChildren(item, writer);

        // render the end tag for the item
        writer.Write("</td>\n");
    }

    /**
     * Renders a toolbar divider.
     * 
     * @param context
     *            The WebContext of the current request.
     * @param toolbar
     *            The Toolbar within which to render this item.
     * @param divider
     *            The divider to render.
     * @param writer
     *            IWriter to use for rendering.
     */
    protected void RenderDivider(IXPPageContext context, Toolbar toolbar, Divider divider,
            IXPResponseWriter writer) {
        // render the divider as a table cell
        Color color = divider.getForeColor();
        String style = "";

        // use a specified width or the border width
        Unit width = divider.getWidth();
        // A missing or empty width falls back to the border width; if both are unset, no
        // border-width is written. For example, a width of 2px adds "border-width:2px;".
        if (width == null || Unit.Empty.equals(width)) {
            width = divider.getBorderWidth();
        }
        if (width != null && !Unit.Empty.equals(width)) {
            style += "border-width:" + width + ";";
        }

        // use a specified color, background color, or border color
        if (color == null || com.bea.opencontrols.drawing.Color.Empty.equals(color)) {
            color = divider.getBackColor();
        }
        if (color == null || com.bea.opencontrols.drawing.Color.Empty.equals(color)) {
            color = divider.getBorderColor();
        }
        if (color != null && !com.bea.opencontrols.drawing.Color.Empty.equals(color)) {
            style += "border-color:" + ColorTranslator.ToHtml(color) + ";";
        }

        // render the BorderStyle
        BorderStyle bStyle = divider.getBorderStyle();
        if (!BorderStyle.NotSet.equals(bStyle)) {
            style += "border-style:" + bStyle + ";";
        }

        // spacer cell before the divider
        writer.Write("<td style=\"font-size:1px;padding:1px;\">&nbsp;</td>");
        writer.Write("<td class=\"Toolbar-Divider\"");
        RenderUtility.RenderAttribute(writer, "style", style);
        writer.Write(">");
        writer.Write("&nbsp;");
        writer.Write("</td>\n");
    }

    /**
     * Renders a Filter into the toolbar.
     * 
     * @param context
     *            The WebContext of the current request.
     * @param toolbar
     *            The Toolbar within which to render this item.
     * @param filter
     *            The Filter to render.
     * @param writer
     *            IWriter to use for rendering.
     */
    protected void RenderFilter(IXPPageContext context, Toolbar toolbar, Filter filter,
            IXPResponseWriter writer) {
        // A filter without a renderer is skipped and produces no cell. With one, only its contents
        // are rendered inside the item cell.
        IXPRenderer renderer = filter.getControlRenderer();
        if (renderer != null) {
            // render the start tag for the filter
            writer.Write("<td class=\"Toolbar-Item\" nowrap>");

            // render the filter
            renderer.RenderContents(context, filter, writer);

            // render the end tag for the filter
            writer.Write("</td>");
        }
    }

    /**
     * Renders a control in the toolbar.
     * 
     * @param context
     *            The WebContext of the current request.
     * @param toolbar
     *            The Toolbar within which to render this item.
     * @param control
     *            The control to render.
     * @param writer
     *            IWriter to use for rendering.
     */
    protected void RenderControl(IXPPageContext context, Toolbar toolbar, IXPControl control,
            IXPResponseWriter writer) {
        IXPRenderer renderer = control.getControlRenderer();
        // A control without a renderer produces no cell. The renderer is only checked here; the
        // actual output comes from RenderUtility.RenderControl.
        if (renderer != null) {
            // render the start tag for the item
            writer.Write("<td class=\"Toolbar-Item\" nowrap>");

            // render the control
            RenderUtility.RenderControl(control, writer);

            // render the end tag for the item
            writer.Write("</td>\n");
        }
    }
}

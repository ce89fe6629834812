/*
 * Renders a toolbar that belongs to a tree as an HTML table, with a label cell whose class
 * defaults to Tree-ToolbarLabel. After the inherited left or right items it may add one filter
 * button cell, but only when the tree has a collapsible Filter child. A filter position of "left"
 * puts the button among the left items, while any other value, null included, puts it among the
 * right ones. When the tree holds more than one toolbar, only the first of them gets the button.
 * The refresh hooks write nothing, so a refresh of this toolbar adds no wrapper markup.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.layout.ToolbarRenderer;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;

public class TreeToolbarRenderer extends ToolbarRenderer
{
    /**
     * Deliberately empty: refreshes emit no start markup for tree toolbars.
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
    }

    /**
     * Matches the empty start hook, so no end markup is written either.
     */
    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
    {
    }

    protected void RenderToolbarStart(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar)
    {
        // The table always spans the full width; class and style come from the toolbar.
        writer.Write("<table border=\"0\" cellspacing=\"0\"");
        RenderUtility.RenderAttribute(writer, "class", toolbar.getCssClass());
        RenderUtility.RenderAttribute(writer, "style", toolbar.getCssStyle());
        RenderUtility.RenderAttribute(writer, "width", "100%");
        writer.Write(">");
    }

    protected void RenderLabel(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar)
    {
        String label = toolbar.getLabel();

        // A null label renders no cell, but an empty label still renders an empty cell.
        if(label != null){
            String cssClass = toolbar.getLabelCssClass();
            if(cssClass == null || "".equals(cssClass)){
                cssClass = "Tree-ToolbarLabel";
            }

            writer.Write("<td");
            RenderUtility.RenderAttribute(writer, "class", cssClass);
            RenderUtility.RenderAttribute(writer, "style", toolbar.getLabelCssStyle());
            writer.Write(" nowrap>");
            // The label is HTML-escaped, so markup in it shows as text.
            writer.Write(RenderUtility.EscapeHTML(label) + "</td>\n");
        }
    }

    protected void RenderLeftPositionedItems(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar, IXPList items)
    {
        super.RenderLeftPositionedItems(context, writer, toolbar, items);

        Tree tree = (Tree)toolbar.getParentControl();
        // A null parent ends here; the cast above requires any other parent to be a Tree.
        if (tree == null || !(tree instanceof Tree)) return;
        Filter filter = null;
        IXPControl tb = null;

        filter = (Filter)RenderUtility.GetChildControlByType(tree, Filter.class);
        // Without a filter, or with one that cannot collapse, no button is added.
        if ((filter == null) || !filter.isCollapsible()) return;
        String position = filter.getPosition();

        //Render the filter toolbar button on the left side
        if (position != null && "left".equals(position))
        {
            IXPList toolbars = RenderUtility.GetChildControlsByType(tree, Toolbar.class);
            boolean isFirstToolbar = true;
            // With a single toolbar it is the first one. With two, only the one whose unique id
            // matches element 0 shows the button, so the second toolbar renders none.
            if (toolbars.GetSize() > 1)
            {
                tb = (IXPControl)toolbars.GetElement(0);
                isFirstToolbar = tb.getUniqueId().equals(toolbar.getUniqueId());
            }
            if (isFirstToolbar)
            {
                writer.Write("<td class=\"Toolbar-Item\">");
                RenderFilterButton(context, writer, toolbar, tree, filter);
                writer.Write("</td>");
            }
        }
    }

    protected void RenderRightPositionedItems(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar, IXPList items)
    {
        super.RenderRightPositionedItems(context, writer, toolbar, items);
        Tree tree = (Tree)toolbar.getParentControl();
        if (tree == null || !(tree instanceof Tree)) return;
        Filter filter = null;
        IXPControl tb = null;

        filter = (Filter)RenderUtility.GetChildControlByType(tree, Filter.class);
        if ((filter == null) || !filter.isCollapsible()) return;
        String position = filter.getPosition();

        //A left positioned filter button is rendered with the left items
        if (position != null && "left".equals(position))
            return;

        IXPList toolbars = RenderUtility.GetChildControlsByType(tree, Toolbar.class);
        boolean isFirstToolbar = true;
        if (toolbars.GetSize() > 1)
        {
            tb = (IXPControl)toolbars.GetElement(0);
            isFirstToolbar = tb.getUniqueId().equals(toolbar.getUniqueId());
        }
        if (isFirstToolbar)
        {
            writer.Write("<td class=\"Toolbar-Item\">");
            RenderFilterButton(context, writer, toolbar, tree, filter);
            writer.Write("</td>");
        }
    }

    /**
     * Writes the filter icon, wrapped in a link with hover swapping only when enabled.
     */
    protected void RenderFilterButton(IXPPageContext context, IXPResponseWriter writer, Toolbar toolbar, Tree tree, Filter filter)
    {
        //Calculate the enabled value of the filter button
        boolean isEnabled = filter.isEnabled() && toolbar.isEnabled() && tree.isEnabled();

        String stringPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";
        XPStringBundle strings = XPStringBundle.GetBundle(stringPath, TreeRenderer.class, context.GetLocale());

        if (isEnabled)
        {
            writer.Write("<a href=\"#\"");
            // The click calls openFilter on the client object registered under the tree's client
            // id; returning false stops the "#" link from navigating.
            writer.Write(" onclick=\"oc.Page['" + tree.getClientId() + "']");
            writer.Write(".openFilter('" + filter.getClientId() + "');return false;\"");
            RenderUtility.RenderAttribute(writer, "title", strings.GetString("Search"));
            writer.Write(">");
        }

        XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context, TreeToolbarRenderer.class);
        String basepath = "plumtree/common/private/opencontrols/img/tree/";

        //Find out and render the up image
        String url = resource.GetReference(basepath + "filter-nodes.gif");
        // The id, the filter's client id plus "_ShowFilter", is what the hover scripts below use
        // to find this image.
        writer.Write("<img id=\"" + filter.getClientId() + "_ShowFilter\"");
        RenderUtility.RenderAttribute(writer, "src", url);
        if (isEnabled)
        {
            // Disabled buttons get no alt text and no hover handlers.
            RenderUtility.RenderAttribute(writer, "alt", strings.GetString("Search"));

            String js = "document.getElementById('" + filter.getClientId() + "_ShowFilter').src=";
            // Mouse-out restores the normal image, so it must be built before url is reassigned to
            // the active image.
            js += context.EncodeJavaScriptURL(url);
            js += ";";
            RenderUtility.RenderAttribute(writer, "onmouseout", js);
            url = resource.GetReference(basepath + "filter-nodes-active.gif");

            js = "document.getElementById('" + filter.getClientId() + "_ShowFilter').src=";
            js += context.EncodeJavaScriptURL(url);
            js += ";";
            // Mouse-over swaps in the active image.
            RenderUtility.RenderAttribute(writer, "onmouseover", js);
        }
        writer.Write(" border=\"0\"/>");

        if (isEnabled)
            writer.Write("</a>");
    }
}

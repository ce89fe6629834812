package com.bea.opencontrols.tree;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.data.XPNodeTemplateWalker;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveLink;
import com.bea.opencontrols.form.LiquidButton;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.ContentPanel;
import com.bea.opencontrols.layout.DialogRenderer;
import com.bea.opencontrols.table.TableRenderer;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
* Server-side renderer class for the TreePicker control.
*/
public class TreePickerRenderer extends TreeRenderer
{
    /**
    * Updates the control state from the specified Request dictionary.
    *
    * @param   controlID id of the control to update
    * @param   control   the control to update
    * @param   Dictionary storing Request parameters and values
    */
    public boolean UpdateControl(String controlID, IXPControl control, IXPDictionary Dictionary)
    {
        // Query terms are read only when the filter is displayed. When it is not, the field of the
        // same name carries the hidden value "true" (859), and that value is never stored as query
        // terms.
        TreePicker picker = (TreePicker)control;

        if (picker.isDisplayFilter())
        {
            String queryTerms = (String)Dictionary.GetElement(control.getUniqueId());
            picker.setQueryTerms(queryTerms);
        }

        // super call
        return super.UpdateControl(controlID, control, Dictionary);
    }

    /**
    * Broadcasts an Ajax event that occurred to all controls that are listening for
    * events from the specified Control.
    *
    * @param  context the page context for this request
    * @param  control the control to broadcast for
    * @param  ajax the Ajax response to add to
    * @param  parameters dictionary of parameters and values
    * @param  headers dictionary of headers and values
    */
    public void broadcastAjaxEvent(IXPPageContext context, IXPControl control, XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
    {
        TreePicker picker = (TreePicker)control;
        ITreePickerModel model = (ITreePickerModel) picker.getModel();
        // Every script emitted below addresses the client object that RenderScripts registers
        // under oc.Page[clientId]. For example, a clientId of "tp1" gives oc.Page['tp1'].
        String jsObj = "oc.Page['" + picker.getClientId() + "']";

        // see if the picker has been submitted (e.g. OK button pressed)
        String submit = (String)parameters.GetElement("dosubmit");
        // Any value, even an empty one, triggers the submit branch, whereas the toggle branch
        // demands a non-empty value. The Select handler, the selection display and the broadcast
        // all run before model.Submit(), and RefreshOnClose re-renders the tree only after it.
        if (submit != null)
        {
            // get the selected data
            IXPList selection = model.getSelectedNodeData();

            // invoke the event method if there is one
            if(picker.hasEventMethod("Select"))
            {
                Object args[] = { picker, selection };
                picker.invokeEventMethod("Select", args);
           }

            // update selection display
            if (picker.isDisplaySelection())
            {
                String display = model.getSelectionDisplay();
                if(display == null)
                {
                    XPStringResponseWriter rw = new XPStringResponseWriter();
                    RenderDefaultSelectionDisplay(picker, rw);
                    display = rw.CloseAndGetString();
                }
                ajax.AddRefresh(picker.getClientId() + "_Selection", display);
            }

            // see if we should broadcast
            if (RenderUtility.CanBroadcast(picker))
            {
                // Listeners receive the number of selected items, not their ids. For example,
                // three checked nodes broadcast 3.
                ajax.AddBroadcast(picker, "onsubmit", XPPrimitive.GetWrapper(selection.GetSize()));
            }

            // Submit comes after the handler, display and broadcast have used the selection taken
            // at 87, and before RefreshOnClose renders the tree from the model.
            model.Submit();

            RefreshOnClose(context, picker);
        }

        // see if the picker has been cancelled (e.g. Cancel button pressed)
        String cancel = (String)parameters.GetElement("docancel");
        // This test is independent of the submit branch. A request carrying both dosubmit and
        // docancel runs Submit and then Cancel, and RefreshOnClose runs twice.
        if (cancel != null)
        {
            model.Cancel();

            if (RenderUtility.CanBroadcast(picker))
            {
               ajax.AddBroadcast(picker, "oncancel");
            }

            RefreshOnClose(context, picker);
        }

        // see if a node was toggled
        String nodeID = (String)parameters.GetElement("dotoggle");
        // The toggle is acted on only when a Toggle handler exists. Without one, nothing is
        // invoked and no ontoggle broadcast is sent.
        if ( (nodeID != null) && (!"".equals(nodeID)) )
        {
            if (picker.hasEventMethod("Toggle"))
            {
                String expanded = (String)parameters.GetElement("expanded");
                // default to true; only if expanded is explicitly set to false
                // do we set to false
                boolean expand = ( expanded == null || !("false".equals(expanded)) );

                INodeModel node = (INodeModel)model.FindNodeByID(nodeID);
                Object args[] = { picker, node, XPPrimitive.GetWrapper(expand) };
                picker.invokeEventMethod("Toggle", args);

                if (RenderUtility.CanBroadcast(picker))
                {
                   ajax.AddBroadcast(picker, "ontoggle", node.getNodeID());
                }
            }
        }

        // see if a node was selected
        nodeID = (String)parameters.GetElement("donodeselect");
        // The branch is entered when a NodeSelect handler exists or the info panel is shown, and
        // the donodeselect value itself may be empty.
        if ( (nodeID != null) && (picker.hasEventMethod("NodeSelect") || picker.isDisplaySelectionInfo()) )
        {
            IXPList nodeData = model.getSelectedNodeData();

            Object args[] = { picker, nodeData };

            picker.invokeEventMethod("NodeSelect", args);

            if (RenderUtility.CanBroadcast(picker))
            {
                if(picker.isMultipleSelection())
                {
                    // A multi-select picker broadcasts the number of selected nodes. A
                    // single-select picker broadcasts the id of the first selected node.
                    ajax.AddBroadcast(picker, "onnodeselect", XPPrimitive.GetWrapper(nodeData.GetSize()));
                }
                else
                {
                    // single select tree
                    INodeModel node = null;
                    if(nodeData.GetSize() > 0)
                    {
                        node = (INodeModel)nodeData.GetElement(0);
                    }
                    ajax.AddBroadcast(picker, "onnodeselect", (node != null) ? node.getNodeID() : "");
                }
            }

            // optionally show the node info panel
            if (picker.isDisplaySelectionInfo())
            {
                String info = model.getSelectionInfo();
                // A null selection info is treated as empty. The text is HTML-escaped because it
                // is inserted as markup, and an empty result becomes &nbsp; so the panel element
                // is not left empty.
                info = (info != null) ? info : "";
                info = RenderUtility.EscapeHTML(info);

                if("".equals(info))
                {
                    info = "&nbsp;";
                }

                ajax.AddRefresh(picker.getClientId() + "_InfoPanel", info);
            }
        }

        // see if a node was lazy loaded
        nodeID = (String)parameters.GetElement("doloadnode");
        if (nodeID != null)
        {
            // look for the node with the specified node id
            if(nodeID != null)
            {
                INodeModel node = (INodeModel)model.FindNodeByID(nodeID);

                // This returns true iff node has child nodes
                boolean hasChildNodes = model.LoadChildNodes(node);

                // The node is marked loaded whether or not any children came back, and the picker
                // data is updated before the walker below reads the node.
                node.setLoaded(true);
                picker.updateData();

                // Add the children nodes if we have any
                if(hasChildNodes)
                {
                    XPNodeTemplateWalker walker = new XPNodeTemplateWalker(picker, node, false);
                    // The walker must be advanced once before RenderNode uses it.
                    walker.MoveNext();

                    XPStringResponseWriter rw = new XPStringResponseWriter();

                    // get the list of declared node templates
                    // in TreePicker, the node templates are declared as children
                    IXPList nodeTemplates = RenderUtility.GetChildControlsByType(picker, Node.class);
                    // Templates are looked up by node type when the new children are rendered.
                    XPHashtable templateMap = new XPHashtable();
                    for(int i=0; i<nodeTemplates.GetSize(); i++)
                    {
                        Node nodeTemplate = (Node)nodeTemplates.GetElement(i);
                        templateMap.PutElement(nodeTemplate.getNodeType(), nodeTemplate);
                    }

                    RenderNode(picker, templateMap, walker, node, context, rw);

                    // This id must match the children container that the tree markup wrote for
                    // this node. For example, clientId "tp1" and node "42" give
                    // "tp1_NodeChildren_42".
                    String target = picker.getClientId() + "_NodeChildren_" + node.getNodeID();
                    ajax.AddRefresh(target, rw.CloseAndGetString());

                    // toggleNode is queued after the refresh of the children container, so the
                    // node opens onto the newly inserted children.
                    String js = jsObj + ".toggleNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
                    ajax.AddJavaScriptEval(js);

                    // update the expansion state (in case it got lost)
                    String updateJS =   jsObj + ".updateExpansion();" +
                                        jsObj + ".updateSelection();";

                    // Every updateExpansion/updateSelection pair in this class is queued with the
                    // same extra argument, 100.
                    ajax.AddJavaScriptEval(updateJS, 100);
                }
                else
                {
                    // we now have a leaf node, adjust the toggle icon
                    String js = "document.getElementById('";
                    js += picker.getClientId() + "_ToggleIcon_" + node.getNodeID() + "')";
                    js += ".style.display='none';";

                    // now adjust the node class
                    js += "document.getElementById('" +picker.getClientId() + "_Node_" + node.getNodeID() + "')";
                    js += ".className='Tree-Leaf';";

                    ajax.AddJavaScriptEval(js);
                }

                // hide any lazy load feedback
                IXPControl faceted = picker.getFacetControl("LazyLoadFeedback");
                // A LazyLoadFeedback facet is preferred, falling back to the general Feedback
                // facet. hideFeedback is emitted only if the control found is a Feedback.
                if(faceted == null || !(faceted instanceof Feedback))
                {
                    // If control is not defined, check for the general Feedback control
                    faceted = picker.getFacetControl("Feedback");
                }
                if(faceted != null && faceted instanceof Feedback)
                {
                    ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
                }

                // see if we should broadcast
                if(RenderUtility.CanBroadcast(picker))
                {
                    ajax.AddBroadcast(picker, "onloadnode", node.getNodeID());
                }
            }
        }

        // see if we are being asked to filter the contents of the tree
        String filter = (String)parameters.GetElement("dofilter");
        // The query terms are read from the parameter named by the picker's unique id, the same
        // name the default query input uses (1675).
        if ((filter != null) && (!"".equals(filter)))
        {
            String queryTerms = (String)parameters.GetElement(control.getUniqueId());

            // apply the filter
            boolean reRender = model.ApplyFilter(queryTerms, picker);
            // if we need to re-render, do so
            if(reRender == true)
            {
                // The renderer comes from the picker rather than from this instance. A null
                // renderer returns from the whole method, so any doclearfilter handling in the
                // same request is skipped.
                TreePickerRenderer renderer = (TreePickerRenderer)picker.getControlRenderer();
                if (renderer == null)
                {
                    // we should never get here
                    return;
                }

                // ExecuteSelect and updateData run before RenderTree so that the markup reflects
                // the filtered data.
                model.ExecuteSelect();
                picker.updateData();

                XPStringResponseWriter writer = new XPStringResponseWriter();
                String target = picker.getClientId() + "_Tree";
                renderer.RenderTree(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                if (picker.isDisplaySelectionInfo())
                {
                    target = picker.getClientId() + "_InfoPanel";

                    String info = model.getSelectionInfo();
                    info = (info != null) ? info : "";
                    info = RenderUtility.EscapeHTML(info);

                    if("".equals(info))
                    {
                        info = "&nbsp;";
                    }

                    ajax.AddRefresh(target, info);
                }

                // see if we should broadcast
                if(RenderUtility.CanBroadcast(picker))
                {
                    // Listeners receive the query terms. Clearing the filter sends the same
                    // onfilter event with an empty string (397).
                    ajax.AddBroadcast(picker, "onfilter", queryTerms);
                }

                // QueryComplete runs only after the tree, the info panel and the broadcast have
                // been produced from the filtered model.
                model.QueryComplete();

                // update the expansion state (in case it got lost)
                String updateJS =   jsObj + ".updateExpansion();" +
                                    jsObj + ".updateSelection();";

                ajax.AddJavaScriptEval(updateJS, 100);
            }

            // hide any filter feedback
            IXPControl faceted = picker.getFacetControl("FilterFeedback");
            // A FilterFeedback facet is preferred over the general Feedback facet. It is hidden
            // whether or not the tree was re-rendered.
            if(faceted == null || !(faceted instanceof Feedback))
            {
                // If control is not defined, check for the general Feedback control
                faceted = picker.getFacetControl("Feedback");
            }
            if(faceted != null && faceted instanceof Feedback)
            {
                ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
            }
        }

        // see if we are being asked to clear the filter and show all tree contents
        String clearfilter = (String)parameters.GetElement("doclearfilter");
        // This is checked after dofilter, so a request carrying both a filter and a clear-filter
        // applies the filter first and then clears it.
        if ((clearfilter != null) && (!"".equals(clearfilter)))
        {
            // clear the filter
            boolean reRender = model.ClearFilter(picker);

            // if we need to re-render, do so
            if(reRender == true)
            {
                TreePickerRenderer renderer = (TreePickerRenderer)picker.getControlRenderer();
                if (renderer == null)
                {
                    // we should never get here
                    return;
                }

                model.ExecuteSelect();
                picker.updateData();

                XPStringResponseWriter writer = new XPStringResponseWriter();

                String target = picker.getClientId() + "_Tree";
                renderer.RenderTree(context, picker, writer);
                ajax.AddRefresh(target, writer.CloseAndGetString());

                // optionally show the node info panel
                if (picker.isDisplaySelectionInfo())
                {
                    target = picker.getClientId() + "_InfoPanel";

                    String info = model.getSelectionInfo();
                    info = (info != null) ? info : "";
                    info = RenderUtility.EscapeHTML(info);

                    if("".equals(info))
                    {
                        info = "&nbsp;";
                    }

                    ajax.AddRefresh(target, info);
                }

                // see if we should broadcast
                if(RenderUtility.CanBroadcast(picker))
                {
                    ajax.AddBroadcast(picker, "onfilter", "");
                }

                model.QueryComplete();

                // update the expansion state (in case it got lost)
                String updateJS =   jsObj + ".updateExpansion();" +
                                    jsObj + ".updateSelection();";

                ajax.AddJavaScriptEval(updateJS, 100);
            }

            // hide any filter feedback
            IXPControl faceted = picker.getFacetControl("FilterFeedback");
            if(faceted == null || !(faceted instanceof Feedback))
            {
                // If control is not defined, check for the general Feedback control
                faceted = picker.getFacetControl("Feedback");
            }
            if(faceted != null && faceted instanceof Feedback)
            {
                ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
            }
        }
    }

    /**
    * Refreshes the control.
    *
    * @param   context the page context for this control
    * @param   control the control to be rendered
    *
    * @throws  XPIOException if there is a rendering error.
    */
    public void Refresh(IXPPageContext context, IXPRefreshControl control)
    throws XPIOException
    {
        TreePicker picker = (TreePicker)control;

        // A non-popup picker has no dialog, title bar or submit buttons, so the tree's own refresh
        // is enough.
        if(picker.isPopup() == false)
        {
            // a non-popup picker is really just a plain tree
            // so call the parent's refresh method
            super.Refresh(context, control);
            return;
        }

        ITreePickerModel model = (ITreePickerModel) picker.getModel();

        // find out the clientId
        String cid = picker.getClientId();
        String id = null;
        XPAjaxResponse ajax = context.GetAjaxResponse();

        String html = null;
        XPStringResponseWriter writer = null;

        // update the selection display
        if (picker.isDisplaySelection())
        {
            writer = new XPStringResponseWriter();
            id = cid + "_Selection";
            String display = model.getSelectionDisplay();
            if(display == null)
            {
                RenderDefaultSelectionDisplay(picker, writer);
            }
            else
            {
                writer.Write(display);
            }

            html = writer.CloseAndGetString();
            ajax.AddRefresh(id, html);
        }

        // update the clickable section
        writer = new XPStringResponseWriter();
        id = cid + "_Clickable";
        RenderClickable(context, picker, writer);
        html = writer.CloseAndGetString();
        ajax.AddRefresh(id, html);

        writer = new XPStringResponseWriter();
        // The refreshed markup replaces the contents of the container div with id cid written at
        // 796, starting at Dialog2-Inner.
        id = cid;

        RenderDialogStart(context, picker, writer);

        // render the search text and button if requested
        if(picker.isDisplayFilter())
        {
            // Note: in non-popup mode, the render will create a filter (search box and
            // button) by default if isDisplayFilter() returns true.
            IXPControl facet = null;

            // RenderFilter in this class does not read its filter argument, so null is passed.
            RenderFilter(context, picker, (Filter)facet, writer);
        }

        else
        {
            // add a hidden field indicating that clear filter should be
            // called if this picker is submitted
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId());
            RenderUtility.RenderAttribute(writer, "value", "true");
            writer.Write("/>");
        }

        // render the search panel facet, if defined
        IXPControl faceted = picker.getFacetControl("SearchPanel");
        if(faceted != null)
        {
            RenderUtility.RenderControl(faceted, writer);
        }

        // render the contents of the picker
        RenderContents(context, picker, writer);

        // render the submit and cancel button
        RenderSubmitButtons(context, picker, writer);

        RenderDialogEnd(context, picker, writer);

        html = writer.CloseAndGetString();
        ajax.AddRefresh(id, html);

        // now, re-render the scripts

        writer = new XPStringResponseWriter();
        RenderScripts(context, picker, writer);
        String js = writer.CloseAndGetString();
        // adjustSize runs after the re-rendered scripts have recreated the client object, and is
        // measured against the _Tree element.
        js += "oc.Page['" + cid + "'].adjustSize(oc.byId('" + cid + "_Tree'));";
        ajax.AddJavaScriptEval(js);
    }

    /**
    * Refresh the tree when the Picker gets closed.
    *
    * @param   context the page context
    * @param   picker the control to refresh
    */
    protected void RefreshOnClose(IXPPageContext context, TreePicker picker)
    {
        // Unlike the filter branches, this re-renders the tree without calling ExecuteSelect or
        // updateData.
        String cid = picker.getClientId();

        XPAjaxResponse ajax = context.GetAjaxResponse();
        ITreePickerModel model = (ITreePickerModel) picker.getModel();

        XPStringResponseWriter writer = new XPStringResponseWriter();

        // refresh the Tree
        String target = picker.getClientId() + "_Tree";
        RenderTree(context, picker, writer);
        ajax.AddRefresh(target, writer.CloseAndGetString());

        // optionally refresh the node info panel
        if (picker.isDisplaySelectionInfo())
        {
            target = picker.getClientId() + "_InfoPanel";

            String info = model.getSelectionInfo();
            info = (info != null) ? info : "";
            info = RenderUtility.EscapeHTML(info);

            if("".equals(info))
            {
                info = "&nbsp;";
            }

            ajax.AddRefresh(target, info);
        }

        // set the query field back to the query terms of the current filter
        String filterVal = picker.getQueryTerms();
        // The guard is needed because the _QueryTerms input exists only when the filter is
        // displayed and no SearchInput facet replaces it.
        String js =  "if(oc.byId('" + cid + "_QueryTerms')) {" +
                     " oc.byId('" + cid + "_QueryTerms').value=";

        // The terms are JS-escaped because they are placed inside a single-quoted string literal.
        js += "'" + RenderUtility.EscapeJS(filterVal) + "'; }";

        ajax.AddJavaScriptEval(js);

        // update the expansion state (in case it got lost)
        String jsObj = "oc.Page['" + cid + "']";
        String updateJS = jsObj + ".updateExpansion();" +
                          jsObj + ".updateSelection();";

        ajax.AddJavaScriptEval(updateJS, 100);
    }

    /**
     * This is the first part of the Refresh Rendering phase, which
     * precedes RenderContents in the same Rendering phase.
     *
     * @param context IXPPageContext
     * @param control IXPRefreshControl to render
     * @param writer  IXPResponseWriter stream to write to
     */
    public void RenderRefreshStart(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer)
    throws XPIOException
    {
        TreePicker picker = (TreePicker)control;

        // When the picker is not rendered, nothing is written here. RenderRefreshEnd and
        // RenderDialogEnd return on the same test, so the opening and closing halves stay paired.
        if (!picker.isRendered())
        {
            return;
        }

        String cid = picker.getClientId();
        XPBrowserInfo browser = context.GetBrowserInfo();

        // do not cache nodedata as it will be reloaded
        picker.setNodeData(null);

        // execute select to update the tree data
        ITreePickerModel model = (ITreePickerModel)picker.getModel();
        model.ExecuteSelect();

        // call the refresh method if necessary
        if(control.isRefreshed())
        {
            // The picker data is updated only on a refresh request, after ExecuteSelect.
            picker.updateData();
        }

        String path;
        XPIncludeManager includeManager = context.GetIncludeManager();
        // render stylesheet
        path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        path = context.EncodePortalStyleURL(path);
        XPCssInclude css = new XPCssInclude(path,
                                        "1.2.334619",
                                        TreePickerRenderer.class,
                                        context.GetLocale());
        includeManager.AddInclude(css);

        // ajax support is required
        includeManager.AddInclude(new XPAjaxInclude());

        // render the common js
        path = "/plumtree/common/private/opencontrols/js/oc-common.js";
        XPScriptInclude js = new XPScriptInclude(path,
                                        "1.2.334619",
                                        TreePickerRenderer.class);
        includeManager.AddInclude(js);

        // render oc-layout
        path = "/plumtree/common/private/opencontrols/js/oc-layout.js";
        js = new XPScriptInclude(path,
                "1.2.334619",
                TreePickerRenderer.class);
        includeManager.AddInclude(js);

        // render the tree js
        path = "/plumtree/common/private/opencontrols/js/oc-tree.js";
        js = new XPScriptInclude(path,
                                "1.2.334619",
                                TreePickerRenderer.class);
        includeManager.AddInclude(js);

        // now render the includes
        includeManager.RenderIncludes(picker, context, writer);

        // see if we are displaying the selected value(s), and if so, do it
        if (picker.isDisplaySelection())
        {
            // output a C-TABLE for alignment reasons
            writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");

            writer.Write("<tr>\n<td valign=\"middle\"");

            // the id lets the selection display be refreshed later
            RenderUtility.RenderAttribute(writer, "id", picker.getClientId() + "_Selection");

            writer.Write(">");

            // In popup mode the selection display fills the first cell beside the clickable. In
            // non-popup mode it is rendered under the tree by RenderRefreshEnd.
            if (picker.isPopup())
            {
                String display = model.getSelectionDisplay();
                if (display == null)
                {
                   RenderDefaultSelectionDisplay(picker, writer);
                }
                else
                {
                   writer.Write(display);
                }

                // open the second column, for the picker clickable
                writer.Write("</td>\n<td valign=\"middle\">");
            }
        }

        if (picker.isPopup())
        {
            // then we render a link which opens the actual Picker
            if (picker.isEnabled())
            {
                // An enabled picker gets an anchor that opens the dialog. A disabled one gets a
                // span with no handlers, and the closing tag is chosen by the same test at 720.
                writer.Write("<a id=\"" + cid + "_Clickable\" href=\"#\"");
                RenderUtility.RenderAttribute(writer, "accesskey", picker.getAccessKey());

                String jsObj = "oc.Page['" + cid + "']";

                String onclick = picker.getOnClick();
                if (onclick == null)
                {
                    onclick = "";
                }

                // The user's onclick runs first. Then openPicker runs, and return false stops the
                // href="#" from navigating.
                onclick += jsObj + ".openPicker();return false;";
                RenderUtility.RenderBroadcastAttribute(writer, picker, "onclick", onclick);

                RenderUtility.RenderAttribute(writer, "title", picker.getToolTip());

                writer.Write(" oncontextmenu=\"return false;\">");
            }
            else
            {
                writer.Write("<span id=\"" + cid + "_Clickable\">");
            }

            // render the contents of the clickable

            RenderClickable(context, picker, writer);

            if (picker.isEnabled())
            {
                writer.Write("</a>");
            }
            else
            {
                writer.Write("</span>");
            }

            if (picker.isDisplaySelection())
            {
                // close the right column and the big table
                writer.Write("</td>\n</tr></table>\n");
            }

            // ok, we've rendered the clickable, now write the floating dialog

            // first the drop shadow
            if (picker.isDropShadow())
            {
                writer.Write("<div class=\"Common-Shadow\" id=\"" + cid + "_Shadow\" ");
                RenderShadowCss(picker, writer);
                writer.Write(">&nbsp;</div>\n");
            }

            // now, if necessary, the modal overlay
            if (picker.isEnabled())
            {
                // Only an enabled picker gets an overlay. A modal overlay swallows every mouse and
                // key event, a temporary overlay closes the picker on mousedown, and otherwise
                // only IE gets a hidden _IEOverlay.
                if (picker.isModal())
                {
                    // IE gets absolute positioning and other browsers get fixed. The same choice
                    // is made for the overlays, the dialog panel (790) and the shadow (2190).
                    String commonCss = browser.IsMSIE ? "position:absolute;" : "position:fixed;";

                    writer.Write("<div class=\"Dialog-ModalPanel\" id=\"" + cid + "_Modal\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"return false;\" onmouseup=\"return false;\"");
                    writer.Write(" onclick=\"return false;\" onkeydown=\"return false;\"");
                    writer.Write(" onkeyup=\"return false;\"");
                    RenderUtility.RenderAttribute(writer, "style", commonCss);
                    writer.Write(">&nbsp;</div>\n");
                }
                else if (picker.isTemporary())
                {
                    // On mouse down on the overlay, the picker will be closed
                    String commonCss = "display:none;";
                    commonCss += (browser.IsMSIE) ? "position:absolute;" : "position:fixed;";

                    writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_Modal\"");
                    writer.Write(" style=\"" + commonCss + "\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"oc.Page['" + cid + "'].close();return false;\"");
                    writer.Write(">&nbsp;</div>\n");
                }
                else if (browser.IsMSIE)
                {
                    writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_IEOverlay\"");

                    // Inside this IE-only branch the expression always yields "absolute;".
                    String commonCss = "display:none;position:" + (browser.IsMSIE ? "absolute;" : "fixed;");

                    writer.Write(" style=\"" + commonCss + "\"");
                    writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    writer.Write(" onmousedown=\"return false;\"");
                    writer.Write(">&nbsp;</div>\n");
                }
            }

            // the dialog panel
            writer.Write("<div");
            RenderUtility.RenderAttribute(writer, "class", "Dialog2-Panel");
            RenderUtility.RenderAttribute(writer, "id", cid + "_Overlay");

            // The panel starts hidden. The fourth </div> in RenderDialogEnd closes it.
            String panelCss = (browser.IsMSIE ? "position:absolute;" : "position:fixed;") + "display:none";
            RenderUtility.RenderAttribute(writer, "style", panelCss);
            writer.Write(">\n");
        }

        // the contents of the dialog
        writer.Write("<div id=\"" + cid + "\"");

        // The access key lands on at most one element: the clickable link in popup mode (694), the
        // default query input in non-popup mode with a filter (1658), or this container in
        // non-popup mode without a filter. With a SearchInput facet in non-popup mode, no element
        // gets it.
        if (!picker.isPopup() && !picker.isDisplayFilter())
        {
            RenderUtility.RenderAttribute(writer, "accesskey", picker.getAccessKey());
        }

        String className = picker.getCssClass();
        if (className == null || "".equals(className))
        {
            // Without a CSS class, a popup gets the dialog border style and an inline picker gets
            // the picker container style.
            className =  picker.isPopup() ? "Dialog2-Border" : "Picker-Container";
        }
        RenderUtility.RenderAttribute(writer, "class", className);

        if (picker.isPopup())
        {
            RenderDialogCss(picker, writer);
            if (picker.isResize())
            {
                String jsObj = "oc.Page['" + cid + "']";
                // cancelBubble stops the mousedown from reaching enclosing handlers before
                // resizing begins.
                RenderUtility.RenderAttribute(writer, "onmousedown", "oc.event.cancelBubble(event);" + jsObj + ".pickerStartResize(event);");
                RenderUtility.RenderAttribute(writer, "onmouseover", jsObj + ".showResize(event);");
                RenderUtility.RenderAttribute(writer, "onmousemove", jsObj + ".showResize(event);");
                RenderUtility.RenderAttribute(writer, "onmouseout", jsObj + ".dialog.style.cursor='';");
                RenderUtility.RenderAttribute(writer, "onselectstart", "oc.event.cancelBubble(event);return false;");
            }
        }
        else
        {
            RenderUtility.RenderAttribute(writer, "style", picker.getCssStyle());
        }

        writer.Write(">\n");

        // DescriptionPanel is rendered exactly once in either mode, because RenderDialogStart also
        // renders it in popup mode.
        if (picker.isPopup())
        {
            // render the title bar and the start of the dialog contents
            RenderDialogStart(context, picker, writer);
        }
        else
        {
            // Look for facet controls and render if present
            IXPControl faceted = picker.getFacetControl("DescriptionPanel");
            if (faceted != null)
            {
                RenderUtility.RenderControl(faceted, writer);
            }
        }

        // render search text and button if requested
        if(picker.isDisplayFilter())
        {
            // Note: in non-popup mode, the render will create a filter (search box and
            // button) by default if isDisplayFilter() returns true.
            IXPControl facet = null;

            RenderFilter(context, picker, (Filter)facet, writer);
        }
        else
        {
            // add a hidden field indicating that clear filter should be
            // called if this picker is submitted
            writer.Write("<input type=\"hidden\"");
            RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId());
            RenderUtility.RenderAttribute(writer, "value", "true");
            writer.Write("/>");
        }

        // render the search panel facet, if defined
        IXPControl faceted = picker.getFacetControl("SearchPanel");
        if(faceted != null)
        {
            RenderUtility.RenderControl(faceted, writer);
        }
    }

    /**
    * Renders the dialog CSS for a popup style dialog.
    *
    * @param  picker the TreePicker to render
    * @param  writer the XPResponseWriter to write to
    */
    protected void RenderDialogCss(TreePicker picker,
                                   IXPResponseWriter writer)
    {
        // The user style comes first and the container dimensions are appended. For example,
        // "color:red;" followed by the container CSS.
        String css = picker.getCssStyle();
        css = (css != null) ? css : "";

        String dimCss = RenderUtility.RenderContainerCSS(picker);
        css = css + ((dimCss != null) ? dimCss : "");

        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
    * Display the default selection display for TreePicker
    *
    * @param   picker the TreePicker to render
    * @param   writer the XPResponseWriter to write to
    */
    protected void RenderDefaultSelectionDisplay(TreePicker picker, IXPResponseWriter writer)
    {
        writer.Write("<div");
        String css = picker.getCssStyle();
        if (css == null)
        {
            css = "";
        }

        // compensate for enabled state; means we can't render a disabled picker
        // that looks enabled, but cant do anything about that
        css = css + (picker.isEnabled() ? "" : "color:gray;");

        RenderUtility.RenderAttribute(writer, "class", "Picker-Selection");
        RenderUtility.RenderAttribute(writer, "style", css);

        ITreePickerModel model = (ITreePickerModel) picker.getModel();
        IXPList nodeData = model.getSelectedNodeData();

        // render out a comma separated list of selected node(s)
        String text = "";
        String title = "";
        // Labels are joined with ", ". For example, nodes labelled A, B and C give "A, B, C" for
        // both the text and the tooltip, and an empty selection gives empty strings.
        for (int i = 0; i < nodeData.GetSize(); i++)
        {
            INodeModel node = (INodeModel)nodeData.GetElement(i);
            if (i != 0)
            {
                text += ", ";
                title += ", ";
            }

            text += node.getLabel();
            title += node.getLabel();
        }

        // The same joined labels are escaped twice over: once for the attribute and once for the
        // element body.
        writer.Write(" title=\"" + RenderUtility.EscapeHTMLAttribute(title) + "\">");
        writer.Write(RenderUtility.EscapeHTML(text));

        // close off the DIV
        writer.Write("&nbsp;");
        writer.Write("</div>");
    }

    /**
    * Renders all children of the specified TreePicker that are not instances of
    * Node or ContentPanel
    *
    * @param    context the page context for this request
    * @param    picker the TreePicker to render
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderClickable(IXPPageContext context, TreePicker picker, IXPResponseWriter writer)
    {
        IXPControl[] children = picker.getChildControls();
        for (int i = 0; i < children.length; i++)
        {
            // Node templates are rendered through the template map, and ContentPanel by
            // RenderContentPanel. They are skipped here so they do not appear inside the
            // clickable.
            if (children[i] instanceof Node || children[i] instanceof ContentPanel)
            {
                continue;
            }

            RenderUtility.RenderControl(children[i], writer);
        }
    }

    /**
    * Renders the panel contents with title bar etc.(outer) of an TreePicker
    *
    * @param   context the page context for this request
    * @param   picker the TreePicker to render
    * @param   writer the XPResponseWriter to write to
    */
    protected void RenderDialogStart(IXPPageContext context, TreePicker picker, IXPResponseWriter writer)
    {
        String cid = picker.getClientId();
        // This opens two divs, Dialog2-Inner here and Dialog2-Content at 1072. RenderDialogEnd
        // closes both.
        writer.Write("<div class=\"Dialog2-Inner\" id=\"" + cid + "_DialogInner\">\n");

        // see if we need to render the title bar
        if (picker.isTitleBar())
        {
            writer.Write("<div");

            if (picker.isDragAndDrop())
            {
                // Dragging starts from a mousedown on the title bar. The close button cancels
                // bubbling (1037) so that pressing it does not start a move.
                RenderUtility.RenderAttribute(writer, "onmousedown", "oc.Page['" + cid + "'].startMove(event);return false;");
            }

            RenderUtility.RenderAttribute(writer, "id", cid + "_TitleBar");

            RenderTitleBarCss(picker, writer);
            writer.Write(">\n");

            writer.Write("<table border=\"0\" cellspacing=\"0\" width=\"100%\"");
            RenderToolTip(picker, writer);
            writer.Write(">\n");

            writer.Write("<tbody>\n");
            writer.Write("<tr>\n");

            // the title
            writer.Write("<td class=\"Dialog2-Title\" id=\"" + cid + "_Title\"");
            RenderTitleCss(picker, writer);
            writer.Write(">");

            String title = picker.getTitle();
            writer.Write((title != null) ? RenderUtility.EscapeHTML(title) : "&nbsp;");

            writer.Write("</td>\n");

            // the close button
            writer.Write("<td align=\"right\" class=\"Dialog2-TitleButtons\">");

            // need a string bundle for the tool tips
            String sPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
            XPStringBundle strings =
                XPStringBundle.GetBundle(sPath, DialogRenderer.class, context.GetLocale());

            // Look for facet controls and render if present
            IXPControl button = picker.getFacetControl("CloseButton");

            if ( button == null )
            {
                // Use default button
                XPResourceRequest res = XPResourceRequest.GetResourceRequest(context, DialogRenderer.class);

                // Standard button
                String pathBase = "/plumtree/common/private/opencontrols/img/layout/";
                String url = res.GetReference(pathBase + "close_up2.gif");

                writer.Write("<input type=\"image\"");
                RenderUtility.RenderAttribute(writer, "src", url);

                if (picker.isEnabled())
                {
                    RenderUtility.RenderAttribute(writer, "style", "cursor:pointer;");

                    // tool tip and scripts
                    RenderUtility.RenderAttribute(writer, "title", strings.GetString("Close"));

                    String jsObj = "oc.Page['" + cid + "']";
                    // The default close button closes the dialog and also cancels, sending a
                    // docancel request. A CloseButton facet gets only close() (1296).
                    writer.Write(" onclick=\"" + jsObj + ".close();" + jsObj + ".doCancel();return false;\"");
                    writer.Write(" onmousedown=\"oc.event.cancelBubble(event);return true;\"");
                    // EncodeJavaScriptURL is written straight after "this.src=", so its result
                    // must already be a complete JS value.
                    writer.Write(" onmouseout=\"this.src=" + context.EncodeJavaScriptURL(url) + "\"");

                    // over state
                    url = res.GetReference(pathBase + "close_over2.gif");
                    writer.Write(" onmouseover=\"this.src=" + context.EncodeJavaScriptURL(url) + "\"");
                }
                else
                {
                    RenderUtility.RenderAttribute(writer, "style", "cursor:default;");
                }

                writer.Write(" id=\"" + cid + "_CloseButton\"/>");
            }
            else
            {
                // Render the custom button
                RenderButtonFacet("_CloseButton", context, picker, button, writer);
            }

            writer.Write("</td>\n");
            writer.Write("</tr>\n");
            writer.Write("</tbody>\n");
            writer.Write("</table>\n");

            writer.Write("</div>\n");
        }

        // Look for facet controls and render if present
        IXPControl faceted = picker.getFacetControl("DescriptionPanel");
        if (faceted != null)
        {
            RenderUtility.RenderControl(faceted, writer);
        }

        writer.Write("<div class=\"Dialog2-Content\" id=\"" + cid + "_Content\">\n");
    }

    /**
    * Renders a default button.
    *
    * @param   writer the XPResponseWriter to write to
    * @param   picker the TreePicker
    * @param   id the id for the outer TABLE element
    * @param   onclick the onclick JS code as a String
    * @param   label the button label
    * @param   tooltip the button tooltip
    */
    public void RenderDefaultButton(IXPResponseWriter writer, TreePicker picker, String id, String onclick, String label, String tooltip)
    {
        // write the C-TABLE
        writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
        // A disabled default button gets the disabled class and neither a tooltip nor an onclick.
        RenderUtility.RenderAttribute(writer, "class", picker.isEnabled() ? "LiquidButton" : "LiquidButton-Disabled");
        RenderUtility.RenderAttribute(writer, "id", id);

        if (picker.isEnabled())
        {
            RenderUtility.RenderAttribute(writer, "title", tooltip);
            RenderUtility.RenderAttribute(writer, "onclick", onclick);
        }

        writer.Write(">");

        // write the LEFT class
        writer.Write("<tr>");
        writer.Write("<td>");
        writer.Write("<div class=\"LiquidButton-Left\">");

        // write the RIGHT class
        writer.Write("<div class=\"LiquidButton-Right\">");

        // write the CENTER class out as a DIV
        writer.Write("<div class=\"LiquidButton-Center\">");
        writer.Write(RenderUtility.EscapeHTML(label));
        writer.Write("</div>");

        // close the RIGHT div
        writer.Write("</div>");

        // close the LEFT div
        writer.Write("</div>");

        // close the TD
        writer.Write("</td>");

        // close the TR
        writer.Write("</tr>");

        // close the C-TABLE
        writer.Write("</table>");
    }

    /**
    * Renders a facet button.
    *
    * @param   idSuffix the suffix of the button id, which selects its default behaviour
    * @param   context the page context
    * @param   picker the TreePicker
    * @param   facet the facet button to render
    * @param   writer the XPResponseWriter to write to
    */
    protected void RenderButtonFacet(String idSuffix,
                                     IXPPageContext context,
                                     TreePicker picker,
                                     IXPControl facet,
                                     IXPResponseWriter writer)
    {
        String cbJS = "oc.event.cancelBubble(event);";

        // need a string bundle for the tool tips
        String sPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";
        XPStringBundle strings =
            XPStringBundle.GetBundle(sPath, DialogRenderer.class, context.GetLocale());

        String cid = picker.getClientId();
        String jsObj = "oc.Page['" + cid + "']";

        // Only these three types receive the picker-specific id, onclick and tooltip. Any other
        // facet is rendered as is at 1419.
        if ( (facet instanceof ActiveLink) || (facet instanceof ActiveButton) || (facet instanceof LiquidButton))
        {
            // handle the Link
            if (facet instanceof ActiveLink)
            {
                // now cast to ActiveLink
                ActiveLink link = (ActiveLink) facet;

                // Can be a <a> or <span> depending on if enabled
                writer.Write(link.isEnabled() ? "<a href=\"#\"" : "<span");
                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);
                RenderUtility.RenderAttribute(writer, "class", link.getCssClass());

                // Need to add in event handlers
                if ( link.isEnabled() )
                {
                    RenderUtility.RenderAttribute(writer, "onmouseover", link.getOnMouseOver());
                    RenderUtility.RenderAttribute(writer, "onmouseout",  link.getOnMouseOut());

                    String omdJS = link.getOnMouseDown();
                    if(omdJS == null)
                    {
                        omdJS = "";
                    }
                    // cancelBubble is prepended so the user's mousedown still runs but the event
                    // goes no further.
                    RenderUtility.RenderAttribute(writer, "onmousedown", cbJS + omdJS);

                    RenderUtility.RenderAttribute(writer, "onmouseup",   link.getOnMouseUp());
                    RenderUtility.RenderAttribute(writer, "onmousemove", link.getOnMouseMove());
                }
            }
            // handle the Button
            else if (facet instanceof ActiveButton)
            {
                // now cast to ActiveButton
                ActiveButton button = (ActiveButton) facet;

                // handle <input> types of button
                String type = (button.getImage() != null ? "image" : "button");

                writer.Write("<input");
                RenderUtility.RenderAttribute(writer, "type", type);
                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);

                // Set the class as appropriate.
                String cssClass = (button.isEnabled() ? button.getCssClass() : button.getDisabledCssClass());
                // A disabled button with no disabled class falls back to its normal class.
                if( !button.isEnabled() && (cssClass == null || "".equals(cssClass)) )
                {
                    cssClass = button.getCssClass();
                }
                RenderUtility.RenderAttribute(writer, "class", cssClass);

                // Add the icon/label as appropriate.
                String url = button.getImage();
                String disabledURL = button.getDisabledImage();

                // The disabled image replaces the normal one only when it is non-empty.
                if( !button.isEnabled() && disabledURL != null && !"".equals(disabledURL) )
                {
                    url = disabledURL;
                }
                RenderUtility.RenderAttribute(writer, "src", button.getPageContext().EncodeURL(url));

                // A text label is written only when there is no image url. The label falls back to
                // the value when empty.
                if( url == null )
                {
                    String label = button.getLabel();
                    label = (label == null || "".equals(label) ? button.getValue() : label);

                    RenderUtility.RenderAttribute(writer, "value", label);
                }

                // Render event handlers - careful with disabled!
                if ( button.isEnabled() )
                {
                    RenderButtonFacetOnMouseOver(context, button, writer);
                    RenderButtonFacetOnMouseOut(context, button, writer);
                    RenderButtonFacetOnMouseUp(context, button, writer);
                    RenderButtonFacetOnMouseDown(context, button, writer);
                    RenderUtility.RenderAttribute(writer, "onmousemove", button.getOnMouseMove());
                }
                else
                {
                    // A disabled input gets both the disabled attribute and an onclick that
                    // returns false. The onclick block at 1286 is skipped for it.
                    RenderUtility.RenderAttribute(writer, "disabled", "true");
                    RenderUtility.RenderAttribute(writer, "onclick", "return false;");
                }
            }
            // handle Liquid Buttons
            else if (facet instanceof LiquidButton)
            {
                // now cast to LiquidButton
                LiquidButton button = (LiquidButton) facet;

                writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");

                // Set the class as appropriate. For Liquid buttons even if no classes
                // are set, there are default classes to use
                String cssClass = (button.isEnabled() ? button.getCssClass() : button.getDisabledCssClass());
                if( !button.isEnabled() && (cssClass == null || "".equals(cssClass)) )
                {
                    cssClass = button.getCssClass();
                }
                // Even with no class set, a liquid button gets the default liquid classes for its
                // enabled state.
                if(cssClass == null || "".equals(cssClass))
                {
                    cssClass = (button.isEnabled() ? "LiquidButton" : "LiquidButton-Disabled");
                }
                RenderUtility.RenderAttribute(writer, "class", cssClass);

                RenderUtility.RenderAttribute(writer, "id", cid + idSuffix);

                // Render event handlers - careful with disabled!
                if ( button.isEnabled() )
                {
                    RenderUtility.RenderAttribute(writer, "onmouseover", button.getOnMouseOver());
                    RenderUtility.RenderAttribute(writer, "onmouseout",  button.getOnMouseOut());

                    String omdJS = button.getOnMouseDown();
                    if(omdJS == null)
                    {
                        omdJS = "";
                    }
                    RenderUtility.RenderAttribute(writer, "onmousedown", cbJS + omdJS);

                    RenderUtility.RenderAttribute(writer, "onmouseup",   button.getOnMouseUp());
                    RenderUtility.RenderAttribute(writer, "onmousemove", button.getOnMouseMove());
                }
            }

            // Render the HTMLFormElement attributes (onclick, tooltip, etc.)

            // In all cases an accesskey "could" be defined for a button facet
            RenderUtility.RenderAttribute(writer, "accesskey", ((XPControl)facet).getAccessKey());

            IHTMLFormElement formElem = (IHTMLFormElement)facet;

            // The onclick, the tooltip and the key and focus handlers are rendered only for an
            // enabled control, or for one that is not an XPControl.
            if(!(formElem instanceof XPControl) || ((XPControl)formElem).isEnabled())
            {
                String onclick = formElem.getOnClick();
                if (onclick == null)
                {
                    onclick = "";
                }

                // The id suffix selects the behaviour appended after the user's own onclick. An
                // unknown suffix keeps only the user's code.
                if ("_CloseButton".equals(idSuffix))
                {
                    onclick += jsObj + ".close();return false;";
                }
                else if ("_SearchButton".equals(idSuffix))
                {
                    onclick += jsObj + ".doFilter('" + picker.getUniqueId() + "');return false;";
                }
                else if ("_ViewAllButton".equals(idSuffix))
                {
                    onclick += jsObj + ".doClearFilter('" + picker.getUniqueId() + "');return false;";
                }
                else if ("_SubmitButton".equals(idSuffix))
                {
                    onclick += jsObj + ".close();" + jsObj + ".doSubmit();return false;";
                }
                else if ("_CancelButton".equals(idSuffix))
                {
                    onclick += jsObj + ".close();" + jsObj + ".doCancel();return false;";
                }

                RenderUtility.RenderAttribute(writer, "onclick", onclick);

                // In all cases an tooltip "could" be defined for a button facet
                String tooltip = ((XPControl)facet).getToolTip();
                // An empty tooltip falls back to the localized string that matches the id suffix.
                if( tooltip == null || "".equals(tooltip) )
                {
                    if ("_CloseButton".equals(idSuffix))
                    {
                        tooltip = strings.GetString("Close");
                    }
                    else if ("_SearchButton".equals(idSuffix))
                    {
                        tooltip = strings.GetString("Search");
                    }
                    else if ("_ViewAllButton".equals(idSuffix))
                    {
                        tooltip = strings.GetString("ViewAll");
                    }
                    else if ("_SubmitButton".equals(idSuffix))
                    {
                        tooltip = strings.GetString("OK");
                    }
                    else if ("_CancelButton".equals(idSuffix))
                    {
                        tooltip = strings.GetString("Cancel");
                    }
                }
                RenderUtility.RenderAttribute(writer, "title", tooltip);

                RenderUtility.RenderAttribute(writer, "ondblclick",   formElem.getOnDblClick());
                RenderUtility.RenderAttribute(writer, "oncontextmenu",formElem.getOnContextMenu());
                RenderUtility.RenderAttribute(writer, "onfocus",      formElem.getOnFocus());
                RenderUtility.RenderAttribute(writer, "onblur",       formElem.getOnBlur());
                RenderUtility.RenderAttribute(writer, "onkeypress",   formElem.getOnKeyPress());
                RenderUtility.RenderAttribute(writer, "onkeyup",      formElem.getOnKeyUp());
                RenderUtility.RenderAttribute(writer, "onkeydown",    formElem.getOnKeyDown());
            }

            // The style is rendered whether or not the button is enabled.
            RenderUtility.RenderAttribute(writer, "style", formElem.getCssStyle());

            // Write the body of the button
            if (facet instanceof ActiveLink)
            {
                writer.Write(">");
                RenderUtility.RenderChildren(facet, writer);
                writer.Write( ((ActiveLink)facet).isEnabled() ? "</a>" : "</span>" );
            }
            // Write close of <input tag
            else if (facet instanceof ActiveButton)
            {
                writer.Write("/>");
            }
            else if (facet instanceof LiquidButton)
            {
                LiquidButton button = (LiquidButton)facet;

                // close the start <table tag
                writer.Write(">");

                // write the LEFT class
                writer.Write("<tr>");
                writer.Write("<td>");
                writer.Write("<div class=\"LiquidButton-Left\">");

                // write the RIGHT class
                writer.Write("<div class=\"LiquidButton-Right\">");

                // write the CENTER class out as a DIV
                writer.Write("<div class=\"LiquidButton-Center\">");

                // render the label (or value if label is empty)
                String label = button.getLabel();
                label = (label == null || "".equals(label) ? button.getValue() : label);

                if(label != null && !"".equals(label))
                {
                    writer.Write(RenderUtility.EscapeHTML(label));
                }
                else
                {
                    // need to render &nbsp; so the button has height
                    writer.Write("&nbsp;");
                }

                writer.Write("</div>");

                // close the RIGHT div
                writer.Write("</div>");

                // close the LEFT div
                writer.Write("</div>");

                // close the TD
                writer.Write("</td>");

                // close the TR
                writer.Write("</tr>");

                // close the C-TABLE
                writer.Write("</table>");
            }
        }
        else // Render the button normally
        {
            // Such facets get no cid + idSuffix id and no picker onclick wiring.
            RenderUtility.RenderControl(facet, writer);
        }
    }

    /**
    * Renders the onmouseover attribute for an ActiveButton facet
    *
    * @param    context - the page context for this request
    * @param    button - the button to render onmouseover for
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderButtonFacetOnMouseOver(IXPPageContext context,
                                                ActiveButton button,
                                                IXPResponseWriter writer)
    {
        // Mouseover applies the over image and then the over class, with the user's handler
        // appended last.
        String img = context.EncodeURL(button.getMouseOverImage());
        String js = "";

        if(img != null)
        {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className = button.getMouseOverCssClass();
        if(className != null)
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseOver();
        String script = js + (attr != null ? attr : "");

        RenderUtility.RenderAttribute(writer, "onmouseover", script);
    }

    /**
    * Renders the onmouseout attribute for an ActiveButton facet
    *
    * @param    context - the page context for this request
    * @param    button - the button to render onmouseout for
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderButtonFacetOnMouseOut(IXPPageContext context,
                                               ActiveButton button,
                                               IXPResponseWriter writer)
    {
        String img = context.EncodeURL(button.getImage());
        String js = "";
        // The base image is restored only if a down or over image could have replaced it.
        // Likewise, the class is reset only if an over or down class exists, using "" when there
        // is no base class.
        if(img != null && (button.getMouseDownImage() != null || button.getMouseOverImage() != null))
        {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className = button.getCssClass();
        if(className == null)
        {
            className = "";
        }

        if(button.getMouseOverCssClass() != null || button.getMouseDownCssClass() != null)
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseOut();
        String script = js + (attr != null ? attr : "");

        RenderUtility.RenderAttribute(writer, "onmouseout", script);
    }

    /**
    * Renders the onmouseup attribute for an ActiveButton facet
    *
    * @param    context - the page context for this request
    * @param    button - the button to render onmouseup for
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderButtonFacetOnMouseUp(IXPPageContext context,
                                              ActiveButton button,
                                              IXPResponseWriter writer)
    {
        // Mouseup restores the over image, because the pointer is still over the button, and falls
        // back to the base image. The class follows the same fallback order.
        String img = context.EncodeURL(button.getMouseOverImage());
        if(img == null)
        {
            img = button.getImage();
        }
        String js = "";
        if(img != null && (button.getMouseDownImage() != null || button.getMouseOverImage() != null))
        {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className = button.getMouseOverCssClass();
        if(className == null || "".equals(className))
        {
            className = button.getCssClass();
        }
        if(className == null)
        {
            className = "";
        }

        if(button.getMouseOverCssClass() != null || button.getMouseDownCssClass() != null)
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseUp();
        String script = js + (attr != null ? attr : "");

        RenderUtility.RenderAttribute(writer, "onmouseup", script);
    }

    /**
    * Renders the onmousedown attribute for an ActiveButton facet
    *
    * @param    context - the page context for this request
    * @param    button - the button to render onmousedown for
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderButtonFacetOnMouseDown(IXPPageContext context,
                                                ActiveButton button,
                                                IXPResponseWriter writer)
    {
        String img = context.EncodeURL(button.getMouseDownImage());
        // Mousedown always cancels bubbling, even when no image or class swap is configured.
        String js = "oc.event.cancelBubble(event);";
        if(img != null)
        {
            js += "this.src=" + context.EncodeJavaScriptURL(img) + ";";
        }

        String className = button.getMouseDownCssClass();
        if(className != null)
        {
            js += "this.className='" + RenderUtility.EscapeJS(className) + "';";
        }

        String attr = button.getOnMouseDown();
        String script = js + (attr != null ? attr : "");

        RenderUtility.RenderAttribute(writer, "onmousedown", script);
    }

    /**
    * Renders the style attribute on the title bar
    *
    * @param   picker the TreePicker to render
    * @param   writer the XPResponseWriter to write to
    */
    protected void RenderTitleBarCss(TreePicker picker, IXPResponseWriter writer)
    {
        String css;

        // by default, specify mouse cursor as default
        css = "cursor:default;";

        // now add in the background color
        Color color = picker.getTitleBarColor();
        // The title bar always gets cursor:default, and a background color only when one is set.
        if (!Color.Empty.equals(color))
        {
            css = css + "background-color:" + ColorTranslator.ToHtml(color) + ";";
        }

        RenderUtility.RenderAttribute(writer, "style", css);
    }

    /**
    * Renders the style attribute on the title area
    *
    * @param    picker - the TreePicker to render
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderTitleCss(TreePicker picker, IXPResponseWriter writer)
    {
        Color color = picker.getTitleColor();
        // With no title color set, no style attribute is written at all.
        if (!Color.Empty.equals(color))
        {
            String clr = ColorTranslator.ToHtml(color);
            String css = "color:" + clr + ";";
            RenderUtility.RenderAttribute(writer, "style", css);
        }
    }

   /**
    * Renders the tooltip attribute on the title bar
    *
    * @param    picker - the TreePicker to render
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderToolTip(TreePicker picker, IXPResponseWriter writer)
    {
        RenderUtility.RenderAttribute(writer, "title", picker.getToolTip());
    }

    /**
    * Renders the area which contains the search input and button, and the
    * view all button.
    *
    * @param context the page context for this request
    * @param tree the control containing the filter
    * @param filter any facet filter to render
    * @param writer the output stream
    */
    protected void RenderFilter(IXPPageContext context,
                                Tree tree,
                                Filter filter,
                                IXPResponseWriter writer)
    {
        TreePicker picker = (TreePicker)tree;

        // The _FilterContents id wraps the search input and both buttons.
        writer.Write("<div class=\"Picker-Filter\" id=\"" + picker.getClientId() + "_FilterContents\">");
        RenderFilterContents(context, picker, writer);
        writer.Write("</div>\n");
    }

    /**
    * Render the filter contents into a DIV.
    *
    * @param context the page context for this request
    * @param picker the picker control containing the filter
    * @param writer the output stream
    */
    protected void RenderFilterContents(IXPPageContext context,
                                        TreePicker picker,
                                        IXPResponseWriter writer)
    {
        // need a string bundle
        String stringPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";
        XPStringBundle strings =
            XPStringBundle.GetBundle(stringPath, TableRenderer.class, context.GetLocale());

        boolean enabled = picker.isEnabled();

       // render the input field for the filter text - use the query field unless user
        // controls it using the SearchInput facet
        IXPControl faceted = picker.getFacetControl("SearchInput");
        // The default input's name must equal the parameter read at 58 and 285, and its
        // _QueryTerms id is the one targeted at 571.
        if (faceted == null)
        {
           writer.Write("<input type=\"text\" style=\"width:50%;margin-right:5px;vertical-align:top;\"");
           if (!picker.isPopup() && picker.isDisplayFilter())
           {
               RenderUtility.RenderAttribute(writer, "accesskey", picker.getAccessKey());
           }

           if (enabled)
           {
               // enter key should execute search
               String onkeypress = "return oc.Page['" + picker.getClientId() + "']";
               onkeypress += ".doFilterOnEnter(event, '" + picker.getUniqueId() + "');";
               RenderUtility.RenderBroadcastAttribute(writer, picker, "onkeypress", onkeypress);
           }
           else
           {
               // Browsers do not submit disabled fields, so a disabled picker posts no query terms
               // from this input.
               RenderUtility.RenderAttribute(writer, "disabled", "true");
           }

           RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId());
           RenderUtility.RenderAttribute(writer, "id", picker.getClientId() + "_QueryTerms");
           RenderUtility.RenderAttribute(writer, "value", picker.getQueryTerms());

           writer.Write("/>");
        }
        else
        {
            RenderUtility.RenderControl(faceted, writer);
        }

        // render the search button - use the default unless user
        // controls it using the SearchButton facet
        faceted = picker.getFacetControl("SearchButton");

        if(faceted == null)
        {
            String onclick = "oc.Page['" + picker.getClientId() + "']";
            onclick += ".doFilter('" + picker.getUniqueId() + "');";
            onclick += "return false;";

            // The default search button runs the same doFilter call that a SearchButton facet is
            // given at 1300.
            RenderDefaultButton(writer, picker, picker.getClientId() + "_SearchButton", onclick,
                    strings.GetString("Search"), strings.GetString("Search"));
        }
        else
        {
            RenderButtonFacet("_SearchButton", context, picker, faceted, writer);
        }

        writer.Write("&nbsp;");

        // render the view all button using default unless user controls it
        faceted = picker.getFacetControl("ViewAllButton");

        if(faceted == null)
        {
            String onclick = "oc.Page['" + picker.getClientId() + "']";
            onclick += ".doClearFilter('" + picker.getUniqueId() + "');";
            onclick += "return false;";

            RenderDefaultButton(writer, picker, picker.getClientId() + "_ViewAllButton", onclick,
                strings.GetString("ViewAll"), strings.GetString("ViewAll"));
        }
        else
        {
            RenderButtonFacet("_ViewAllButton", context, picker, faceted, writer);
        }
    }

    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
    throws XPIOException
    {
        TreePicker picker = (TreePicker)control;

        // Outer div - specifies the style and dimensions of the container
        writer.Write("<div");
        // The _Tree id is the target of the tree refreshes at 303, 373 and 548 and of adjustSize
        // at 528.
        RenderUtility.RenderAttribute(writer, "id", picker.getClientId() + "_Tree");
        RenderUtility.RenderAttribute(writer, "class", "Tree-Container");

        // The tree area has a fixed height of 250px and scrolls instead of growing.
        String css = "padding:3px;margin:6px 0px 6px 0px;";
        css += "height:250px;overflow:auto;";

        RenderUtility.RenderAttribute(writer, "style", css);
        writer.Write(">\n");
        {
            // render the tree
            RenderTree(context, picker, writer);
        }
        writer.Write("</div>\n");

        // render the content panel (or contents of it) at the end
        RenderContentPanel(picker, context, writer);

        // render the selection display panel at the bottom at the end
        RenderSelectionInfo(picker, context, writer);
    }

    /**
     * Tells whether the Ajax script for node selection is needed.
     *
     * @param tree the tree to render
     * @return true if the tree handles node selection or shows selection info
     */
    protected boolean IncludeSelectionAjaxJS(Tree tree)
    {
        // This is the same condition as the donodeselect branch in broadcastAjaxEvent. The cast
        // throws if the tree is not a TreePicker.
        return tree.hasEventMethod("NodeSelect") || ((TreePicker)tree).isDisplaySelectionInfo();
    }

    /**
    * Renders the content panel facet, if present, else it renders the default content
    * panel if there is one declared in the picker. Else, nothing is rendered.
    *
    * @param    picker the TreePicker to render
    * @param    context the page context for this request
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderContentPanel(TreePicker picker,
                                      IXPPageContext context,
                                      IXPResponseWriter writer)
    {
        // see if we want to render the content panel
        IXPControl control = picker.getFacetControl("ContentPanel");

        if (control != null)
        {
            // just render the faceted control
            RenderUtility.RenderControl(control, writer);
        }

        else
        {
            // find the contentpanel - there should be at most one
            ContentPanel panel = (ContentPanel)RenderUtility.GetChildControlByType(picker, ContentPanel.class);
            if (panel == null)
            {
                return;
            }

            // get the styles
            String css = panel.getCssStyle();
            if (css == null)
            {
                css = "";
            }

            String containerCss = RenderUtility.RenderContainerCSS(panel);
            if (containerCss == null)
            {
                containerCss = "";
            }

            // merge all the css
            css = css + containerCss;

            String className = panel.getCssClass();
            if(className == null || "".equals(className))
            {
                // Without a class, the panel uses the default picker content-panel class.
                className = "Picker-ContentPanel";
            }

            writer.Write("<div");
            RenderUtility.RenderAttribute(writer, "id", picker.getClientId() + "_ContentPanel");
            RenderUtility.RenderAttribute(writer, "style", css);
            RenderUtility.RenderAttribute(writer, "class", className);

            writer.Write(">\n");

            RenderUtility.RenderChildren(panel, writer);

            writer.Write("</div>\n");
        }
    }

    /**
    * Renders the node selection info area.
    *
    * @param    picker - the TreePicker to render
    * @param    context - the page context for this request
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderSelectionInfo(TreePicker picker,
                                       IXPPageContext context,
                                       IXPResponseWriter writer)
    {
        if (picker.isDisplaySelectionInfo())
        {
            ITreePickerModel model = (ITreePickerModel)picker.getModel();

            writer.Write("<div class=\"Picker-InfoPanel\"");
            writer.Write(" id=\"" + picker.getClientId() + "_InfoPanel\">");

            // An empty result is replaced by &nbsp; so the panel is not left empty.
            String info = RenderUtility.EscapeHTML(model.getSelectionInfo());
            writer.Write(( !"".equals(info) ? info : "&nbsp;"));

            writer.Write("</div>\n");
        }
    }

    /**
    * This is the second part of the Refresh Rendering phase, which
    * follows RenderContents in the same Refresh Rendering phase.
    *
    * @param context the page context for this request
    * @param control the control to render
    * @param writer the XPResponseWriter to write to
    */
    public void RenderRefreshEnd(IXPPageContext context, IXPRefreshControl control, IXPResponseWriter writer)
    throws XPIOException
    {
        TreePicker picker = (TreePicker)control;
        String jsObj = "oc.Page['" + picker.getClientId() + "']";

        if (!picker.isRendered())
        {
            return;
        }

        if (picker.isPopup())
        {
            // render the submit / cancel buttons
            RenderSubmitButtons(context, picker, writer);

            RenderDialogEnd(context, picker, writer);
        }

        // In non-popup mode this closes what RenderRefreshStart left open: the container div
        // written at 796, then the cell and row of the alignment table from 662. The selection
        // display then goes in a second row below the tree. In popup mode that table was already
        // closed at 732.
        if (!picker.isPopup())
        {
            writer.Write("</div>\n");
        }
        if (!picker.isPopup() && picker.isDisplaySelection())
        {
            writer.Write("</td></tr>\n");
            writer.Write("<tr><td align=\"center\" style=\"padding-top:2px\">");
            RenderDefaultSelectionDisplay(picker, writer);
            writer.Write("</td></tr>\n</table>\n");
        }

        // render each of the feedback facets that is defined
        RenderFeedback(context, picker.getFacetControl("Feedback"), picker, writer);
        RenderFeedback(context, picker.getFacetControl("FilterFeedback"), picker, writer);
        RenderFeedback(context, picker.getFacetControl("LazyLoadFeedback"), picker, writer);

        // now script code to initialize the picker
        writer.Write("<script type=\"text/javascript\">\n");
        RenderScripts(context, picker, writer);

        // make sure the picker gets opened on the new page
        if (picker.isOpened())
        {
            // During an Ajax request the page has already loaded, so the picker is opened at once.
            // On a full page load, opening waits for window onload.
            if(context.IsAjaxRequest())
            {
                writer.Write("\t" + jsObj + ".openPicker();\n");
            }
            else
            {
                writer.Write("\toc.event.listen('" + picker.getClientId() + "','window','onload',function(evt){ ");
                writer.Write(jsObj + ".openPicker(); });\n");
            }
        }

        writer.Write("</script>\n");
    }

    /**
    * Renders the specified feedback control if it is a Feedback.
    *
    * @param    context the page context for this request
    * @param    feedback the feedback control to render
    * @param    picker the TreePicker to render
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderFeedback(IXPPageContext context, IXPControl feedback,
                                TreePicker picker,
                               IXPResponseWriter writer)
    {
        if(feedback != null && feedback instanceof Feedback)
        {
            // render the feedback contents
            RenderUtility.RenderControl(feedback, writer);
        }
    }

    /**
    * Renders the scripts used by the TreePicker (e.g. toggle)
    *
    * @param    context the page context for this request
    * @param    picker the TreePicker to render
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderScripts(IXPPageContext context,
                                 TreePicker picker,
                                 IXPResponseWriter writer)
    {
        XPResourceRequest resource =
            XPResourceRequest.GetResourceRequest(context, TreePickerRenderer.class);

        String path = "";

        // render the JS resource bindings
        if (picker.isEnabled())
        {
            // The client object and every property set on it exist only for an enabled picker. The
            // liquid button images at 2082 are installed either way.
            writer.Write("\toc.Page['" + picker.getClientId() + "'] = ");
            writer.Write("new oc.controls.tree.TreePicker2('" + picker.getUniqueId() + "'");    // name
            writer.Write(", '" + picker.getClientId() + "'");                               // id
            writer.Write(",'jsf'");
            writer.Write(",'" + picker.getAlign() + "'");                                         // align
            writer.Write(",'" + picker.getVerticalAlign() + "'");                                 // v-align
            writer.Write(");\n");


            String jsObj = "oc.Page['" + picker.getClientId() + "']";
            writer.Write("\t" + jsObj + ".expandedIcon = ");

            // A null encoded icon url falls back to the bundled default image.
            String url = context.EncodeURL(picker.getExpandedToggleIcon());
            if (url == null)
            {
                path = "/plumtree/common/private/opencontrols/img/tree/node-expanded.gif";
                url = resource.GetReference(path);
            }

            writer.Write(context.EncodeJavaScriptURL(url) + ";\n");

            writer.Write("\t" + jsObj + ".collapsedIcon = ");

            url = context.EncodeURL(picker.getCollapsedToggleIcon());
            if (url == null)
            {
                path = "/plumtree/common/private/opencontrols/img/tree/node-collapsed.gif";
                url = resource.GetReference(path);
            }

            writer.Write(context.EncodeJavaScriptURL(url) + ";\n");

            writer.Write("\t" + jsObj + ".selectChildNodes = " + (picker.isSelectChildNodes() ? "true" : "false") + ";\n");

            writer.Write("\t" + jsObj + ".broadcastName = ");

            // The broadcast name is single-quoted and JS-escaped. When the picker cannot
            // broadcast, false is written instead.
            if(RenderUtility.CanBroadcast(picker))
            {
                writer.Write("'" + RenderUtility.EscapeJS(picker.getBroadcastName()) + "';\n");
            }
            else
            {
                writer.Write("false;\n");
            }

            // set the selection
            if(!"none".equals(picker.getSelectionStyle()))
            {
                writer.Write("\t" + jsObj + ".updateSelection();\n");
            }
            writer.Write("\t" + jsObj + ".updateExpansion();\n");

            String jsObjName = picker.getJsObjectName();
            if (jsObjName != null)
            {
                // Besides the oc.Page entry, the object is also exposed as a window property under
                // the given name.
                writer.Write("\twindow['" + RenderUtility.EscapeJS(jsObjName) + "'] = ");
                writer.Write("oc.Page['" + picker.getClientId() + "'];\n");
            }

            // check if we want to hook into any broadcaster
            String broadcastName = picker.getListenTo();
            String eventNames = picker.getEventNames();

            // If listenTo names a control that can broadcast, that control's broadcast name is
            // used instead. Otherwise the string is used literally.
            if (broadcastName != null && !"".equals(broadcastName))
            {
                IXPControl broadcaster = context.FindControl(broadcastName);
                if (broadcaster != null && RenderUtility.CanBroadcast(broadcaster))
                {
                    broadcastName = ((IXPBroadcaster)broadcaster.GetControlObject()).getBroadcastName();
                }
            }

            if (broadcastName != null && !"".equals(broadcastName) &&
                eventNames != null && !"".equals(eventNames))
            {
                // yes we do
                XPStringTokenizer tk = new XPStringTokenizer(eventNames, ",", false);
                while (tk.HasMoreElements())
                {
                    String eventName = tk.GetNextToken();
                    eventName = XPStringUtility.Trim(eventName);
                    writer.Write("\toc.event.listen(");
                    writer.Write("'" + picker.getClientId() + "'");
                    writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
                    writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");

                    writer.Write(",function(evt) { ");
                    writer.Write("oc.Page['" + picker.getClientId() + "'].openPicker();");
                    writer.Write(" });\n");
                }
            }

            // Bind the feedback control if one is referenced
            IXPControl feedback = picker.getFacetControl("Feedback");
            if(feedback != null && feedback instanceof Feedback)
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".feedback = " + fbJsObj + ";\n");

                // On a refresh the feedback is hidden through an Ajax eval queued with the
                // argument 500.
                if(picker.isRefreshed())
                {
                    // hide the feedback
                    String js = jsObj + ".hideFeedback();";

                    XPAjaxResponse ajax = context.GetAjaxResponse();
                    ajax.AddJavaScriptEval(js, 500);
                }
            }

            // Bind the filter's feedback control if one is referenced
            feedback = picker.getFacetControl("FilterFeedback");
            if(feedback != null && feedback instanceof Feedback)
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".filterFeedback = " + fbJsObj + ";\n");
            }

            // Bind the lazy load feedback control if one is referenced
            feedback = picker.getFacetControl("LazyLoadFeedback");
            if(feedback != null && feedback instanceof Feedback)
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                writer.Write("\t" + jsObj + ".lazyLoadFeedback = " + fbJsObj + ";\n");
            }
        }

        // install the image references for the liquid buttons
        path = "/plumtree/common/private/opencontrols/img/form/";
        // The images are installed per container id, since both enabled and disabled liquid
        // buttons use this markup.
        writer.Write("\toc.common.setLiquidButtonImages(");
        writer.Write("'" + picker.getContainerId() + "',");

        String img = context.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-left-bg.gif"));
        writer.Write(img + ",");

        img = context.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-center-bg.gif"));
        writer.Write(img +  ",");

        img = context.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-right-bg.gif"));
        writer.Write(img + ");\n");
    }

    /**
    * Renders the submit/cancel buttons.
    *
    * @param    context the page context for this request
    * @param    picker the TreePicker to render
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderSubmitButtons(IXPPageContext context,
                                       TreePicker picker,
                                       IXPResponseWriter writer)
    {
        // need a string bundle for all the default strings
        String stringPath = "/plumtree/common/private/opencontrols/strings/Tree.xml";
        XPStringBundle strings =
            XPStringBundle.GetBundle(stringPath, TreePickerRenderer.class, context.GetLocale());

        String jsObj = "oc.Page['" + picker.getClientId() + "']";
        String js = "";

        writer.Write("<div id=\"" + picker.getClientId() + "_SubmitButtons\"");
        RenderUtility.RenderAttribute(writer, "style", "text-align:right;white-space:nowrap;margin-top:10px;");
        writer.Write(">\n");

        // render the OK button
        IXPControl faceted = picker.getFacetControl("SubmitButton");

        if(faceted == null)
        {
            // The default OK button closes and then submits, the same script a SubmitButton facet
            // gets at 1308.
            js = jsObj + ".close();" + jsObj + ".doSubmit();return false;";

            RenderDefaultButton(writer, picker, picker.getClientId() + "_SubmitButton", js,
                    strings.GetString("OK"), strings.GetString("OK"));
        }
        else
        {
            RenderButtonFacet("_SubmitButton", context, picker, faceted, writer);
        }

        writer.Write("&nbsp;");

        // render the cancel button
        faceted = picker.getFacetControl("CancelButton");

        if(faceted == null)
        {
            // The default Cancel button closes and then cancels, the same script a CancelButton
            // facet gets at 1312.
            js = jsObj + ".close();" + jsObj + ".doCancel();return false;";

            RenderDefaultButton(writer, picker, picker.getClientId() + "_CancelButton", js,
                    strings.GetString("Cancel"), strings.GetString("Cancel"));
        }
        else
        {
            RenderButtonFacet("_CancelButton", context, picker, faceted, writer);
        }

        writer.Write("</div>\n");
    }

    /**
    * Renders the end of dialog  for a popup style picker - renders the
    * end tags and any other HTML that is necessary.
    *
    * @param    context the page context for this request
    * @param    picker the TreePicker to render
    * @param    writer the XPResponseWriter to write to
    */
    protected void RenderDialogEnd(IXPPageContext context,
                                   TreePicker picker,
                                   IXPResponseWriter writer)
    {
        // This bails out on the same isRendered test as RenderRefreshStart, so no closing tags are
        // written for markup that was never opened.
        if (!picker.isRendered())
        {
            return;
        }

        // These four closes match, in order, the Dialog2-Content div (1072), the Dialog2-Inner div
        // (971), the container div with id cid (796) and the _Overlay panel (786).
        writer.Write("</div>\n");   // the dialog content
        writer.Write("</div>\n");   // the dialog inner div
        writer.Write("</div>\n");   // the dialog border div
        writer.Write("</div>\n");   // the overlay panel
    }

    /**
    * Renders the style attribute on the drop shadow
    *
    * @param    picker - the TreePicker to render
    * @param    writer - the XPResponseWriter to write to
    */
    protected void RenderShadowCss(TreePicker picker, IXPResponseWriter writer)
    {
        String css = "";

        // add in the dimension css
        css = css + RenderUtility.RenderContainerCSS(picker, RenderUtility.CSS_WIDTH | RenderUtility.CSS_HEIGHT);

        XPBrowserInfo browser = picker.getPageContext().GetBrowserInfo();
        css = css + (browser.IsMSIE ? "position:absolute;" : "position:fixed;");

        RenderUtility.RenderAttribute(writer, "style", css);
    }
}

package com.bea.opencontrols.tree;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renders a tree picker as side-by-side category columns, one per expanded level, and handles its
 * AJAX requests.
 */
public class CategoryPickerRenderer extends TreePickerRenderer
{
  private static IOKLogger logger =
    OpenControls.GetLibraryLogger(CategoryPickerRenderer.class);


  private static final int DEFAULT_FIXED_PICKER_WIDTH = 582;

  

  /**
   * Handles one AJAX post. Each "do..." parameter triggers its own handler, in this order: submit,
   * cancel, load, expand, node select, filter, clear filter, page. A later handler sees the model
   * state and the selectStr/expandcategoryStr values left by earlier ones.
   */
  public void broadcastAjaxEvent(IXPPageContext context,
    IXPControl control, XPAjaxResponse ajax,
    IXPDictionary parameters, IXPDictionary headers)
  {
    // The control must be a CategoryPicker with an ITreePickerModel.
    CategoryPicker picker = (CategoryPicker)control;
    ITreePickerModel model =
      (ITreePickerModel)picker.getModel();    
    String jsObj = "oc.Page['" + picker.getClientId() + "']";

    // map node types to their templates for lookup in the model that provides
    // only node types.
    IXPList nodeTemplates = RenderUtility.GetChildControlsByType(picker,
      Node.class);
    // Templates are keyed by node type. A node type with no template looks up null below, and null
    // counts as enabled and selectable.
    XPHashtable templateMap = new XPHashtable();
    for (int i=0; i<nodeTemplates.GetSize(); i++)
    {
      Node nodeTemplate = (Node)nodeTemplates.GetElement(i);
      templateMap.PutElement(nodeTemplate.getNodeType(), nodeTemplate);
    }

    // Handle submit and cancel requests first.
    String submitStr = (String)parameters.GetElement("dosubmit");
    // Submit and cancel are checked independently, so a request carrying both runs both, submit
    // first.
    if (submitStr != null)
    {
      IXPList selection = model.getSelectedNodeData();
      
      if (picker.hasEventMethod("Select"))
      {
        Object[] args = new Object[] { picker, selection };
        picker.invokeEventMethod("Select", args);
      }
      
      // Render selection
      if (picker.isDisplaySelection())
      {
        String display = model.getSelectionDisplay();
        if (display == null)
        {
          XPStringResponseWriter writer = new XPStringResponseWriter();
          RenderDefaultSelectionDisplay(picker, writer);
          display = writer.CloseAndGetString();
        }
        ajax.AddRefresh(picker.getClientId() + "_Selection", display);
      }      

      if (RenderUtility.CanBroadcast(picker))
      {
        ajax.AddBroadcast(picker, "onsubmit", XPPrimitive.GetWrapper(
          selection.GetSize()));
      }
      
      // The selection is read, handed to the Select handler and broadcast before model.Submit() is
      // called.
      model.Submit();
      RefreshOnClose(context, picker);
    }
    String cancelStr = (String)parameters.GetElement("docancel");
    if (cancelStr != null)
    {      
      model.Cancel();
      
      if (RenderUtility.CanBroadcast(picker))
      {
        ajax.AddBroadcast(picker, "oncancel");
      }
      RefreshOnClose(context, picker);
    }
    
    String expandcategoryStr = (String)parameters.GetElement("doexpandcategory");
    String selectStr = (String)parameters.GetElement("donodeselect");
    String loadcategoryStr = (String)parameters.GetElement("doloadcategory");
    
    if ((loadcategoryStr != null) && (loadcategoryStr != null))
    {
      INodeModel node = (INodeModel)model.FindNodeByID(loadcategoryStr);

      if (node != null)
      {
        // Attempt to load the child nodes of the node specified
        String depthStr = (String)parameters.GetElement("depth");
        if ((depthStr != null) && !"".equals(depthStr))
        {
          int depth = XPConvert.ToInteger(depthStr);
          // A missing, empty or negative depth skips the whole load, including LoadChildNodes and
          // the onloadnode broadcast. The feedback below is still hidden.
          if (depth >= 0)
          {
            boolean hasChildNodes = model.LoadChildNodes(node);
            // The node is marked loaded even when no children came back, so from now on it renders
            // as a leaf instead of offering to load again.
            node.setLoaded(true);    
            picker.updateData();
            
            // If there are no child nodes then we should select this node
            Node template = (Node)templateMap.GetElement(node.getNodeType());
            // A node type without a template is treated as selectable.
            boolean selectable = (template == null || template.isSelectable());
            if (hasChildNodes)
            {
              // We need to expand the category we loaded
              expandcategoryStr = loadcategoryStr;
              if (picker.isBranchNodesSelectable() && selectable)
              {
                // Any non-null selectStr makes the node-selection block further down invoke
                // NodeSelect and refresh the info panel in this request.
                selectStr = "true";
                String js = jsObj + ".selectCategory(" + depth + ", '" +
                  RenderUtility.EscapeJS(node.getNodeID()) + "');";
                ajax.AddJavaScriptEval(js, 100);
              }
            }
            else
            {
              if (selectable)
              {
                // Same as above: a selectable childless node becomes the selection and is reported
                // through the node-selection block.
                selectStr = "true";
                String js = jsObj + ".selectCategory(" + depth + ", '" +
                  RenderUtility.EscapeJS(node.getNodeID()) + "');";
                ajax.AddJavaScriptEval(js, 100);
              }
            }
            
            // Fire broadcasts
            if (RenderUtility.CanBroadcast(picker))
            {
              ajax.AddBroadcast(picker, "onloadnode", node.getNodeID());
            }
          }
        }
      }
      else
      {
        logger.Error("Unable to process AJAX request because no Node with id '" +
          loadcategoryStr + "' was found.");
      }
      
      // Clean up feedback
      IXPControl facetCtrl = picker.getFacetControl("LazyLoadFeedback");
      if((facetCtrl == null) || !(facetCtrl instanceof Feedback))
        facetCtrl = picker.getFacetControl("Feedback");

      if((facetCtrl != null) && (facetCtrl instanceof Feedback))
      {
        ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
      }  
    }    
    if (expandcategoryStr != null && !"".equals(expandcategoryStr))
    {
      INodeModel node = (INodeModel)model.FindNodeByID(expandcategoryStr);
      if (node != null)
      {
        // Fire toggle handlers
        if (picker.hasEventMethod("Toggle"))
        {
          // The Toggle handler gets true as its expanded flag. It and the ontoggle broadcast run
          // even when depth is missing, but no column is rendered then.
          Object[] args = new Object[] { picker, node, XPPrimitive.GetWrapper(true) };
          picker.invokeEventMethod("Toggle", args);
        }
        
        String depthStr = (String)parameters.GetElement("depth");
        if ((depthStr != null) && !"".equals(depthStr))
        {          
          int depth = XPConvert.ToInteger(depthStr);
          if (depth >= 0)
          {
            if (picker.isBranchNodesSelectable())
            {
              // automaticaly register this as a selection request
              selectStr = "true";
            }
            
            // Create a response writer to render the category
            XPStringResponseWriter stringWriter = new XPStringResponseWriter();
            // A node clicked in column depth shows its children in column depth+1, so that is the
            // cell that gets replaced.
            RenderCategory(context, templateMap, node, picker, depth+1,
              stringWriter);
           
            // refresh the table cell, not a div like for a tree picker
            String html = stringWriter.CloseAndGetString();
            ajax.AddRefresh(picker.getClientId() + "_Category" + (depth+1), html);
            String js = jsObj + ".newCategory('" + RenderUtility.EscapeJS(
              picker.getClientId() + "_Category" +
              (depth+1)) + "');";
            ajax.AddJavaScriptEval(js);

            // fix scrolling on the tree so that we don't end up scrolled too
            // far to the right or left and leaving lots of white space around.
            js = jsObj + ".adjustScrolling();";
            ajax.AddJavaScriptEval(js, 200);     
          }
        }
        
        // Fire toggle broadcast
        if (RenderUtility.CanBroadcast(picker))
        {
          ajax.AddBroadcast(picker, "ontoggle", node.getNodeID());
        }
      }
      else
      {
        logger.Error("Unable to process AJAX request because no Node with id '" +
          expandcategoryStr + "' was found.");
      }
    }

    // Selection broadcast, requested by the client or by the handling above.
    if (selectStr != null &&
      (picker.hasEventMethod("NodeSelect") || picker.isDisplaySelectionInfo()))
    {
      // This block runs only when a NodeSelect handler exists or the info panel is shown. The
      // broadcast carries the id of the first selected node, or null when the selection is empty.
      IXPList selected = model.getSelectedNodeData();
      
      Object[] args = new Object[] { picker, selected };
      picker.invokeEventMethod("NodeSelect", args);

      if (RenderUtility.CanBroadcast(picker))
      {
        INodeModel selectedObject = null;
        if (selected.GetSize() > 0)
          selectedObject = (INodeModel)selected.GetElement(0);

        ajax.AddBroadcast(picker, "onnodeselect",
          (selectedObject != null) ? selectedObject.getNodeID() : null);
      }

      if (picker.isDisplaySelectionInfo())
      {
        String info = model.getSelectionInfo();
        // The text is escaped before insertion, and an empty result becomes &nbsp; so the panel is
        // never refreshed to empty markup.
        info = RenderUtility.EscapeHTML(info != null ? info : "");
        if ("".equals(info))
          info = "&nbsp;";

        ajax.AddRefresh(picker.getClientId() + "_InfoPanel", info);
      }
    }
    
    String dofilter = (String)parameters.GetElement("dofilter");
    // The query text is read from the parameter named by the control's unique id.
    if (dofilter != null && !"".equals(dofilter))
    {
      // The user has hit enter in the filter box
      String queryString = (String)parameters.GetElement(control.getUniqueId());
      
      // Apply the filter to the picker model
      boolean refreshTree = model.ApplyFilter(queryString, picker);
      // The tree is only re-rendered when the model reports that the filter changed something.
      // Feedback is hidden either way.
      if (refreshTree)
      {
        TreePickerRenderer renderer =
          (TreePickerRenderer)picker.getControlRenderer();
        // A null renderer returns from the whole method, so the clear-filter and paging handlers
        // below are also skipped for this request.
        if (renderer == null) return;

        // Execute the query on the model
        model.ExecuteSelect();
        picker.updateData();
        
        // Refresh the tree
        XPStringResponseWriter writer = new XPStringResponseWriter();
        String target = picker.getClientId() + "_Tree";
        renderer.RenderTree(context, picker, writer);
        ajax.AddRefresh(target, writer.CloseAndGetString());
        
        // Refresh selection info if necessary (can be caused by the query)
        if (picker.isDisplaySelectionInfo())
        {
          target = picker.getClientId() + "_InfoPanel";
          String info = model.getSelectionInfo();
          info = RenderUtility.EscapeHTML(info != null ? info : "");
          if ("".equals(info))
            info = "&nbsp;";

          ajax.AddRefresh(target, info);
        }
        
        if (RenderUtility.CanBroadcast(picker))
        {
          ajax.AddBroadcast(picker, "onfilter", queryString);
        }

        // Query is complete, accept new queries
        model.QueryComplete();                
        
        // Resync the client's expansion and selection state
        String updateJS = jsObj + ".updateExpansion();" +
        jsObj + ".updateSelection();";
        ajax.AddJavaScriptEval(updateJS, 100);        
      }      
      
      // Clean up feedback
      IXPControl facetCtrl = picker.getFacetControl("FilterFeedback");
      if((facetCtrl == null) || !(facetCtrl instanceof Feedback))
        facetCtrl = picker.getFacetControl("Feedback");
      if((facetCtrl != null) && (facetCtrl instanceof Feedback))
      {
        ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
      }    
    }
    
    String doclearfilter = (String)parameters.GetElement("doclearfilter");
    if (doclearfilter != null && !"".equals(doclearfilter))
    {
      // The user has hit x to clear the filter box
      
      // Clear the filter on the picker model
      boolean refreshTable = model.ClearFilter(picker);
      if (refreshTable)
      {
        TreePickerRenderer renderer =
          (TreePickerRenderer)picker.getControlRenderer();
        // Returning here also skips the paging handler below.
        if (renderer == null) return;

        // Execute the query on the model
        model.ExecuteSelect();
        picker.updateData();
        
        // Refresh the tree
        XPStringResponseWriter writer = new XPStringResponseWriter();
        String target = picker.getClientId() + "_Tree";
        renderer.RenderTree(context, picker, writer);
        ajax.AddRefresh(target, writer.CloseAndGetString());
        
        // Refresh selection info if necessary (can be caused by the query)
        if (picker.isDisplaySelectionInfo())
        {
          target = picker.getClientId() + "_InfoPanel";
          String info = model.getSelectionInfo();
          info = RenderUtility.EscapeHTML(info != null ? info : "");
          if ("".equals(info))
            info = "&nbsp;";

          ajax.AddRefresh(target, info);
        }
        
        if (RenderUtility.CanBroadcast(picker))
        {
          ajax.AddBroadcast(picker, "onfilter", "");
        }

        // Query is complete, accept new queries
        model.QueryComplete();                
        
        // Resync the client's expansion and selection state
        String updateJS = jsObj + ".updateExpansion();" +
        jsObj + ".updateSelection();";
        ajax.AddJavaScriptEval(updateJS, 100);        
      }      
      
      // Clean up feedback
      IXPControl facetCtrl = picker.getFacetControl("FilterFeedback");
      if((facetCtrl == null) || !(facetCtrl instanceof Feedback))
        facetCtrl = picker.getFacetControl("Feedback");
      if((facetCtrl != null) && (facetCtrl instanceof Feedback))
      {
        ajax.AddJavaScriptEval(jsObj + ".hideFeedback();");
      }    
    }
    
    if (model instanceof IPaginatedTreeModel)
    {
      String pagenodeStr = (String)parameters.GetElement("dopagenode");
      if ((pagenodeStr != null) && (pagenodeStr != null))
      {
        INodeModel pageNode = (INodeModel)model.FindNodeByID(pagenodeStr);
        
        String pageDirStr = (String)parameters.GetElement("page");
        // Any page value other than "previous", including none, pages forward.
        boolean next = (pageDirStr == null ||
          !"previous".equals(pageDirStr));
        
        boolean success = false;
        if (next && ((IPaginatedTreeModel)model).CanPageNext(pageNode))
        {
          success = ((IPaginatedTreeModel)model).PageNext(pageNode);
        }
        else if (!next && ((IPaginatedTreeModel)model).CanPagePrevious(pageNode))
        {
          success = ((IPaginatedTreeModel)model).PagePrevious(pageNode);
        }

        if (success)
        {
          String depthStr = (String)parameters.GetElement("depth");
          if ((depthStr != null) && !"".equals(depthStr))
          {
            int depth = XPConvert.ToInteger(depthStr);
            if (depth >= 0)
            {
              // With branch selection on, paging also counts as a selection request for the block
              // above it in the order.
              if (picker.isBranchNodesSelectable())
              {
                // automaticaly register this as a selection request
                selectStr = "true";
              }
              
              // Create a response writer to render the category
              XPStringResponseWriter stringWriter = new XPStringResponseWriter();
              // Paging changes which children of pageNode are shown, and those children fill
              // column depth itself. So the same cell is replaced, not depth+1.
              RenderCategory(context, templateMap, pageNode, picker, depth,
                stringWriter);
             
              // refresh the first block based on the specified depth
              String html = stringWriter.CloseAndGetString();
              ajax.AddRefresh(picker.getClientId() + "_Category" + depth, html);
            }
          }
        }
      }
    }
  }


  /**
   * Writes the includes, the optional popup button and overlays, and opens the picker container.
   * RenderRefreshEnd closes what this leaves open.
   */
  public void RenderRefreshStart(IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    CategoryPicker picker = (CategoryPicker)control;
    
    // Nothing to render if the picker isn't rendered.
    if (!picker.isRendered()) return;
    
    String cid = picker.getClientId();
    XPBrowserInfo browser = context.GetBrowserInfo();

    // Reset the picker's node data
    picker.setNodeData(null);
    
    // Execute the selection on the the model so we know what data is available
    ITreePickerModel model =
      (ITreePickerModel)picker.getModel(); 
    // Node data is cleared before the model reselects, so nothing stale is kept. The picker's data
    // member is rebuilt only on a true refresh.
    model.ExecuteSelect();

    // If it's a true refresh we need to update the picker's data member.
    if (control.isRefreshed())
    {
      picker.updateData();
    }    
    
    // Add style sheets
    XPIncludeManager includeMgr = context.GetIncludeManager();
    String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
    path = context.EncodePortalStyleURL(path);
    XPCssInclude cssInclude = new XPCssInclude(path,
      "1.2.334619", TreePickerRenderer.class,
      context.GetLocale());
    includeMgr.AddInclude(cssInclude);
    
    // Add the scripts that are used by ajax-enabled controls
    includeMgr.AddInclude(new XPAjaxInclude());
    
    // add JavaScript
    path = "/plumtree/common/private/opencontrols/js/oc-common.js";
    XPScriptInclude js = new XPScriptInclude(path,
      "1.2.334619", TreePickerRenderer.class);
    includeMgr.AddInclude(js);

    path = "/plumtree/common/private/opencontrols/js/oc-layout.js";
    js = new XPScriptInclude(path,
      "1.2.334619", TreePickerRenderer.class);
    includeMgr.AddInclude(js);
        
    path = "/plumtree/common/private/opencontrols/js/oc-tree.js";
    js = new XPScriptInclude(path,
      "1.2.334619", TreePickerRenderer.class);
    includeMgr.AddInclude(js);
    
    includeMgr.RenderIncludes(picker, context, writer);
 
    // Render a selection label and click link.
    if (picker.isDisplaySelection())
    {
      // For a popup, the selection display and the clickable share one row, and the table is
      // closed after the link. For a non-popup the cell and table stay open until
      // RenderRefreshEnd.
      writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
      
      // Single row for popup pickers
      writer.Write("<tr>\n<td valign=\"middle\"");
      RenderUtility.RenderAttribute(writer, "id",
        picker.getClientId() + "_Selection");
      writer.Write(">");
      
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
        writer.Write("</td>\n<td valign=\"middle\">");
      }
    }
    
    // If necessary, render popup button information.
    if (picker.isPopup())
    {
      if (picker.isEnabled())
      {
        // Render the wrapper for the icon button/link
        writer.Write("<a id=\"" + cid + "_Clickable\" href=\"#\"");
        RenderUtility.RenderAttribute(writer, "accesskey",
          picker.getAccessKey());

        // Render button on click (standard handler must be run first)
        String onclick = picker.getOnClick();
        if (onclick == null) onclick = "";
        // The page's own onclick runs first. The trailing "return false" keeps href="#" from
        // navigating.
        onclick += "oc.Page['" + cid + "'].openPicker();return false;";
        RenderUtility.RenderBroadcastAttribute(writer, picker,
          "onclick", onclick);

        RenderUtility.RenderAttribute(writer, "title",
          picker.getToolTip());

        // Suppress the context menu
        writer.Write(" oncontextmenu=\"return false;\">");
      }

      // render the select button or link
      RenderClickable(context, picker, writer);

      writer.Write("</a>");
      if (picker.isDisplaySelection())
      {
        writer.Write("</td>\n</tr></table>\n");
      }
      
      if( picker.isDropShadow() )
      {
        // Render the dialog drop shadow placeholder
        writer.Write("<div class=\"Common-Shadow\" id=\"" + cid + "_Shadow\" ");
        RenderShadowCss(picker, writer);
        writer.Write(">&nbsp;</div>\n");
      }
      
      if (picker.isEnabled())
      {
        if (picker.isModal())
        {
          // Render the modal panel
          String overlayCss = browser.IsMSIE ? "position:absolute;" :
            "position:fixed;";
          writer.Write("<div class=\"Dialog-ModalPanel\" id=\"" + cid +
            "_Modal\"");
          // The modal panel swallows selection, mouse and key events, so the page behind it cannot
          // be used while the picker is open.
          writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
          writer.Write(" onmousedown=\"return false;\" onmouseup=\"return false;\"");
          writer.Write(" onclick=\"return false;\" onkeydown=\"return false;\"");
          writer.Write(" onkeyup=\"return false;\"");
          RenderUtility.RenderAttribute(writer, "style", overlayCss);
          writer.Write(">&nbsp;</div>\n");
        }
        else if (picker.isTemporary())
        {
          String overlayCss = "display:none;";
          overlayCss += (browser.IsMSIE) ? "position:absolute;" :
            "position:fixed;";
          writer.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_Modal\"");
          writer.Write(" style=\"" + overlayCss + "\"");
          writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
          // A mouse press on the temporary overlay closes the picker.
          writer.Write(" onmousedown=\"oc.Page['" + cid +
            "'].close();return false;\"");
          writer.Write(">&nbsp;</div>\n");
        }
        else if (browser.IsMSIE)
        {
          // Render the IE-only overlay panel
          writer.Write("<div class=\"Common-Overlay\" id=\"" + cid +
            "_IEOverlay\"");
          String overlayCss = "display:none;position:" +
            (browser.IsMSIE ? "absolute;" : "fixed;");
          writer.Write(" style=\"" + overlayCss + "\"");
          writer.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
          writer.Write(" onmousedown=\"return false;\"");
          writer.Write(">&nbsp;</div>\n");
        }
      }

      // Render the opening or seed node for the picker.
      writer.Write("<div");
      RenderUtility.RenderAttribute(writer, "class", "Dialog2-Panel");
      RenderUtility.RenderAttribute(writer, "id", cid + "_Overlay");

      String css = (browser.IsMSIE ? "position:absolute;" : "position:fixed;")
        + "display:none";
      RenderUtility.RenderAttribute(writer, "style", css);
      writer.Write(">\n");
    }

    // Default CSS class for Tree Pickers
    String cssClass;
    
    // Render the opening or seed node for the picker.
    writer.Write("<div id=\"" + cid + "\"");

    // !popup: See accessKey on the input element
    // popup: See accessKey on the hyperlink/button
    if (!picker.isPopup() && !picker.isDisplayFilter())
    {
      // If a filter is rendered, its handle the accesskey
      RenderUtility.RenderAttribute(writer, "accesskey", picker.getAccessKey());
    }

    cssClass = picker.getCssClass();
    // An empty css class falls back to the dialog border for popups and the fixed picker container
    // otherwise.
    if ((cssClass == null) || ("".equals(cssClass)))
    {
      // If there is no css class check if we need to be styled like a dialog or
      // fixed height picker
      cssClass = picker.isPopup() ? "Dialog2-Border" : "Picker-Container";
    }
    RenderUtility.RenderAttribute(writer, "class", cssClass);

    // If we are rendering a dialog render the style and the dialog decorations.
    if (picker.isPopup())
    {
      // Render the CSS for the Dialog Container
      RenderDialogCss(picker, writer);            
      if (picker.isResize())
      {
        // Render the "Resize-able" Dialog event handlers        
        String jsObj = "oc.Page['" + cid + "']";
        RenderUtility.RenderAttribute(writer, "onmousedown", "oc.event.cancelBubble(event);" + jsObj + ".pickerStartResize(event);");
        RenderUtility.RenderAttribute(writer, "onmouseover", jsObj + ".showResize(event);");
        RenderUtility.RenderAttribute(writer, "onmousemove", jsObj + ".showResize(event);");
        RenderUtility.RenderAttribute(writer, "onmouseout", jsObj + ".dialog.style.cursor='';");
        RenderUtility.RenderAttribute(writer,"onselectstart","oc.event.cancelBubble(event);return false;");  
      }
    }
    else
    {
      // If not a dialog just render the style the user set
      RenderUtility.RenderAttribute(writer, "style", picker.getCssStyle());
    }
    writer.Write(">\n");
    
    if (picker.isPopup())
    {
      RenderDialogStart(context, picker, writer);
    }
    else
    {
      // Render the description facet
      IXPControl descriptionFacet = picker.getFacetControl("DescriptionPanel");
      if (descriptionFacet != null)
      {
        RenderUtility.RenderControl(descriptionFacet, writer);
      }
    }
    
    if (picker.isDisplayFilter())
    {
      RenderFilter(context, picker, null, writer);
    }
    else
    {
      // When no filter is displayed, this field posts "true" under the control's unique id, which
      // is the parameter the filter handler reads as its query text.
      writer.Write("<input type=\"hidden\"");
      RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId());
      RenderUtility.RenderAttribute(writer, "value", "true");
      writer.Write("/>");

    }
    
    // Render the search facet
    IXPControl searchPanelFacet = picker.getFacetControl("SearchPanel");
    if (searchPanelFacet != null)
    {
      RenderUtility.RenderControl(searchPanelFacet, writer);
    }
    
  }




  public void RenderContents(IXPPageContext context, IXPControl control,
    IXPResponseWriter writer) throws XPIOException
  {
    TreePicker picker = (TreePicker)control;

    XPBrowserInfo browser = context.GetBrowserInfo();

    // Render the Tree Root Div
    writer.Write("<div");
    RenderUtility.RenderAttribute(writer, "class", "Tree-Container");

    int w = CalculateTreeWidth(picker);

    String css = "width:" + w + "px;margin:6px 0px 6px 0px;";

    // Safari scrolls both ways. Other browsers scroll horizontally and hide vertical overflow.
    if (browser.IsSafari)
      css += "overflow:scroll;";
    else
      css += "overflow-x:scroll;overflow-y:hidden;";
    RenderUtility.RenderAttribute(writer, "style", css);
    RenderUtility.RenderAttribute(writer, "id", picker.getClientId() + "_Tree");
    writer.Write(">");

    RenderTree(context, picker, writer);

    writer.Write("</div>\n");

    // Selection is propagated via hidden form elements
    writer.Write("<input type=\"hidden\"");
    RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
      "_TreeSelection");
    RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId() +
      "_TreeSelection");
    writer.Write("/>");

    // Expansion is propagated via hidden form elements
      writer.Write("<input type=\"hidden\"");
      RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
        "_TreeExpansion");
      RenderUtility.RenderAttribute(writer, "name", picker.getUniqueId() +
        "_TreeExpansion");
      writer.Write("/>");
    
    // Render the content panel
    RenderContentPanel(picker,context,writer);

    // renders the info panel across the bottom of the picker if necessary
    RenderSelectionInfo(picker, context, writer);
  }
  
  
  
  
  
  public void RenderTree(IXPPageContext context, Tree tree,
    IXPResponseWriter writer)
  {
    // The tree must be a CategoryPicker.
    CategoryPicker picker = (CategoryPicker)tree;

    RenderCategories(context, picker, writer);
  }
  
  /**
   * The tree width is the picker width, or the default, less 20 px, plus 2 px on non-IE browsers.
   */
  protected int CalculateTreeWidth(TreePicker picker)
  {
    XPBrowserInfo browser = picker.getPageContext().GetBrowserInfo();
    
    // Calculate the tree indentation and tree width
    int w = -1;
    Unit width = picker.getWidth();
    if (width != null && !Unit.Empty.equals(width))
    {
      w = XPConvert.ToInteger(width.getValue());
    }
    else
    {
      w = DEFAULT_FIXED_PICKER_WIDTH;
    }
    // With no width set this gives 582 - 20 = 562 px on IE and 564 px elsewhere. A width of 400
    // gives 380 or 382.
    w -= 20;
    if (!browser.IsMSIE)
    {
      // Non-IE browsers need two extra pixels
      w += 2;
    }
    
    return w;
  }
  
  /**
   * Writes a single table row with one cell per expanded level, starting from the root.
   */
  protected void RenderCategories(IXPPageContext context, CategoryPicker picker,
    IXPResponseWriter writer)
  {
    writer.Write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
    writer.Write("<tr");
    RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
        "_Categories");
    writer.Write(">\n");
    
    // get the root node of the tree
    ITreePickerModel model = (ITreePickerModel)picker.getModel();
    INodeModel catNode =
        (INodeModel)model.getRootNodeData();

    // map node types to their templates for lookup in the model that provides
    // only node types.
    IXPList nodeTemplates = RenderUtility.GetChildControlsByType(picker,
      Node.class);
    XPHashtable templateMap = new XPHashtable();
    for (int i=0; i<nodeTemplates.GetSize(); i++)
    {
      Node nodeTemplate = (Node)nodeTemplates.GetElement(i);
      templateMap.PutElement(nodeTemplate.getNodeType(), nodeTemplate);
    }    
    
    // render the root and its expanded children nodes
    int depth = 0;
    // There is one table cell per level. Cell 0 holds the root's children, cell 1 holds the
    // children of the expanded node in cell 0, and so on. For root → A (expanded) → B (expanded,
    // no children) the cells are _Category0, _Category1 and an empty _Category2, because
    // RenderCategory writes nothing and returns null for a node without children.
    while (catNode != null)
    {
      writer.Write("<td");
      RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
        "_Category" + depth);
      writer.Write(">");
      catNode = RenderCategory(context, templateMap, catNode, picker, depth,
        writer);
      writer.Write("</td>");      
      depth++;
    }
    writer.Write("</tr>\n");
    writer.Write("</table>");
  }



  /**
  * Renders the children of the given node as one category.
  *
  * @param node the parent node who's children will be rendered
  * @param picker the picker rendering the categories
  * @return the expanded child node, or null if there is none
  */
  protected INodeModel RenderCategory(IXPPageContext context,
    XPHashtable templateMap, INodeModel node, CategoryPicker picker, int depth,
    IXPResponseWriter writer)
  {
    String jsObj = "oc.Page['" + picker.getClientId() + "']";

    IXPList kids = node.getChildNodes();

    if (kids == null || kids.GetSize() == 0) return null;
    
    Node parentTemplate = (Node)templateMap.GetElement(node.getNodeType());

    writer.Write("<div");
    RenderUtility.RenderAttribute(writer, "class",
      "Picker-CategoryContainer");

    XPBrowserInfo browser = context.GetBrowserInfo();
    String css = "";

    if (browser.IsSafari)
    {
      css += "overflow:scroll;";
    }
    else if (browser.IsMSIE && browser.GetBrowserVersion() < 7.0f)
    {
      // IE before 7 gets a fixed width and hidden horizontal overflow
      css += "width:140px;overflow-x:hidden;";
    }
    RenderUtility.RenderAttribute(writer, "style", css);
    if (parentTemplate != null)
      RenderUtility.RenderAttribute(writer, "accesskey", 
        parentTemplate.getAccessKey());
    writer.Write(">\n");
    
    // If the model handles pagination then check if we need to show the 
    // previous page link
    ITreePickerModel model = (ITreePickerModel)picker.getModel();
    
    String stringPath =
      "/plumtree/common/private/opencontrols/strings/Tree.xml";
    XPStringBundle strings = XPStringBundle.GetBundle(stringPath,
      CategoryPickerRenderer.class, context.GetLocale());

    if (model instanceof IPaginatedTreeModel)
    {      
      if (((IPaginatedTreeModel)model).CanPagePrevious(node))
      {
        writer.Write("<div");
        RenderUtility.RenderAttribute(writer, "class",
          "Picker-CategoryPageLink");
        RenderUtility.RenderAttribute(writer, "style", "cursor:pointer;");
        RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
          "_PagePrevious_" + node.getNodeID());
        writer.Write(">");
       
        writer.Write("<a href=\"#\"");
        
        String pagePrevJS = jsObj + ".doPageNode(" + depth + ",'" +
          RenderUtility.EscapeJS(node.getNodeID()) + "'," +
          "true);return false;";
        RenderUtility.RenderAttribute(writer, "onclick", pagePrevJS);
        RenderUtility.RenderAttribute(writer, "title",
          strings.GetString("Previous"));
        
        writer.Write(">");
        writer.Write(RenderUtility.EscapeHTML(strings.GetString("Previous")));
        writer.Write("</a></div>\n");
      }
    }
    
    INodeModel nextNode = null;
    for (int i=0; i<kids.GetSize(); i++)
    {
      INodeModel n = (INodeModel)kids.GetElement(i);
      Node template = (Node)templateMap.GetElement(n.getNodeType());

      // A node is disabled if the picker, its template, or an ITreePickerNodeModel says so.
      boolean enabled =
        picker.isEnabled() && (template == null || template.isEnabled());
      // Check template & node's enabled state of tree picker nodes
      if((n instanceof ITreePickerNodeModel) && !((ITreePickerNodeModel)n).isEnabled())
        enabled = false;

      boolean selectable = (template == null || template.isSelectable());

      String onclickJS = "";
      String className = "Picker-Category";
      String cursorCSS = "";
      
      // A node counts as a leaf only once it is loaded and has no children. An unloaded node is
      // always treated as a branch so that its click can load children lazily. A leaf that is not
      // selectable gets no click script at all.
      if (n.getChildNodeCount() <= 0 && n.isLoaded())
      {
        // A leaf expands its category and selects this node
        if (selectable)
        {
          if (n.isSelected()) className = "Picker-CategorySelected";
          onclickJS = jsObj + ".expandCategory(" + depth + ", '" +
            RenderUtility.EscapeJS(n.getNodeID()) + "');" +
            jsObj + ".selectCategory(" + depth + ", '" +
            RenderUtility.EscapeJS(n.getNodeID()) + "');";
          if (picker.hasEventMethod("NodeSelect") ||
            picker.isDisplaySelectionInfo())
          {
            onclickJS += jsObj + ".doNodeSelect('" +
            RenderUtility.EscapeJS(n.getNodeID()) + "');";
          }
        }
      }
      else
      {
        
        // A branch gets the selected style only when branch selection is on and its template
        // allows selection. Otherwise an expanded branch gets the expanded style.
        if (n.isSelected() && picker.isBranchNodesSelectable() && selectable)
        {
          className = "Picker-CategorySelected";
        }
        else if (n.isExpanded())
        {          
          className = "Picker-CategoryExpanded";
        }
        
        if (n.isExpanded())
          nextNode = n;

        // Only enabled branches get the pointer cursor. Leaves never get one.
        if (enabled)
          cursorCSS = "cursor:pointer;";

        onclickJS = jsObj + ".expandCategory(" + depth + ", '" +
          RenderUtility.EscapeJS(n.getNodeID()) + "');";

        // Branches that aren't loaded yet load their children on click
        if (!n.isLoaded())
        {
          // An unloaded branch asks the server for its children. A loaded branch asks the server
          // to expand it and, when allowed, selects it first.
          onclickJS += jsObj + ".doLoadCategory(" + depth + ", '" +
            RenderUtility.EscapeJS(n.getNodeID()) + "');";
        }
        else
        {
          if (picker.isBranchNodesSelectable() && selectable)
          {
            onclickJS += jsObj + ".selectCategory(" + depth + ", '" +
              RenderUtility.EscapeJS(n.getNodeID()) + "');";
          }
          onclickJS += jsObj + ".doExpandCategory(" + depth + ", '" +
            RenderUtility.EscapeJS(n.getNodeID()) + "');";
        }
      }

      writer.Write("<div");
      RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
        "_Node_" + n.getNodeID());
      RenderUtility.RenderAttribute(writer, "class", className);
      RenderUtility.RenderAttribute(writer, "style", cursorCSS);

      String onclick =
        (template != null) ? template.getOnClick() : "";
      String ondblclick =
        (template != null) ? template.getOnDblClick() : "";
        
      if (onclick == null) onclick = "";
      if (ondblclick == null) ondblclick = "";
      
      onclick += onclickJS;
      XPHashtable evtObj = new XPHashtable();
      evtObj.PutElement("id", n.getNodeID());
      evtObj.PutElement("type", n.getNodeType());
      // Event attributes are written only for enabled nodes, so a disabled node is shown but
      // ignores clicks.
      if(enabled)
      {
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onclick", onclick, evtObj);
        RenderUtility.RenderBroadcastAttribute(writer, picker, "ondblclick", picker.getOnDblClick() );
        RenderUtility.RenderBroadcastAttribute(writer, picker, "oncontextmenu", picker.getOnContextMenu(), evtObj);
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onmouseup", picker.getOnMouseUp(), evtObj);
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onmousedown", picker.getOnMouseDown(), evtObj);
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onmouseover", picker.getOnMouseOver(), evtObj);
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onmouseout", picker.getOnMouseOut(), evtObj);
        RenderUtility.RenderAttribute(writer, "onmousemove", picker.getOnMouseMove() );
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onkeypress", picker.getOnKeyPress(), evtObj );
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onkeyup", picker.getOnKeyUp(), evtObj );
        RenderUtility.RenderBroadcastAttribute(writer, picker, "onkeydown", picker.getOnKeyDown(), evtObj );
      }
      writer.Write(">");

      // Render the hidden selection flag
      if ((n.getChildNodeCount() == 0 && n.isLoaded()) ||
        picker.isBranchNodesSelectable())
      {
        // The selection flag exists for loaded leaves and, when branch nodes are selectable, for
        // every node. "on" marks a selected node.
        writer.Write("<input type=\"hidden\"");
        RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
          "_NodeSelect_" + n.getNodeID());
        RenderUtility.RenderAttribute(writer, "value", (n.isSelected()) ?
          "on" : "");
        RenderUtility.RenderAttribute(writer, "style", "display:none;");
        if (!picker.isEnabled() || (template != null && !template.isEnabled()))
          RenderUtility.RenderAttribute(writer, "disabled", "true");
        writer.Write("/>");
      }

      if ((n.getChildNodeCount() > 0) || !n.isLoaded())
      {
        // Render the expanded flag
        writer.Write("<input type=\"hidden\"");
        // The expanded flag exists for branches and for nodes not yet loaded, holding "true" or
        // "false".
        RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
          "_NodeExpanded_" + n.getNodeID());
        RenderUtility.RenderAttribute(writer, "value", (n.isExpanded()) ? 
          "true" : "false");
        RenderUtility.RenderAttribute(writer, "style", "display:none;");
        if (!picker.isEnabled() || (template != null && !template.isEnabled()))
          RenderUtility.RenderAttribute(writer, "disabled", "true");
        writer.Write("/>");
      }

      String iconUrl =
        (template != null) ? template.getIcon() : null;
      if (iconUrl != null && !"".equals(iconUrl))
      {
        writer.Write("<img");
        RenderUtility.RenderAttribute(writer, "style",
          "vertical-align:middle;");
        RenderUtility.RenderAttribute(writer, "src",
          context.EncodeURL(iconUrl));
        writer.Write("/>&nbsp;");
      }
      
      // Put the node label in a span styled from the node template
      int mask = 8;
      String labelCss =
        (template != null) ? template.getCssStyle() : "";
      if (labelCss == null) labelCss = "";
      String containerCss =
        (template != null) ? RenderUtility.RenderContainerCSS(template, mask) :
        "";
      labelCss += (containerCss != null) ? containerCss : "";
      
      writer.Write("<span");
      RenderUtility.RenderAttribute(writer, "style", labelCss);
      RenderUtility.RenderAttribute(writer, "class", (template != null) ?
        template.getCssClass() : "");
      writer.Write(">");
      // Labels are escaped, so node text cannot inject markup.
      writer.Write(RenderUtility.EscapeHTML(n.getLabel()));
      writer.Write("</span>");
      
      writer.Write("</div>\n");
    }
    
    // If the model handles pagination then check if we need to show the 
    // next page link
    if (model instanceof IPaginatedTreeModel)
    {
      if (((IPaginatedTreeModel)model).CanPageNext(node))
      {
        writer.Write("<div");
        RenderUtility.RenderAttribute(writer, "class",
          "Picker-CategoryPageLink");
        RenderUtility.RenderAttribute(writer, "style", "cursor:pointer;");
        RenderUtility.RenderAttribute(writer, "id", picker.getClientId() +
          "_PageNext_" + node.getNodeID());
        writer.Write(">");

        writer.Write("<a href=\"#\"");
        
        String pageNextJS = jsObj + ".doPageNode(" + depth + ",'" +
          RenderUtility.EscapeJS(node.getNodeID()) + "'," +
          "false);return false;";
        RenderUtility.RenderAttribute(writer, "onclick", pageNextJS);
        RenderUtility.RenderAttribute(writer, "title",
          strings.GetString("Next"));
        
        writer.Write(">");
        writer.Write(RenderUtility.EscapeHTML(strings.GetString("Next")));
        writer.Write("</a></div>\n");
      }
    }

    writer.Write("</div>\n");
    // The caller renders the next column from this node, and null ends the column loop in
    // RenderCategories. Only the last expanded branch among the children is returned, because a
    // later one overwrites an earlier one.
    return nextNode;
  }

  /*
  * Prints the end of a refresh render for the Picker.
  */
  public void RenderRefreshEnd(IXPPageContext context,
    IXPRefreshControl control, IXPResponseWriter writer) throws XPIOException
  {
    CategoryPicker picker = (CategoryPicker)control;
    String jsObj = "oc.Page['" + picker.getClientId() + "']";
    
    // Nothing to render if the picker isn't rendered.
    if (!picker.isRendered()) return;

    // Render the footer
    if (picker.isPopup())
    {
      RenderSubmitButtons(context, picker, writer);
      RenderDialogEnd(context, picker, writer);
    }

    // If this picker is not a popup render the selection display below it.
    if (!picker.isPopup() && picker.isDisplaySelection())
    {
      // Finish the table rendered to position nice selection info
      writer.Write("</div>\n");
      writer.Write("</td></tr>\n");
      writer.Write("<tr><td align=\"center\" style=\"padding-top:2px\">");
      RenderDefaultSelectionDisplay(picker, writer);
      writer.Write("</td></tr>\n</table>\n");
    }

    // Render the feedback facets
    RenderFeedback(context, picker.getFacetControl("Feedback"), picker,
      writer);    
  
    RenderFeedback(context, picker.getFacetControl("FilterFeedback"), picker,
      writer);
    
    RenderFeedback(context, picker.getFacetControl("LazyLoadFeedback"), picker,
      writer);    
    
    writer.Write("<script type=\"text/javascript\">\n");

    // Instantiate the client-side object
    RenderScripts(context, picker, writer);

    // if the picker refreshed after it was made visible from a non popup 
    // picker then we need to open it
    if (picker.isOpened())
    {
      // In an AJAX response the script runs as the response is applied, so the picker opens at
      // once. On a full page load it has to wait for window onload.
      if (context.IsAjaxRequest())
      {
        writer.Write("\t" + jsObj + ".openPicker();\n");
      }
      else // need to wait until the page is loaded
      {
        writer.Write("\toc.event.listen('" + picker.getClientId() +
          "','window','onload',function(evt){ ");
        writer.Write(jsObj + ".openPicker(); });\n");
      }
    }
    writer.Write("</script>\n");
  }
  

  /**
  * Render the scripts of the file.
  */
  protected void RenderScripts(IXPPageContext context, CategoryPicker picker,
    IXPResponseWriter writer)
  {        
    String cid = picker.getClientId();    
    
    // Get access to the resource bundle
    XPResourceRequest resource = XPResourceRequest.GetResourceRequest(context,
      CategoryPickerRenderer.class);
    
    String path = "";
    
    // If disabled the JS objects are unused.
    if (picker.isEnabled())
    {
      // A disabled picker gets no client object, but the liquid button images after this block are
      // set either way.
      writer.Write("\toc.Page['" + cid + "'] = ");
      writer.Write("new " +
        "oc.controls.tree.CategoryPicker2(" +
          "'" + picker.getUniqueId() + "'" +
          ", '" + cid + "'" + // JSF client id for tree picker
          ",'jsf'");
      writer.Write(",'" + picker.getAlign() + "'");
      writer.Write(",'" + picker.getVerticalAlign() + "'");
      writer.Write(");\n");
         
      String jsObj = "oc.Page['" + cid + "']";
      
      // Use the specified image for the expanded category directory
      writer.Write("\t" + jsObj + ".expandedIcon = ");
      String url = context.EncodeURL(picker.getExpandedToggleIcon());
      // When the encoded URL is null, the bundled expanded icon is used.
      if (url == null)
      {
        // The default expanded icon can be overridden.
        path =
          "/plumtree/common/private/opencontrols/img/tree/node-expanded.gif";
        url = resource.GetReference(path);
      }
      writer.Write(context.EncodeJavaScriptURL(url) + ";\n");
      
      // Use the specified image for the collapsed category directory
      writer.Write("\t" + jsObj + ".collapsedIcon = ");
      url = context.EncodeURL(picker.getCollapsedToggleIcon());
      // When the encoded URL is null, the bundled collapsed icon is used.
      if (url == null)
      {
        // The default collapsed icon can be overridden.
        path =
          "/plumtree/common/private/opencontrols/img/tree/node-collapsed.gif";
        url = resource.GetReference(path);
      }
      writer.Write(context.EncodeJavaScriptURL(url) + ";\n");
      
      // If the child nodes are selectable
      if (picker.isSelectChildNodes())
      {
        writer.Write("\t" + jsObj + ".selectChildNodes = true;\n");
      }
      else
      {
        writer.Write("\t" + jsObj + ".selectChildNodes = false;\n");
      }      
     
      // Set the broadcast prefix if broadcasting is enabled
      writer.Write("\t" + jsObj + ".broadcastName = ");
      if (RenderUtility.CanBroadcast(picker))
      {
        writer.Write("'" +
          RenderUtility.EscapeJS(picker.getBroadcastName()) + "'" +
          ";\n");
      }
      else
      {
        writer.Write("false;\n");
      }
      
      // updateSelection is skipped when the selection style is "none". updateExpansion always
      // runs.
      if (!"none".equals(picker.getSelectionStyle()))
      {
        writer.Write("\t" + jsObj + ".updateSelection();\n");
      }
      writer.Write("\t" + jsObj + ".updateExpansion();\n");
           
      String jsObjName = picker.getJsObjectName();
      if (jsObjName != null)
      {
        writer.Write("\twindow['" + RenderUtility.EscapeJS(jsObjName) + "']" +
                     " = ");
        writer.Write("oc.Page['" + picker.getClientId() + "'];\n");
      }
      
      // Register any events that could initiate this picker
      String broadcastName = picker.getListenTo();
      String eventNames = picker.getEventNames();
      // listenTo may name a control. If that control is found and can broadcast, its broadcast
      // name is used; otherwise the value is used as given.
      if(broadcastName != null && !"".equals(broadcastName))
      {
        IXPControl broadcaster = context.FindControl(broadcastName);
        if(broadcaster != null && RenderUtility.CanBroadcast(broadcaster))
          broadcastName = ((IXPBroadcaster)broadcaster.GetControlObject()).getBroadcastName();
      }

      if((broadcastName != null && !"".equals(broadcastName)) &&
         (eventNames != null && !"".equals(eventNames)))
      {
        // Event names are comma separated and trimmed. "onclick, onfocus" registers two listeners,
        // each opening the picker.
        XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames, ",", false);
        while(tokenizer.HasMoreElements())
        {
          String eventName = XPStringUtility.Trim(tokenizer.GetNextToken());
          writer.Write("\toc.event.listen(");
          writer.Write("'" + picker.getClientId() + "'");
          writer.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
          writer.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
          writer.Write(",function(evt) { ");
          writer.Write("oc.Page['" + picker.getClientId() + "'].openPicker();");
          writer.Write(" });\n");
        }
      }
      
      IXPControl feedback = picker.getFacetControl("Feedback");
      if((feedback != null) && (feedback instanceof Feedback))
      {
        String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";        
        writer.Write("\t" + jsObj + ".feedback = " + fbJsObj + ";\n");
        
        // Clean up feedback
        if(picker.isRefreshed())
        {
          String feedbackJs = "";
          
          feedbackJs = jsObj + ".hideFeedback();";
          
          XPAjaxResponse ajax = context.GetAjaxResponse();
          // On a refresh the feedback is hidden through a script queued on the AJAX response.
          ajax.AddJavaScriptEval(feedbackJs, 500);

        }         
      }

      feedback = picker.getFacetControl("FilterFeedback");
      if((feedback != null) && (feedback instanceof Feedback))
      {
        String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";        
        writer.Write("\t" + jsObj + ".filterFeedback = " + fbJsObj + ";\n");
      }      
      
      feedback = picker.getFacetControl("LazyLoadFeedback");
      if((feedback != null) && (feedback instanceof Feedback))
      {
        String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";        
        writer.Write("\t" + jsObj + ".lazyLoadFeedback = " + fbJsObj + ";\n");
      }      
    }
    
    path = "/plumtree/common/private/opencontrols/img/form/";
    // Render the liquid button styles
    writer.Write("\toc.common.setLiquidButtonImages(");
    writer.Write("'" + picker.getContainerId() + "',");

    String img = context.EncodeJavaScriptURL(
      resource.GetReference(path + "liquid-button-left-bg.gif"));
    writer.Write(img + ",");
    img = context.EncodeJavaScriptURL(
      resource.GetReference(path + "liquid-button-center-bg.gif"));
    writer.Write(img + ",");
    img = context.EncodeJavaScriptURL(
      resource.GetReference(path + "liquid-button-right-bg.gif"));
    writer.Write(img + ");\n");
  }
}

package com.bea.opencontrols.tree;

import com.bea.opencontrols.IHTMLElement;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.ajax.XPJsonDecoder;
import com.bea.opencontrols.ajax.XPRefreshRenderer;
import com.bea.opencontrols.data.IXPNodeModel;
import com.bea.opencontrols.data.IXPTemplateWalker;
import com.bea.opencontrols.data.XPNodeTemplateWalker;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.style.UnitType;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPHashtable;

/**
 * Renders the Tree control.
 *
 */
public class TreeRenderer extends XPRefreshRenderer implements IXPAjaxRenderer
{
    /** The width of the node icon image */
    protected static final int ICON_WIDTH = 16;

    /**
     * Updates the control with the latest data in the request.
     * <p>
     * This method must deal with a null value in the request data and use the
     * appropriate "empty" value for the control.
     * 
     * @param controlId               The ID of the control in the page.
     * @param c                    The control that will be updated.
     * @param requestMap                The request data as a name/value map.
     * @return false if the update causes an error.
     */
    public boolean UpdateControl(String controlId, IXPControl c,
    		IXPDictionary requestMap)
    {
	    // If control isn't rendered, nothing to do.
	    if(!c.isRendered())
	    {
	        // A tree that is not rendered reports false, the same result as an update error.
	        return false;
	    }

	    // Cast the control into this type of control
	    Tree tree = (Tree) c;
	    ITreeModel model = (ITreeModel) tree.getModel();
	    
	    // Check for valid control data
	    if(model == null)
	    {
	        // Without a model no node state is updated.
	        return false;
	    }
	    
	    // Get the correct template walker for the tree
	    XPNodeTemplateWalker nodeWalker = new XPNodeTemplateWalker(tree, false);
	    
	    // Get the selection style
	    String selType = tree.getSelectionStyle();
	
	    // Get the selection data
	    IXPDictionary selectionMap = null;
	    // With selection style "none" no selection data is read, and node selection is left as it
	    // was.
	    if(!"none".equals(selType))
	    {
	        // The key matches the name of the hidden selection input written in RenderTree, which
	        // is based on the unique id, not the client id.
	        String tmap = (String) requestMap.GetElement(tree.getUniqueId() + "_TreeSelection");
	        selectionMap = (IXPDictionary) XPJsonDecoder.Decode(tmap);
	    }
	    // Get the expansion data
	    String tmap = (String) requestMap.GetElement(tree.getUniqueId() + "_TreeExpansion");
	    // The key matches the name of the hidden expansion input in RenderTree. When the decoded
	    // map is null, expansion flags are left unchanged.
	    IXPDictionary expansionMap = (IXPDictionary)XPJsonDecoder.Decode(tmap);
	    while(nodeWalker.MoveNext())
	    {
	        // Get the node info of the current tree node
	        String nodeID = nodeWalker.GetCurrentID();
	        INodeModel node = (INodeModel)(nodeWalker.GetCurrentNode());

	        // update node selected status if selection style is not "none"
	        if(!"none".equals(selType)
	        		&& selectionMap != null)
	        {
	        	// Check if the node is selected by comparing it with the map
	            Object nodeSelectIndicator = selectionMap.GetElement(nodeID);
	            // A node missing from the posted map is set unselected. The map must therefore
	            // list every selected node, or its selection is cleared.
	            boolean selected = (nodeSelectIndicator != null) && XPConvert.ToBoolean(nodeSelectIndicator);
	            node.setSelected(selected);
	            model.setNodeSelected(selected);
	        }

	        // update node expanded status
	        if(expansionMap != null)
	        {
		        // Check if the node is expanded by comparing it with the map
	            Object nodeExpandIndicator = expansionMap.GetElement(nodeID);
	            // A node missing from the posted map is collapsed, the same rule as for selection.
	            boolean expanded = (nodeExpandIndicator != null) && XPConvert.ToBoolean(nodeExpandIndicator);

		        // Update the node based on whether it was found in the map
	            node.setExpanded(expanded);
	        }
	    }
	    // Run after the walk so no node from the walk is left as the model's node data.
	    model.setNodeData(null);
	    
	    // Return true for success
	    return true;
    }

    /**
     * Generates the control-specific AJAX JavaScript that can be executed when 
     * an AJAX event occurs on the client.  Called by the renderers of the Page 
     * control in order to render the AJAX script(s) generated by all of the 
     * controls' renderers.
     * 
     * @param context               The context of the page.
     * @param control              The control that generated the broadcast event.
     * @param response             The XML AJAX response object.
     * @param requestMap                The request data as a name/value map.
     * @param currentStates         Additional request data; not used by this renderer.
     */
    public void broadcastAjaxEvent(IXPPageContext context,
    		IXPControl control,
    		XPAjaxResponse response,
    		IXPDictionary requestMap, IXPDictionary currentStates)
    {
	    // Events raised by node templates are handled separately.
	    if(control instanceof Node)
	    {
	        // Node templates are handled by broadcastNodeAjaxEvent. Returning here keeps a Node
	        // from reaching the Tree cast below.
	        broadcastNodeAjaxEvent(context, control, response, requestMap, currentStates);
	        return;
	    }
	    // Cast the control into this type of control
	    Tree tree = (Tree) control;
	    ITreeModel model = (ITreeModel) tree.getModel();
	    
	    // This is the client object registered by the creation script in RenderRefreshEnd, for
	    // example oc.Page['t1'] for client id t1. It must match that key.
	    String oc_tree = "oc.Page['" + tree.getClientId() + "']";
	
	    // Try to get information on whether the toggle event has occured.
	    String dotoggle = (String) requestMap.GetElement("dotoggle");
	    if(dotoggle != null)
	    {
	        if(dotoggle != null
	        		&& tree.hasEventMethod("Toggle"))
	        {
	            // Call the toggle event
	        	String texpanded = (String) requestMap.GetElement("expanded");
	            // A missing "expanded" value counts as expanded, and so does any value other than
	            // exactly "false". For example, "FALSE" gives true.
	            boolean expanded = texpanded == null ? true
	            		:!"false".equals(texpanded);
	            INodeModel node = (INodeModel) model.FindNodeByID(dotoggle);
	            // The Toggle handler receives the tree, the node and the expanded state as a boxed
	            // boolean.
	            Object[] args = new Object[] { tree, node , XPPrimitive.GetWrapper(expanded)};
	            tree.invokeEventMethod("Toggle",
	            		args);
	            
	            // If we are in the middle of broadcasting, tell the browser about this event
	            if(RenderUtility.CanBroadcast(tree))
	            {
	                response.AddBroadcast(tree, "ontoggle", node.getNodeID());
	            }
	        }
	    }
	
	    // check if the node select event has occured
	    String donodeselect = (String) requestMap.GetElement("donodeselect");
	    if(donodeselect != null)
	    {
	        if(tree.hasEventMethod("NodeSelect"))
	        {
		        // Call the nodeselect event
	            IXPList selectedNodes = model.getSelectedNodeData();
	            Object[] args = new Object[] { tree, selectedNodes };
	            tree.invokeEventMethod(
	            		"NodeSelect", args);
	            // If we are in the middle of broadcasting, tell the browser about this event
	            if(RenderUtility.CanBroadcast(tree))
	            {
	            	// Multiple selection broadcasts the number of selected nodes, for example 3.
	            	// Single selection broadcasts the first selected node's ID, or null when none
	            	// is selected.
	            	if(tree.isMultipleSelection()){
	            		response.AddBroadcast(tree, "onnodeselect", XPPrimitive.GetWrapper(selectedNodes.GetSize()));
	            	}else {
	            		INodeModel selectedObject = null;
	            		if(selectedNodes.GetSize()>0) selectedObject = (INodeModel) selectedNodes.GetElement(0);
	            		response.AddBroadcast(tree, "onnodeselect", selectedObject != null ? selectedObject.getNodeID() : null);
	            	}
	            }
	        }
	    }
	
	    // check if the node expand event has occured
	    String doloadnode = (String) requestMap.GetElement("doloadnode");
	    if(doloadnode != null)
	    {
	        INodeModel node = (INodeModel) model.FindNodeByID(doloadnode);
	        boolean childNodesExist = model.LoadChildNodes(node);
	        // The node is marked loaded even when it has no children. Later renders then use
	        // toggleNode rather than doLoadNode, and compute expandability from the real child
	        // count.
	        node.setLoaded(true);
	        // XXX should we update every data or only the one we need?
	    	tree.updateData();
	        if(childNodesExist)
	        {
	            // Walk the sub-nodes on the server to create a new local walker.
	            // This can be used to render the child elements of the node.
	            XPNodeTemplateWalker localWalker = new XPNodeTemplateWalker(tree, node, false);
	            // The local walker starts on the loaded node itself. This first step consumes it,
	            // so RenderNode's own MoveNext begins at its first child, the same way the root is
	            // skipped in RenderTree.
	            localWalker.MoveNext();
	            // Create a map of types to node templates.  The nodes will be looked up by
	            // type when rendering them.
	            XPStringResponseWriter sw = new XPStringResponseWriter();
	            
	            IXPList nodeTemplateList = RenderUtility.GetChildControlsByType(tree, Node.class);
	            XPHashtable nodeTemplateMap = new XPHashtable();
	            for(int i=0; i<nodeTemplateList.GetSize(); i++)
	            {
	            	Node template = (Node)nodeTemplateList.GetElement(i);
	            	// Templates are keyed by node type and looked up per node in RenderNode. A
	            	// node type with no template renders with defaults and is selectable.
	            	nodeTemplateMap.PutElement(template.getNodeType(), template);
	            }
	
	            // Render the new child nodes
	            RenderNode(tree, nodeTemplateMap, localWalker, node, context, sw);
	            // Push the refresh onto the broadcast
	            String id = tree.getClientId() + "_NodeChildren_" + node.getNodeID();
	            response.AddRefresh(id, sw.CloseAndGetString());
	            
	            // Expand the node on the client
	            String empty = "";
	            // The children span was rendered hidden while the node was unloaded, so the node
	            // is toggled open on the client once its children arrive.
	            empty = oc_tree + ".toggleNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
	            
	            response.AddJavaScriptEval(empty);
	            
	            // Inject Reset Selection and Expansion
	            empty = oc_tree + ".updateExpansion();" +
	            		oc_tree + ".updateSelection();";
	            // The second argument defers the call, as with the feedback hide in
	            // RenderRefreshEnd, so the client re-reads expansion and selection after the
	            // refreshed children are in place.
	            response.AddJavaScriptEval(empty, 100);
	        }else {
	            // No child nodes: hide the toggle icon and render the node as a leaf
	            String jsCode = "document.getElementById('";
	            jsCode += tree.getClientId() + "_ToggleIcon_" + RenderUtility.EscapeJS(node.getNodeID()) + "')";
	            jsCode += ".style.display='none';";
	            jsCode += "document.getElementById('" + tree.getClientId() + "_Node_" + RenderUtility.EscapeJS(node.getNodeID()) + "')";
	            jsCode += ".className='Tree-Leaf';";
	            response.AddJavaScriptEval(jsCode);
	        }
	        
	        //Hide feedback if using LazyLoadFeedback facet
	        IXPControl feedback = tree.getFacetControl("LazyLoadFeedback");
	        
	        // The LazyLoadFeedback facet is preferred. The general Feedback facet is used only
	        // when that facet is absent or is not a Feedback.
	        if(feedback == null || !(feedback instanceof Feedback)) {
	        	feedback = tree.getFacetControl("Feedback");
	        }
	        
	        if(feedback != null && feedback instanceof Feedback){
	        	//Execute to hide feedback.
	        	response.AddJavaScriptEval(oc_tree + ".hideFeedback();");
	        }
	        
	        if(RenderUtility.CanBroadcast(tree))
	        {
	            // Broadcast last, after the refresh and client scripts have been queued.
	            response.AddBroadcast(tree, "onloadnode", node.getNodeID());
	        }
	    }
    }


    /**
     * Generates the node-specific AJAX JavaScript that can be executed when 
     * a node AJAX event occurs on the client.  Called by the renderers of the Page 
     * control in order to render the AJAX script(s) generated by all of the 
     * controls' renderers.
     * 
     * @param context               The context of the page.
     * @param control              The control that generated the broadcast event.
     * @param response             The XML AJAX response object.
     * @param requestMap            The request data as a name/value map.
     * @param currentStates         Additional request data; not used by this renderer.
     */
    protected void broadcastNodeAjaxEvent(IXPPageContext context,
    		IXPControl control,
    		XPAjaxResponse response,
    		IXPDictionary requestMap,
    		IXPDictionary currentStates)
    {
	    Node nodeTemplate = (Node) control;
	    // A node template must sit under a Tree, because its model is taken from that parent.
	    Tree tree = (Tree) RenderUtility.GetParentControlByType(nodeTemplate, Tree.class);
	    ITreeModel model = (ITreeModel) tree.getModel();

	    // check if the node cell focus event has occured
	    String donodefocus = (String) requestMap.GetElement("donodefocus");
	    if(donodefocus != null)
	    {
	        // Focus without a node ID, or with an ID the model cannot find, raises no event and no
	        // broadcast.
	        String nodeId = (String) requestMap.GetElement("node");
	        if(nodeId != null)
	        {
	            INodeModel node = (INodeModel) model.FindNodeByID(nodeId);
		        if (node != null){
	                Object[] args = new Object[] { tree, node };
	                // The template's handler runs first. The template and then the tree broadcast
	                // the focus, each only if it can broadcast.
	                nodeTemplate.invokeEventMethod("NodeFocus", args);
	                if (RenderUtility.CanBroadcast(nodeTemplate)) {
	                    response.AddBroadcast(nodeTemplate, "onnodefocus", nodeId);
	                }
	               
	                if(RenderUtility.CanBroadcast(tree))
		            {
		               response.AddBroadcast(tree, "onnodefocus", nodeId);
		            }
		        }
	        
		    }	        
	     }
    }

    /**
     * Renders the HTML we need for our refresh outside the control's div.
     * 
     * @param context                The context of the page.
     * @param control               The control being rendered.
     * @param writer                The writer to use for output.
     * @throws XPIOException on writer errors.
     */
    public void RenderRefreshStart(IXPPageContext context,
    		IXPRefreshControl control, IXPResponseWriter writer)
    throws XPIOException
    {
	    // If control isn't rendered, nothing to do.
	    Tree tree = (Tree) control;
	    if(!tree.isRendered())
	    {
	        return;
	    }
	    //Clean map from previous iteration
	    tree.setNodeData(null);
	    
	    ITreeModel treeModel = (ITreeModel) tree.getModel();
	    // The select runs on every render, but the tree's data is rebuilt only on a refresh.
	    treeModel.ExecuteSelect();
	    
	    //Create modelData only if it is a refresh
	    if(control.isRefreshed()){
	    	tree.updateData();	
	    }
	
	    XPIncludeManager im = context.GetIncludeManager();
	    
	    // Add the CSS file to the page
	    String css = "/plumtree/common/private/opencontrols/css/opencontrols.css";
	    css = context.EncodePortalStyleURL(css);
	    XPCssInclude cssInclude = new XPCssInclude(css, "1.2.334619", TreeRenderer.class, context.GetLocale());
	    im.AddInclude(cssInclude);
	    
	    // Add the XPAjax script file to the page
	    XPAjaxInclude ajaxInclude = new XPAjaxInclude();
	    im.AddInclude(ajaxInclude);
	    
	    // Add the main oc-common.js file to the page
	    String js = "/plumtree/common/private/opencontrols/js/oc-common.js";
	    XPScriptInclude scriptInclude = new XPScriptInclude(js, "1.2.334619", TreeRenderer.class);
	    im.AddInclude(scriptInclude);
	    
	    // Add the custom oc-tree.js file to the page for this control
	    js = "/plumtree/common/private/opencontrols/js/oc-tree.js";
	    scriptInclude = new XPScriptInclude(js, "1.2.334619", TreeRenderer.class);
	    im.AddInclude(scriptInclude);
	    
	    // Render the includes to the page
	    im.RenderIncludes(tree, context, writer);
	
	    // Get the CSS class to use for rendering the tree
	    String cssClass = tree.getCssClass();
	    // A null or empty class falls back to Tree-Container.
	    if((cssClass == null) || ("".equals(cssClass))) {
	    	cssClass = "Tree-Container";
	    }
	    //Starting Tree Layout style
	    writer.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
	    Unit width = tree.getWidth();
	    // No width or an empty width gives 100%. A percentage width is written as given, for
	    // example width="50%". Other unit types write no width attribute here.
	    if((width == null) || (Unit.Empty.equals(width))){
	    	RenderUtility.RenderAttribute(writer, "width", "100%");
	    }else if (UnitType.Percentage.equals(width.getType())){
	    	RenderUtility.RenderAttribute(writer, "width", width.toString());
	    }
	    RenderUtility.RenderAttribute(writer, "class", cssClass);
	    //Render simple attribute
	    RenderUtility.RenderAttribute(writer, "accesskey", tree.getAccessKey());
	    
	    //Render CSS attributes
	    String style = tree.getCssStyle();
	    int flags = 28;
	    String tempStyle = RenderUtility.RenderContainerCSS(tree, flags);
	    // The control's own style comes first and the container CSS is appended after it.
	    if(style == null){
	    	style = "";
	    }		    
	    if(tempStyle != null){
	    	style += tempStyle;
	    }
	    RenderUtility.RenderAttribute(writer, "style", style);
	    // The table, row and cell opened here, and the inner div below, are closed in
	    // RenderRefreshEnd. Both methods must change together.
	    writer.Write(">\n");
	    writer.Write("<tr>\n");
	    writer.Write("<td>\n");
	    
	    /////Render Tools
	    IXPList toolbars = RenderUtility.GetChildControlsByType(tree, Toolbar.class);
	    for(int j=0; j<toolbars.GetSize(); j++)
	    {
	        Toolbar toolbar = (Toolbar) toolbars.GetElement(j);
	        RenderToolbar(context, toolbar, writer);
	    }
	    
	    //Render Filter
	    Filter filter =  (Filter) RenderUtility.GetChildControlByType(tree, Filter.class);
	    RenderFilter(context, tree, filter, writer);
	
	    //Render Inner Div
	    writer.Write("<div id=\"" + tree.getClientId() + "_Tree\"");
	    style = "padding:3px;";
	    flags = 3;
	    tempStyle = RenderUtility.RenderContainerCSS(tree, flags);
	    style += (tempStyle != null) ? tempStyle : "";
	    if (tree.isScrollable()){
	    	style += "overflow:auto;";
	    }
	    RenderUtility.RenderAttribute(writer, "style", style);
	    writer.Write(">");
    }

    /**
     * Renders the HTML for our refresh outside the control's div. 
     * 
     * @param context                The context of the page.
     * @param control               The control being rendered.
     * @param writer                The writer to use for output.
     * @throws XPIOException on writer errors.
     */
    public void RenderRefreshEnd(IXPPageContext context, 
    		IXPRefreshControl control,
    		IXPResponseWriter writer)
    throws XPIOException
    {
	    // If control isn't rendered, nothing to do.
	    Tree tree = (Tree) control;
	    if(!tree.isRendered())
	    {
	        return;
	    }
	    
	    //Closing parts from Render Refresh Start
	    // Render a hidden input element
	    writer.Write("<input type=\"hidden\"");
	    // Posted with the form under the tree's unique id, always with the value "true".
	    RenderUtility.RenderAttribute(writer, "name", tree.getUniqueId());
	    RenderUtility.RenderAttribute(writer, "value", "true");
	    writer.Write("/>");
	    // Closes, innermost first, the div, cell, row and table opened in RenderRefreshStart.
	    writer.Write("</div>\n");
	    writer.Write("</td>\n");
	    writer.Write("</tr>\n");
	    writer.Write("</table>\n");
	    
	    // A disabled tree gets no feedback controls and no client object, so none of the oc_tree
	    // script calls have a target.
	    if(tree.isEnabled())
	    {
	    	Feedback feedback = null; //Render feedback used by oc
	    	Feedback userFeedback = null;
	    	Feedback lazyLoadFeedback = null;
	    	//renders the feedback for control with facet and by default.
	    	IXPControl temp = tree.getFacetControl("Feedback");
	        if(temp != null && temp instanceof Feedback)
	        {
	        	feedback = (Feedback)temp;
	        	// Feedback controls are rendered before the script, because the script below
	        	// refers to their oc.Page entries.
	        	RenderUtility.RenderControl(feedback, writer);
	        }
	        
	        //Filter feedback facet (optional)
	        temp = tree.getFacetControl("FilterFeedback");
	        if(temp != null && temp instanceof Feedback)
	        {
	        	userFeedback = (Feedback)temp;
	        	RenderUtility.RenderControl(userFeedback, writer);
	        }
	        
	        temp = tree.getFacetControl("LazyLoadFeedback");
	        if(temp != null && temp instanceof Feedback)
	        {
	        	lazyLoadFeedback = (Feedback)temp;
	        	RenderUtility.RenderControl(lazyLoadFeedback, writer);
	        }
	        
	        // Add the control creation JS
		    writer.Write("<script type=\"text/javascript\">\n");
		    // Registers the client object under the client id. The constructor gets the unique id
		    // and the client id.
		    writer.Write("\t" + "oc.Page['" + tree.getClientId() + "'] = ");
		    writer.Write("new oc.controls.tree.Tree(" + "'"
		            + tree.getUniqueId() + "'");
		    writer.Write(", " + "'"
			            + tree.getClientId() + "'");
		    writer.Write(",'jsf'");
		    writer.Write(");\n");
		    
		    String oc_tree = "oc.Page['" + tree.getClientId() + "']";
	
		    // Add the tree settings JS - Expanded Icon
		    writer.Write("\t" + oc_tree + ".expandedIcon = ");
		    // When encoding yields null, the default expanded icon from this renderer's resources
		    // is used.
		    String expValue = context.EncodeURL(tree.getExpandedToggleIcon());
		    if(expValue == null){
		    	String img = "/plumtree/common/private/opencontrols/img/tree/node-expanded.gif";
		        XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(context, TreeRenderer.class);
		        expValue = resourceRequest.GetReference(img);
		    }
		    writer.Write(context.EncodeJavaScriptURL(expValue) + ";\n");
	
		    // Add the tree settings JS - Collapsed Icon
		    writer.Write("\t" + oc_tree + ".collapsedIcon = ");
		    expValue = context.EncodeURL(tree.getCollapsedToggleIcon());
		    if(expValue == null){
		    	String img = "/plumtree/common/private/opencontrols/img/tree/node-collapsed.gif";
		        XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(context, TreeRenderer.class);
		        expValue = resourceRequest.GetReference(img);
		    }
		    writer.Write(context.EncodeJavaScriptURL(expValue) + ";\n");
		    
		    writer.Write("\t" + oc_tree + ".selectChildNodes = " + (tree.isSelectChildNodes() ? "true" : "false") + ";\n");    
	
		    writer.Write("\t" + oc_tree + ".broadcastName = ");
		    // broadcastName is either a quoted, escaped name or false.
		    if(RenderUtility.CanBroadcast(tree))
		        writer.Write("'" + RenderUtility.EscapeJS(tree.getBroadcastName()) + "';\n");
		    else
		        writer.Write("false;\n");
	
		    String selectionStyle = tree.getSelectionStyle();
		    // Selection is restored only when selection is in use. Expansion is always restored,
		    // as the next line shows.
		    if(!"none".equals(selectionStyle)) {
		    	writer.Write("\t" + oc_tree + ".updateSelection();\n");
		    }
		    
		    // Always restore the expansion state on the client
		    writer.Write("\t" + oc_tree + ".updateExpansion();\n");
		    if(feedback != null)
		    {
				String jsObj = "oc.Page['" + feedback.getClientId() + "']";
				writer.Write("\t" + oc_tree + ".feedback = " + jsObj + ";\n");
		    	// Only on a refresh is the hide queued on the AJAX response, with a 500 delay
		    	// argument.
		    	if(tree.isRefreshed()){
		    		//Hide feedback after a delay on refresh.
		    		String hideFeedbackJS = oc_tree + ".hideFeedback();";
			        XPAjaxResponse ajaxResp = context.GetAjaxResponse();
			        ajaxResp.AddJavaScriptEval(hideFeedbackJS, 500);
		    	}
		    	
		    }
		    
		    if(userFeedback != null)
		    {
				String jsObj = "oc.Page['" + userFeedback.getClientId() + "']";
				writer.Write("\t" + oc_tree + ".filterFeedback = " + jsObj + ";\n");
		    }
		    
		    if(lazyLoadFeedback != null)
		    {
				String jsObj = "oc.Page['" + lazyLoadFeedback.getClientId() + "']";
				writer.Write("\t" + oc_tree + ".lazyLoadFeedback = " + jsObj + ";\n");
		    }
		    
		    // Close the control creation JS
		    writer.Write("</script>\n");
	    }
    }

    /**
     * Renders a toolbar of the tree inside a div.
     * 
     * @param context The context of the page.
     * @param toolbar Toolbar control to render.
     * @param writer The response object
     * 
     */
    protected void RenderToolbar(IXPPageContext context, Toolbar toolbar, IXPResponseWriter writer)
    {
		if (toolbar == null){
			return;
		}
		//There is an specific style for this toolbar.
		String cssClass = toolbar.getCssClass();
		// A null or empty class falls back to Tree-Toolbar.
		if("".equals(cssClass) || cssClass == null) {
			cssClass = "Tree-Toolbar";
		}
		writer.Write("<div class=\"" + cssClass + "\"");
		
		//Check style & add
		String style = "";
		String tempStyle = toolbar.getCssStyle();
		int flags = 12;
		String defaultStyle = RenderUtility.RenderContainerCSS(toolbar, flags);
		style += (tempStyle != null) ? tempStyle : "";
		style += (defaultStyle != null) ? defaultStyle : "";
		// The style attribute is left out when neither the own style nor the container CSS adds
		// anything.
		if(!"".equals(style)){
			writer.Write(" style=\"" + style + "\"");
		}
		writer.Write(">");
		IXPRenderer renderer = toolbar.getControlRenderer();
		// A toolbar without a renderer still gets its empty wrapper div.
		if (renderer != null) renderer.Render(context, toolbar, writer);
		writer.Write("</div>");
    }

    protected void RenderFilter(IXPPageContext context, Tree tree, Filter filter, IXPResponseWriter writer){
		// An absent or unrendered filter writes nothing. Otherwise its start, contents and end are
		// rendered in that order.
		if (filter == null || !filter.isRendered()) return;
		IXPRenderer renderer = filter.getControlRenderer();
		if (renderer != null) {
			renderer.RenderStart(context, filter, writer);
			renderer.RenderContents(context, filter, writer);
			renderer.RenderEnd(context, filter, writer);
		}
    }

    /**
     * Renders the tree's contents to the specified HTML writer object.
     *
     * @param context            The context for the page being rendered.
     * @param control           The control being rendered.
     * @param writer            The HTML writer to render to.
     * @throws XPIOException on writer errors.
     */
    public void RenderContents(IXPPageContext context, IXPControl control, IXPResponseWriter writer)
    throws XPIOException
    {
	    // Cast the control into this type of control
	    Tree tree = (Tree) control;

	    RenderTree(context, tree, writer);
    }

    /**
     * Renders the contents of the given tree control.
     *
     * @param context						The context for the page being rendered.
     * @param tree							The tree control to render.
     * @param writer						The HTML writer to render to.
     */
    public void RenderTree(IXPPageContext context, Tree tree, IXPResponseWriter writer)
    {
	    // Get the correct template walker for the tree
	    IXPTemplateWalker walker = new XPNodeTemplateWalker(tree, false);
	    
	    
	    //Check if there are nodes to be displayed
	    //There is no root to be rendered or there is a root but with no children
	    ITreeModel model = (ITreeModel) tree.getModel();
	    IXPNodeModel r = model.getRootNodeData();
	    // The message is shown when there is no root, or when the hidden root has no children.
	    // Rendering still continues afterwards, so the hidden selection and expansion inputs are
	    // always written.
	    if(r == null || (!tree.isDisplayRootNode() && r.getChildNodeCount() == 0)) {
	        // Output the root div
	        writer.Write("\n<div");
	        RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_NoNodes");
	        String cssClass = "Tree-Root";
	        RenderUtility.RenderAttribute(writer, "class", cssClass);

	        //NoNodesMessage is padded and centered
	        RenderUtility.RenderAttribute(writer, "style", "padding:20px 0px 20px 0px;text-align:center;");
	        writer.Write(">");
	        
	        //If there is a NoNodesMessage, render the one specific for that tree
	        //Otherwise use the default one
	        String s = tree.getNoNodesMessage();
	        // A null or empty message falls back to the localized default, and either one is
	        // HTML-escaped.
	        if(s == null || "".equals(s)) {
	        	String sbName = "/plumtree/common/private/opencontrols/strings/Tree.xml";
	        	//The class of TreeRenderer is used for getting resources
	        	XPStringBundle sb = XPStringBundle.GetBundle(sbName, TreeRenderer.class,
	                    context.GetLocale());
	            s = sb.GetString("NoNodesMessage");
	        }
	        writer.Write(RenderUtility.EscapeHTML(s));
	        writer.Write("</div>\n");
	    }
	    
        INodeModel root = null;
    	// When the root is hidden it is stepped over and becomes the parent of the top-level
    	// nodes.
    	if(!tree.isDisplayRootNode()) {
	        // Walk past the root element if we don't want to render it
	        // Note that it is assumed that root is the first element walked
	        walker.MoveNext();
	        root = (INodeModel)(walker.GetCurrentNode());
    	}
    	     
	    // Create a map of types to node templates.  The nodes will be looked up by
	    // type when rendering them on the server.
        IXPList nodeTemplateList = RenderUtility.GetChildControlsByType(tree, Node.class);
        XPHashtable nodeTemplateMap = new XPHashtable();
        for(int i=0; i<nodeTemplateList.GetSize(); i++)
        {
        	Node template = (Node)nodeTemplateList.GetElement(i);
        	nodeTemplateMap.PutElement(template.getNodeType(), template);
        }
        
	    RenderNode(tree, nodeTemplateMap, walker, root, context, writer);
        // Cleared after rendering so no walked node stays as the tree's node data.
        tree.setNodeData(null);   

	    // Write a hidden input to remember the selected node IDs
	    writer.Write("<input type=\"hidden\"");
	    // The id uses the client id, but the posted name uses the unique id, which is what
	    // UpdateControl reads. No value is rendered; the posted value is decoded as JSON.
	    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_TreeSelection");
	    RenderUtility.RenderAttribute(writer, "name", tree.getUniqueId() + "_TreeSelection");
	    writer.Write("/>");    
	    
	    // Write a hidden input to remember the expanded node IDs
	    writer.Write("<input type=\"hidden\"");
	    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_TreeExpansion");
	    RenderUtility.RenderAttribute(writer, "name", tree.getUniqueId() + "_TreeExpansion");
	    writer.Write("/>");	    
    }

    /**
     * Recursive method that renders all the Nodes in the tree.
     *
     * @param tree							The tree to render.
     * @param nodeTemplateMap		The node template map for node renders.
     * @param walker						The nodewalker that walks the tree.
     * @param current						The parent of the nodes rendered at this level.
     * @param context						The context for the page being rendered.
     * @param writer						The HTML writer to render to.
     */
    public void RenderNode(Tree tree, XPHashtable nodeTemplateMap, IXPTemplateWalker walker,
            INodeModel current, IXPPageContext context, IXPResponseWriter writer)
    {
	    // Cache info from the context and tree
	    XPBrowserInfo bi = context.GetBrowserInfo();
	    ITreeModel model = (ITreeModel) tree.getModel();
	    String oc_tree = "oc.Page['" + tree.getClientId() + "']";
	    
	    // Move onto the next tree item, and quit if nothing found
	    if(!walker.MoveNext())
	    {
	        // Each call uses exactly one walker step and renders one node. When the next node is
	        // deeper, the call recurses into it as a child. When it is at the same depth, the call
	        // recurses again as a sibling. When it is shallower, the call returns, unwinding to
	        // the ancestor at that depth. Walked depths 0,1,1,2,1 give: root; its first child;
	        // that child's sibling, which gets one child; and, after that grandchild returns, a
	        // last sibling at depth 1. Every sibling is a nested call, so call-stack depth grows
	        // with the number of nodes rendered, not only with tree depth.
	        return;
	    }
	    
	    // Get the current depth of the node
	    int nodeDepth = walker.GetCurrentDepth();
	
	    // Get the bean and node from the walker
	    IXPControl nodeBean = walker.GetCurrent();
	    INodeModel node = (INodeModel)(walker.GetCurrentNode());
	
	    // Cache info about tree selection
	    String selectionStyle = tree.getSelectionStyle();
	    boolean multiSelect = tree.isMultipleSelection();
	
	    // Find out the node template - if any - and cache info on it
	    Node nodeTemplate = (Node) nodeTemplateMap.GetElement(node.getNodeType());
	    // A node without a template is selectable. A node with children also needs branch
	    // selection to be enabled.
	    boolean selectable = nodeTemplate == null || nodeTemplate.isSelectable();
	    if(selectable && node.getChildNodeCount() > 0) {
	    	selectable = tree.isBranchNodesSelectable();
	    }
	    // Determine whether the node is selected 
	    boolean selected = selectable && model.isNodeSelected()
	    		&& !"none".equals(selectionStyle);
	    
	    // Determine whether the node is enabled
	    boolean enabled = tree.isEnabled()
	    		&& (nodeTemplate == null || nodeTemplate.isEnabled());
	    
	    // Picker nodes can disable themselves
	    if(node instanceof ITreePickerNodeModel) {
	    	if(!((ITreePickerNodeModel)node).isEnabled()) { 
	    		enabled = false;
	    	}
	    }	    
	
	    // If we mark lazy-load nodes which haven't been loaded yet as "expandable" always,
	    // the expand/collapse icon has to be hidden when these nodes will be loaded with 0 children.
	    // To make things easy, if a node hasn't been loaded yet we render it as expandable anyway.
	    boolean expandable = !node.isLoaded() || node.getChildNodeCount() > 0;
	    
	    // Render Node
	    writer.Write("\n<div");

	    if (nodeTemplate != null) {
	    	RenderUtility.RenderAttribute(writer, "accesskey", nodeTemplate.getAccessKey());
	    }
	
	    String cssClass = null;
	    // With checkbox or radio selection and no branch selection, depth 0 and 1 nodes get
	    // Tree-Root when expandable and Tree-Branch otherwise. For example, a childless loaded
	    // node at depth 1 gets Tree-Branch, not Tree-Leaf.
	    if(("checkbox".equals(selectionStyle) || "radio".equals(selectionStyle))
	    		&& !tree.isBranchNodesSelectable()) {
	        // Render style for checkbox or radio button selection style
	    	if(nodeDepth <= 1) {
        		cssClass = !expandable ? "Tree-Branch" : "Tree-Root";
        	}else {
            	cssClass = !expandable ? "Tree-Leaf" : "Tree-Branch";        		
        	}
	    }else {
	        // Create css class based on display style and depth
	    	if((!tree.isDisplayRootNode() && nodeDepth == 1)){ 
	    		cssClass = expandable ? "Tree-Root" : "Tree-Branch";
	    	}else if(nodeDepth == 0){
	        	cssClass = "Tree-Root";
	    	}else{
	    		cssClass = expandable ? "Tree-Branch" : "Tree-Leaf";    		
	    	}
	    }
	    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_Node_" + walker.GetCurrentID());
	    RenderUtility.RenderAttribute(writer, "class", cssClass);
	
	    // Add padding space if we're offsetting the real left edge of the tree
	    int iconWidth = tree.getIconWidth();
	    // Padding is only added when the icon width is above zero. For example, an icon width of
	    // 10 on a node with no children gives padding-left:26px.
	    if(iconWidth > 0){
	    	//Nodes without children have no toggle icon, so pad by its width
	        if (node.getChildNodeCount() == 0){
	        	iconWidth += ICON_WIDTH;
	        }
	        String padding = "padding-left:"+iconWidth+"px";
	        RenderUtility.RenderAttribute(writer, "style", padding);
	    }
	    writer.Write(">");
	
	    // Determine if this tree node is clickable
	    String onclick = nodeTemplate != null ? nodeTemplate.getOnClick() : "";
	    String ondblclick = nodeTemplate != null ? nodeTemplate.getOnDblClick() : "";

	    if(onclick == null) onclick = "";
	    if(ondblclick == null) ondblclick = "";

	    // Add code for activation handling
	    String selonClick="";
	    if (selectable && enabled) {
	    	if ("controlclick".equals(selectionStyle))
	    	{
	    		selonClick = selonClick + oc_tree + ".selectControlClickNode(event, '" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
	    	}
	    	else if (multiSelect)
	    	{
	    		if (tree.isSelectChildNodes())	
	    		{
	    			// Activation click will cascade select the node (and its children)
	    			selonClick = selonClick + oc_tree + ".selectCascadeNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
	    		}
	    		else
	    		{
	    			// Activation click will select the node
	    			selonClick = selonClick + oc_tree + ".selectMultiNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
	    		}
	    	}
	    	else 
	    	{
	    		// Activation click will select the node
	    		selonClick = selonClick + oc_tree + ".selectSingleNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
	    	}		
	    	// Selection code runs first and the selection is then written back. doNodeSelect is
	    	// added only when a NodeSelect handler exists.
	    	selonClick = selonClick + oc_tree + ".updateSelection();";
		    if (IncludeSelectionAjaxJS(tree)) {
		    	// Activation click will trigger the true select AJAX event!
		    	selonClick = selonClick + oc_tree + ".doNodeSelect('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
		    }
			
		    // Concatenate selection handling onto existing onclick handling
		    if("click".equals(selectionStyle)
		    		|| "controlclick".equals(selectionStyle)) {
		    	// Activation click is in fact "onclick"
		    	onclick = onclick + selonClick;
		    } else if ("doubleclick".equals(selectionStyle)) {
		    	// Activation click is in fact "ondoubleclick"
		    	ondblclick = ondblclick + selonClick;
		    }
	    }
		    
	    // Render selection checkbox
	    IHTMLElement htmlCtrl = null;
	    // Event handlers come from the node template when there is one, and otherwise from the
	    // tree.
	    htmlCtrl = (nodeTemplate != null ? nodeTemplate : tree);
	    IXPControl ctrl = (IXPControl)htmlCtrl;
	
	    // Non-selectable nodes get a hidden placeholder input
	    boolean drawInput = ("radio".equals(selectionStyle) || "checkbox".equals(selectionStyle))
	         && (!selectable);
	    ////Tree Root
	    if (nodeDepth == 0 && ("checkbox".equals(selectionStyle) || "radio".equals(selectionStyle))
	    		&& !tree.isBranchNodesSelectable()){
	    	drawInput = false;
	    }
	    if (drawInput){
	    	writer.Write("<input type=\"" + selectionStyle + "\"");
	        RenderUtility.RenderAttribute(writer, "class", "Tree-Checkbox");
	        String checkboxstyle = bi.IsMSIE ? "margin:0px;" : "margin: 0px 2px 0px 0px;";
	        //It should be hidden, but the tag is still rendered
	        checkboxstyle += "visibility:hidden;";
	        RenderUtility.RenderAttribute(writer, "style", checkboxstyle);
	        RenderUtility.RenderAttribute(writer, "disabled", "true");
	        writer.Write("/>");
	    }
	   
	    // Render expansion icon and the state of the node (collapsed vs. expanded)
	    if (expandable) {
	    	//Save in a hidden fields the status of the node if it is expanded or collapsed
		    writer.Write("<input type=\"hidden\"");
		    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_NodeExpanded_" + node.getNodeID());
		    RenderUtility.RenderAttribute(writer, "value", (node.isExpanded() ? "true" : "false"));
			RenderUtility.RenderAttribute(writer, "style", "display:none;");

			if (!enabled){
			    RenderUtility.RenderAttribute(writer, "disabled", "true");
		    }
			writer.Write("/>");	    

		    //Expand Collapse Icon
		    if(enabled) {
		    	writer.Write("<a href=\"#\"");
			    String expJS = "";
			    // An unloaded node asks the server for its children through doLoadNode, which is
			    // handled by the "doloadnode" branch of broadcastAjaxEvent. doToggle is added only
			    // when a Toggle handler exists.
			    if(node.isLoaded()) {
			    	expJS = oc_tree + ".toggleNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
			    } else {
			    	// invoke ajax call to load the node
			    	expJS = expJS + oc_tree + ".doLoadNode('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
			    }						
				if(tree.hasEventMethod("Toggle")) {
			    	expJS = expJS + oc_tree + ".doToggle('" + RenderUtility.EscapeJS(node.getNodeID()) + "');";
				}
	
			    // Returning false stops the browser from following href="#".
			    expJS = expJS + "return false;";
		    	RenderUtility.RenderAttribute(writer, "onclick", expJS);
		    	writer.Write(">");
		    }
		    
		    // Render toggle image
		    String expandImg = (node.isExpanded() ? tree.getExpandedToggleIcon():tree.getCollapsedToggleIcon());
			expandImg = context.EncodeURL(expandImg);
			if(expandImg == null){
				//If the icon was not specified use the default one.
				String img = "/plumtree/common/private/opencontrols/img/tree/";
				if(node.isExpanded()) {
			    	img = img + "node-expanded.gif";
			    } else {
			    	img = img + "node-collapsed.gif";
			    }
			    XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(context, TreeRenderer.class);
			    expandImg = resourceRequest.GetReference(img);
			}
			writer.Write("<img");
			//Tag to Update ToggleIcon in DynamicRefresh.
			RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_ToggleIcon_" + node.getNodeID());
			RenderUtility.RenderAttribute(writer, "src", expandImg);
			RenderUtility.RenderAttribute(writer, "border", "0");
			RenderUtility.RenderAttribute(writer, "align", "absmiddle");
			writer.Write("/>");   
			
			// The anchor is closed only when it was opened, that is for enabled nodes.
			if (enabled) {
				writer.Write("</a>");
			}
	    }
	    writer.Write("<div");
	    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_SelectionSpan_" + node.getNodeID());
	    // A disabled node never shows as selected.
	    String selCSS = (selected && enabled)
	     ? "Tree-Selected" : "Tree-UnSelected";
	    if(nodeTemplate != null)
	    {
	        String tcss = nodeTemplate.getCssClass();
	        if(tcss != null && !"".equals(tcss))
	            selCSS += " " + tcss;
	        String style = nodeTemplate.getCssStyle();
	        if(style == null) style = "";
	        // Render any common container tags
	        int flags = 28;
	        String contStyle = RenderUtility.RenderContainerCSS(nodeTemplate, flags);
	        if(contStyle != null) style += contStyle;
	        RenderUtility.RenderAttribute(writer, "style", style);
	    }
	    RenderUtility.RenderAttribute(writer, "class", selCSS);
	
	    // Render broadcast attributes
	    if(enabled) {
		    XPHashtable params = new XPHashtable();
		    params.PutElement("id", node.getNodeID());
		    params.PutElement("type", node.getNodeType());
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onclick", onclick, params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "ondblclick", ondblclick, params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "oncontextmenu", htmlCtrl.getOnContextMenu(), params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onmouseup", htmlCtrl.getOnMouseUp(), params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onmousedown", htmlCtrl.getOnMouseDown(), params);		
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onmouseover", htmlCtrl.getOnMouseOver(), params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onmouseout", htmlCtrl.getOnMouseOut(), params);
		    // Mouse move is written as a plain handler, with no broadcast parameters.
		    RenderUtility.RenderAttribute(writer, "onmousemove", htmlCtrl.getOnMouseMove());
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onkeypress", htmlCtrl.getOnKeyPress(), params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onkeyup", htmlCtrl.getOnKeyUp(), params);
		    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onkeydown", htmlCtrl.getOnKeyDown(), params);
	    } 
	
	    writer.Write(">");
	
	    if(selectable) {
		    if("radio".equals(selectionStyle)
		    		|| "checkbox".equals(selectionStyle)) {
		        writer.Write("<input");
		        RenderUtility.RenderAttribute(writer, "type", selectionStyle);
		
		        if(enabled) {
				    String selonclick = htmlCtrl.getOnClick();
				    if(selonclick == null) selonclick = "";
				    // The input's handler is the control's own onclick followed by the selection
				    // code.
				    selonclick = selonclick + selonClick;
				    RenderUtility.RenderBroadcastAttribute(writer, ctrl, "onclick", selonclick);
		        }
		
		        RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_NodeSelect_" + node.getNodeID());
		        if("radio".equals(selectionStyle)) {
		        	// Every radio in the tree shares one name, so only one can be checked. Its
		        	// value is the node ID.
		        	RenderUtility.RenderAttribute(writer, "name", tree.getClientId() + "_NodeSelect");
		        	RenderUtility.RenderAttribute(writer, "value", node.getNodeID());
		        }
		        RenderUtility.RenderAttribute(writer, "class", "Tree-Checkbox");
		        String checkboxstyle = bi.IsMSIE ? "margin:0px;" : "margin: 0px 2px 0px 0px;";
		        RenderUtility.RenderAttribute(writer, "style", checkboxstyle);
		        if(!enabled) {
		        	RenderUtility.RenderAttribute(writer, "disabled", "true");
		        }
		        if(selected){
		            writer.Write(" checked");
		        }
		        writer.Write("/>");
		    } else {
        		//Required for being able to select child nodes.
        		//Save the status of the node based on the model's selection state.
		        writer.Write("<input type=\"hidden\"");
       		    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_NodeSelect_" + node.getNodeID());
		        // "on" mirrors what a checked checkbox posts; an unselected node posts an empty
		        // value.
		        RenderUtility.RenderAttribute(writer, "value", (selected ? "on" : ""));
		        RenderUtility.RenderAttribute(writer, "style", "display:none;");
		        if(!enabled) {
		        	RenderUtility.RenderAttribute(writer, "disabled", "true");
		        }
		        writer.Write("/>");  	
		    }	    	
	    }

	    // Try to get the icon url for the node
	    //The icon can be different than standard one.
	    String iconUrl = null;
	    if(nodeTemplate != null){
	        iconUrl = context.EncodeURL(nodeTemplate.getIcon());    	
	    }
	    if(iconUrl == null)
	    {
	        //If the icon was not specified use the default one.
	        String img = "/plumtree/common/private/opencontrols/img/tree/";
	        // An unloaded node gets the branch icon, matching how it is rendered as expandable.
	        if(node.getChildNodeCount() > 0 || !node.isLoaded()) {
	            img = img + "node-branch.gif";
	        } else {
	            img = img + "node-leaf.gif";
	        }
	        XPResourceRequest resourceRequest = XPResourceRequest.GetResourceRequest(context, TreeRenderer.class);
	        iconUrl = resourceRequest.GetReference(img);
	    }
	    
	    // Render the image
	    writer.Write("<img");
	    RenderUtility.RenderAttribute(writer, "src", iconUrl);
	    RenderUtility.RenderAttribute(writer, "border", "0");
	    RenderUtility.RenderAttribute(writer, "align", "absmiddle");
	    writer.Write("/>");  
	
	    // Render the node contents by using the node control contents
	    // if there is one. Otherwise, use the default node contents
	    // rendering.
	    if(nodeBean != null && nodeBean.getChildCount() > 0) {
	        RenderUtility.RenderChildren(nodeBean, writer);	        
	    }else {
			RenderDefaultNodeContents(tree, nodeTemplateMap, current, (INodeModel)(walker.GetCurrentNode()), nodeBean, context, writer);
		}
	
	    // Finished with first div for this node - spans will nest
	    // from here
		writer.Write("</div>");
	
	    // Render an empty span for children nodes
	    // For performance reasons, only when child nodes exists or have not been loaded yet 
	    if(node.getChildNodeCount() > 0 || !node.isLoaded()) {
		    writer.Write("<span");
		    RenderUtility.RenderAttribute(writer, "id", tree.getClientId() + "_NodeChildren_" + walker.GetCurrentID());
			// Children stay hidden until the node is both expanded and loaded.
			if(!node.isExpanded() || !node.isLoaded()) {
				// Hide the children while collapsed or not loaded
				RenderUtility.RenderAttribute(writer, "style", "display:none;");
			}
		    writer.Write(">");
		
		    // If there are more nodes deeper, recurse into them
		    if(nodeDepth < walker.GetNextDepth()) {
		        RenderNode(tree, 
		        		nodeTemplateMap,
		        		walker,
		        		(INodeModel)(walker.GetCurrentNode()),
		                context,
		                writer);
		    }
		    writer.Write("</span>");
	    }
	    // The outer node div closes after the children span, so child nodes nest inside their
	    // parent's div.
	    writer.Write("</div>\n");
	
	    // If the next node is a sibling, continue rendering at this level
    	if (nodeDepth == walker.GetNextDepth()){
		    RenderNode(tree, 
		    		nodeTemplateMap,
		            walker,
		            current,
		            context,
		            writer);
	    }
    }

    /**
     * Returns true if the tree control has any event methods for rendering AJAX calls.
     *
     * @param tree		The Tree control to determine whether to include AJAX events.
     *
     * @return	true if it includes NodeSelect event handler; false otherwise.
     */
    protected boolean IncludeSelectionAjaxJS(Tree tree){
	    // Selection clicks raise the AJAX select event only when a NodeSelect handler exists.
	    // Subclasses can override this.
	    return tree.hasEventMethod("NodeSelect");
    }

    /**
     * Renders the default node contents inside a span. 
     * 
     * @param c                The control being rendered.
     * @param nodeTemplateMap  The node templates of the Tree by node type.
     * @param current          The parent of the node being rendered.
     * @param node             The node being rendered.
     * @param nodeBean         The bean corresponding to this node, if any.
     * @param context          The context for the page being rendered.
     * @param writer           The writer to use for output.
     */
    protected static void RenderDefaultNodeContents(Tree c, XPHashtable nodeTemplateMap,
            INodeModel current, INodeModel node, IXPControl nodeBean,
            IXPPageContext context, IXPResponseWriter writer)    {
	    // Render SPAN
	    writer.Write("<span class=\"Tree-Label\">&nbsp;");
	    // The label is HTML-escaped.
	    writer.Write(RenderUtility.EscapeHTML(node.getLabel()));
	    writer.Write("</span>");
    }
}

package com.bea.opencontrols.tree;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.faces.JSFUtility;
import com.bea.opencontrols.webapp.XPDataHierarchyTag;
import com.plumtree.openfoundation.util.IXPList;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Tag for the {@link com.bea.opencontrols.tree.TreePicker} control
 *
 * @beginUserDoc
 * <p>
 * o:treePicker renders a tree control in which a number of nodes can
 * be selected.<BR/><BR/>
 *
 * Inherited attributes:<BR/>
 * From XPDataHierarchyTag:
 * <UL>
 * <LI>dataSet</LI>
 * <LI>dataSetTransformer</LI>
 * <LI>dataSetTransformerArg</LI>
 * <LI>renderer</LI>
 * <LI>looks</LI>
 * <LI>tooltip</LI>
 * <LI>bindingObject</LI>
 * <LI>selectedItemId and other <i>IOpenController</i> linked attributes</LI>
 * <LI>enabled</LI>
 * <LI>rendered</LI>
 * </UL>
 * From InteractiveTag:
 * <UL>
 * <LI>width</LI>
 * <LI>height</LI>
 * <LI>readonly</LI>
 * <LI>innerFont</LI>
 * <LI>innerFontSize</LI>
 * <LI>innerFontColor</LI>
 * <LI>innerFontBold</LI>
 * <LI>innerFontItalic</LI>
 * <LI>foregroundColor</LI>
 * <LI>backgroundColor</LI>
 * <LI>borderColor</LI>
 * <LI>borderWidth</LI>
 * <LI>visible</LI>
 * </UL>
 * From OpenControlTag:
 * <UL>
 * <LI>controlId</LI>
 * <LI>selectable</LI>
 * <LI>focus</LI>
 * <LI>zIndex</LI>
 * </UL>
 * From SharedTag:
 * <UL>
 * <LI>id</LI>
 * </UL>
 * <P>
 * Attributes:<BR/>
 * <UL>
 * <LI>iconWidth - integer. The space reserved in the node for the
 * node icon.</LI>
 * <LI>branchNodesSelectable - boolean. True if branch nodes are
 * selectable, false otherwise.</LI>
 * <LI>expandedToggleIcon - String. The icon to show on an expanded
 * toggle.</LI>
 * <LI>collapsedToggleIcon - String. The icon to show on a collapsed
 * toggle.</LI>
 * <LI>selectChildNodes - boolean. Whether or not a leaf node is
 * selected when a branch node above it in the hierarchy is selected.
 * Defaults to false. If "True", the onSelect event is fired for each
 * of the "selected" child nodes whenever the onSelect event is fired
 * for its ancestor node, starting with the highest level ancestor.
 * </LI>
 * <LI>scrollable - boolean. Whether or not a scrollbar appears if
 * needed. Defaults to false.</LI>
 * <LI>displayRootNode - boolean. True if the root node is displayed,
 * false otherwise.
 * <LI>
 * <LI>selectionStyle - String. The nodes in the tree are by default
 * shown in a black font (see the Font attribute in RenderingProperties).
 * If the node represents a selectable item, you can use color so that the
 * selection style when the user hovers the cursor over the node or if the
 * node is programmatically selected. Default colors are "red" for hover
 * style, and "blue" for selected style.
 * </LI>
 * <LI>multipleSelection - boolean. If set to "true", users can select
 * more than one node in the tree. Default is "false".
 * </LI>
 * <LI>noNodesMessage - string. You can provide a message to be
 * displayed if the component contains no nodes. The message will only
 * be displayed if you have set the "readonly" attribute to "true".
 * </LI>
 * <DIV>The following table lists the rest of o:treePicker's attributes,
 * common to all renderable components in the Open Controls framework.
 * </DIV><BR/>
 * <TABLE border="1">
 * <TR valign="top">
 * <TD><STRONG>NAME</STRONG></TD>
 * <TD><STRONG>DESCRIPTION</STRONG></TD>
 * </TR>
 * <TR valign="top">
 * <TD>width</TD>
 * <TD>Specifies the width of the component. You may specify the width
 * in pixels (for absolute widths) or percent (for relative widths). If
 * a width is specified with 0 value, it will be rendered without any
 * size style, width or height as appropriate.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>height</TD>
 * <TD>Specifies the height of the component. You may specify the height
 * in pixels (for absolute widths) or percent (for relative heights). If
 * a height is specified with 0 value, it will be rendered without any
 * size style, width or height as appropriate.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>readOnly</TD>
 * <TD>If set to true you cannot interact with the tree structure (you
 * will not be able to select nodes with the mouse). Default is
 * "false".</TD>
 * </TR>
 * <TR valign="top">
 * <TD>innerFont</TD>
 * <TD>Specifies the name of the default font used for the component.
 * Default is the widget font.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>innerFontSize</TD>
 * <TD>Specifies the size of the default font used for the component.
 * Default is 10.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>innerFontColor</TD>
 * <TD>Specifies the default font color for the component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>innerFontBold</TD>
 * <TD>Specifies whether the default font of the component is
 * bold.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>innerFontItalic</TD>
 * <TD>Specifies whether the default font of the component is
 * italic.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>backgroundColor</TD>
 * <TD>Specifies the background color of the component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>foregroundColor</TD>
 * <TD>Specifies the foreground color of the component. Default is
 * black.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>borderColor</TD>
 * <TD>Specifies the border color of the component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>borderWidth</TD>
 * <TD>Specifies the border width of the component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>visible</TD>
 * <TD>If visible is set to false component markup would still be
 * generated and location reserved (behaves like css property
 * visibility: hidden).</TD>
 * </TR>
 * <TR valign="top">
 * <TD>selectable</TD>
 * <TD>Specifies whether users can select the text within the
 * component.<BR>
 * </TD>
 * </TR>
 * <TR valign="top">
 * <TD>focus</TD>
 * <TD>Specifies whether this control will receive the focus on page
 * load, setting the focusControlId property of the page
 * appropriately.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>zIndex</TD>
 * <TD>Specifies the z-order relative to all other components.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>id</TD>
 * <TD>A unique identifier for this control.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>rendered</TD>
 * <TD>If rendered is set to false component markup is not generated
 * and location is not reserved (behaves like css property display:
 * none).</TD>
 * </TR>
 * <TR valign="top">
 * <TD>dataSet</TD>
 * <TD>Specifies the Id for the data source to be used for this
 * control. See "Using Datasets" in the Controls Reference
 * document.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>dataSetTransformer</TD>
 * <TD>Specifies a class name of a dataset transformer that manipulates
 * data elements before they are consumed by renderer.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>dataSetTransformerArg</TD>
 * <TD>Specifies an argument passed to the speified data transformer.
 * what gets passed is up to the implementation of the data
 * transformer.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>bindingObject</TD>
 * <TD>A value binding or literal specifying the object this control is
 * bound to.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>&lt;OpenController specific linked attributes&gt;</TD>
 * <TD>Attributes provided to link properties of control that
 * implements <i>IOpenController</i> interface to the corresponding
 * properties of this control.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>enabled</TD>
 * <TD>Determines whether the control receives user interaction event.
 * Disabled controls do not receive events but keep their state and
 * they visually look different.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>looks</TD>
 * <TD>Indicates the visual render option to be used with the control.
 * This is used together with a ClientPeer.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>tooltip</TD>
 * <TD>Indicates the tool-tip pop-up text to be displayed when a mouse
 * cursor hovers over the rendered component</TD>
 * </TR>
 * <TR valign="top">
 * <TD>controlId</TD>
 * <TD>Optional parameter that indicates identity of the rendered UI
 * component. Used to find the component in the DOM model during
 * post-rendering scripting operations.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>rendered</TD>
 * <TD>If set to false, it will not be rendered.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onclick</TD>
 * <TD>An action will take place when a mouse button is clicked to the
 * rendered component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onDblClick</TD>
 * <TD>An action will take place when the mouse is double clicked to
 * the rendered component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onmouseover</TD>
 * <TD>An action will take place when the mouse pointer is moved into
 * the rendered component's area.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onmouseout</TD>
 * <TD>An action will take place when the mouse pointer is moved out of
 * the rendered component's area.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onmousedown</TD>
 * <TD>An action will take place when a mouse button is pressed down on
 * the rendered component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onmouseup</TD>
 * <TD>An action will take place when a mouse button is released on the
 * rendered component.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onmousemove</TD>
 * <TD>An action will take place while the mouse pointer moves within
 * the rendered component's area.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onkeypress</TD>
 * <TD>An action will take place when a key is pressed and released.
 * The rendered component need to have a focus for this event to fire.
 * </TD>
 * </TR>
 * <TR valign="top">
 * <TD>onkeydown</TD>
 * <TD>An action will take place when a key is pressed down. The
 * rendered component need to have a focus for this event to
 * fire.</TD>
 * </TR>
 * <TR valign="top">
 * <TD>onkeyup</TD>
 * <TD>An Action will take place when a key is released. The rendered
 * component need to have focus to accept onkeyup event.</TD>
 * </TR>
 * </TABLE>
 * <P>
 * <EM>Event Handling</EM>:<BR/>
 * </P>
 * <UL>
 * <LI>Developers may choose to listen to one of the control's server
 * events and define code to be triggered upon their occurrence. To do
 * so, define a method that matches the following 
 * signature:<BR/>
 * <CODE>void methodName(com.bea.opencontrols.tree.TreePicker picker, com.plumtree.openfoundation.util.IXPList selection); <BR/></CODE>
 * Call this method through the onSelect attribute
 * as follows:
 * onSelect="#{myBean.methodName}".<BR/>
 * </LI>
 * <LI>This event occurs when the selection in the tree is changed.
 * </LI>
 * To listen to another client-side control, see
 * Package Description: Listening to other client-side Controls. To properly
 * listen to events that occur during an Ajax Zone, see
 * Package Description: Events Supported by Ajax Zones.
 * <P>
 * <EM>Events</EM>:
 * </P>
 * <UL>
 * <LI>open() - When the user expands a node (Requires a toggle event
 * handler)</LI>
 * <LI>close() - When the user contracts a node (Requires a toggle event
 * handler)</LI>
 * <LI>onSelectedNodesChanged() - Fired upon each selection in the tree
 * </LI>
 * </UL>
 * <P>
 * <EM>Runtime Screen Elements</EM>:
 * </P>
 * <UL>
 * </UL>
 * <P>
 * <EM>Examples</EM>:
 * </P>
 * 
 * <PRE>
 *   &lt;o:treePicker binding=&quot;#{currentNode}&quot; 
 *     onSelect=&quot;#{myBean.searchTree}&quot;                       
 *     expandedToggleIcon=&quot;minusthinbox.gif&quot;                       
 *     innerFont=&quot;Courier&quot; 
 *     innerFontSize=&quot;8&quot; 
 *     iconWidth=&quot;16&quot;
 *     selectChildNodes=&quot;true&quot;
 *     dataSet=&quot;appRes:mytree&quot;/&gt;
 *
 *   For more examples of possible usage of this tag, 
 *   please refer to the Controls Reference
 *   documentation.
 * </PRE>
 * 
 * @endUserDoc
 */
public class TreePickerTag extends XPDataHierarchyTag
{
	/**
	 * Each field holds the raw attribute text as written in the page, either a literal or a
	 * "#{...}" expression. Null means the attribute was not given, and setProperties then leaves
	 * the matching TreePicker property untouched.
	 */
	private String select = null;
	private String nodeSelect = null;
	private String toggle = null;
	private String iconWidth = null;
	private String branchNodesSelectable = null;
	private String expandedToggleIcon = null;
	private String collapsedToggleIcon = null;
	private String selectChildNodes = null;
	private String scrollable = null;
	private String displayRootNode = null;
	private String selectionStyle = null;
	private String multipleSelection = null;
	private String noNodesMessage = null;
	private String cssStyle = null;
	private String listenTo = null;
	private String eventNames = null;
	private String resize = null;
	private String dragAndDrop = null;
	private String dropShadow = null;
	private String titleBar = null;
	private String titleColor = null;
	private String titleBarColor = null;
	private String temporary = null;
	private String modal = null;
	private String opened = null;
	private String align = null;
	private String verticalAlign = null;
	private String offsetX = null;
	private String offsetY = null;
	private String jsObjectName = null;
	private String title = null;
	private String queryTerms = null;
	private String popup = null;
	private String displayFilter = null;
	private String displaySelection = null;
	private String displaySelectionInfo = null;
	private String position = null;
	private String onClick = null;
	private String onDblClick = null;
	private String onContextMenu = null;
	private String onMouseOver = null;
	private String onMouseOut = null;
	private String onMouseDown = null;
	private String onMouseUp = null;
	private String onMouseMove = null;
	private String onKeyPress = null;
	private String onKeyDown = null;
	private String onKeyUp = null;

    /**
     * Releases resources held by the <code>TreePickerTag</code>.
     */
    public void release()
    {
    	// The superclass is released first so its inherited attributes are cleared along with the
    	// ones below.
    	super.release();
	
    	// Every field goes back to null because a container may reuse this handler for another
    	// occurrence of the tag. A value left over from the last use would otherwise look set and
    	// be pushed onto the next component by setProperties, so any new attribute field needs a
    	// reset here too.
    	select = null;
	nodeSelect = null;
	toggle = null;
	iconWidth = null;
	branchNodesSelectable = null;
	expandedToggleIcon = null;
	collapsedToggleIcon = null;
	selectChildNodes = null;
	scrollable = null;
	displayRootNode = null;
	selectionStyle = null;
	multipleSelection = null;
	noNodesMessage = null;
	cssStyle = null;
	listenTo = null;
	eventNames = null;
	resize = null;
	dragAndDrop = null;
	dropShadow = null;
	titleBar = null;
	titleColor = null;
	titleBarColor = null;
	temporary = null;
	modal = null;
	opened = null;
	align = null;
	verticalAlign = null;
	offsetX = null;
	offsetY = null;
	jsObjectName = null;
	title = null;
	queryTerms = null;
	popup = null;
	displayFilter = null;
	displaySelection = null;
	displaySelectionInfo = null;
	position = null;
	onClick = null;
	onDblClick = null;
	onContextMenu = null;
	onMouseOver = null;
	onMouseOut = null;
	onMouseDown = null;
	onMouseUp = null;
	onMouseMove = null;
	onKeyPress = null;
	onKeyDown = null;
	onKeyUp = null;

    }

    /**
     * Sets the properties to the <code>TreePicker</code>
     * instance held by the <code>TreePickerTag</code>.
     */
    public void setProperties(UIComponent component)
    {
    	// Inherited attributes are applied first, so every property this method sets is written
    	// after them on the same component.
    	super.setProperties(component);
	
	FacesContext context = FacesContext.getCurrentInstance();
    	// The request is needed only by JSFUtility.convertTagAttribute, which receives it with
    	// every literal conversion. The cast requires a servlet request; any other request type
    	// throws ClassCastException before any property of this tag is set.
    	HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

    	// The cast holds because getComponentType names the TreePicker type. Any other component
    	// passed here throws ClassCastException.
    	TreePicker control = (TreePicker)component;

        // onSelect only takes effect as a method expression such as "#{myBean.methodName}". A
        // literal value passes the null check but fails isValueReference and is dropped without an
        // error.
        if (select != null )
        {
            if (isValueReference(select))
            {
                  // The method binding is built for the parameter types (TreePicker, IXPList) in
                  // this order. The bean method must declare exactly these types, which matches
                  // the signature given in the class documentation.
                  Class[] paramTypes = new Class[2];
                  paramTypes[0] = TreePicker.class;
                  paramTypes[1] = IXPList.class;
                  MethodBinding mb = context.getApplication().createMethodBinding(select, paramTypes);
    	          control.setSelect(mb);
            }
        }
        // The same rule as onSelect applies: a literal value is ignored.
        if (nodeSelect != null )
        {
            if (isValueReference(nodeSelect))
            {
                  // Unlike onSelect, the first parameter here is Tree, not TreePicker, so a
                  // handler written for onSelect does not fit onNodeSelect.
                  Class[] paramTypes = new Class[2];
                  paramTypes[0] = com.bea.opencontrols.tree.Tree.class;
                  paramTypes[1] = IXPList.class;
                  MethodBinding mb = context.getApplication().createMethodBinding(nodeSelect, paramTypes);
    	          control.setNodeSelect(mb);
            }
        }
        // The same rule applies here: only an expression creates a toggle binding.
        if (toggle != null )
        {
            if (isValueReference(toggle))
            {
                  // The toggle handler takes three parameters: Tree, INodeModel and Boolean, in
                  // this order.
                  Class[] paramTypes = new Class[3];
                  paramTypes[0] = com.bea.opencontrols.tree.Tree.class;
                  paramTypes[1] = INodeModel.class;
                  paramTypes[2] = Boolean.class;
                  MethodBinding mb = context.getApplication().createMethodBinding(toggle, paramTypes);
    	          control.setToggle(mb);
            }
        }
        // From here every attribute follows one pattern. An expression is stored as a value
        // binding, so it is evaluated later and not now. Any other text is converted once, at this
        // point, through JSFUtility.convertTagAttribute with the request.
        if (iconWidth != null)
        {
            if (isValueReference(iconWidth))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(iconWidth);
            	// The binding key is the property name with its first letter capitalized, so
            	// "iconWidth" becomes "IconWidth". A binding is found again only under this exact
            	// spelling.
            	control.setValueBinding("IconWidth", vb);
            }
            else
            {
            	// Integer attributes call the setter only when conversion yields a value, so a
            	// null result leaves the control's current icon width. For example, a literal 16
            	// converts to Integer 16 and sets the width to 16. The cast is to Number, so any
            	// numeric result is accepted and narrowed with intValue.
            	Object attr = JSFUtility.convertTagAttribute(iconWidth, "java.lang.Integer", req);
            	if (attr != null)
	            	control.setIconWidth(((Number)attr).intValue());
            }
        }
        if (branchNodesSelectable != null)
        {
            if (isValueReference(branchNodesSelectable))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(branchNodesSelectable);
            	control.setValueBinding("BranchNodesSelectable", vb);
            }
            else
            {
            	// Boolean attributes differ from the Integer ones. A null conversion result does
            	// not skip the setter; it sets false. An unconvertible value therefore turns the
            	// property off instead of leaving it as it was.
            	Object attr = JSFUtility.convertTagAttribute(branchNodesSelectable, "java.lang.Boolean", req);
            	control.setBranchNodesSelectable((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (expandedToggleIcon != null)
        {
            if (isValueReference(expandedToggleIcon))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(expandedToggleIcon);
            	control.setValueBinding("ExpandedToggleIcon", vb);
            }
            else
            {
            	// String attributes pass the conversion result straight to the setter, including
            	// null.
            	Object attr = JSFUtility.convertTagAttribute(expandedToggleIcon, "java.lang.String", req);
            	control.setExpandedToggleIcon((String)attr);
            }
        }
        if (collapsedToggleIcon != null)
        {
            if (isValueReference(collapsedToggleIcon))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(collapsedToggleIcon);
            	control.setValueBinding("CollapsedToggleIcon", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(collapsedToggleIcon, "java.lang.String", req);
            	control.setCollapsedToggleIcon((String)attr);
            }
        }
        if (selectChildNodes != null)
        {
            if (isValueReference(selectChildNodes))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(selectChildNodes);
            	control.setValueBinding("SelectChildNodes", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(selectChildNodes, "java.lang.Boolean", req);
            	control.setSelectChildNodes((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (scrollable != null)
        {
            if (isValueReference(scrollable))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(scrollable);
            	control.setValueBinding("Scrollable", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(scrollable, "java.lang.Boolean", req);
            	control.setScrollable((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (displayRootNode != null)
        {
            if (isValueReference(displayRootNode))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(displayRootNode);
            	control.setValueBinding("DisplayRootNode", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(displayRootNode, "java.lang.Boolean", req);
            	control.setDisplayRootNode((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (selectionStyle != null)
        {
            if (isValueReference(selectionStyle))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(selectionStyle);
            	control.setValueBinding("SelectionStyle", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
            	control.setSelectionStyle((String)attr);
            }
        }
        if (multipleSelection != null)
        {
            if (isValueReference(multipleSelection))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(multipleSelection);
            	control.setValueBinding("MultipleSelection", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
            	control.setMultipleSelection((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (noNodesMessage != null)
        {
            if (isValueReference(noNodesMessage))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(noNodesMessage);
            	control.setValueBinding("NoNodesMessage", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(noNodesMessage, "java.lang.String", req);
            	control.setNoNodesMessage((String)attr);
            }
        }
        if (cssStyle != null)
        {
            if (isValueReference(cssStyle))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
            	control.setValueBinding("CssStyle", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
            	control.setCssStyle((String)attr);
            }
        }
        if (listenTo != null)
        {
            if (isValueReference(listenTo))
            {
            	// The comma-delimited list is not split or checked here; the whole string, or its
            	// binding, goes to the control.
            	ValueBinding vb = context.getApplication().createValueBinding(listenTo);
            	control.setValueBinding("ListenTo", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
            	control.setListenTo((String)attr);
            }
        }
        if (eventNames != null)
        {
            if (isValueReference(eventNames))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(eventNames);
            	control.setValueBinding("EventNames", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
            	control.setEventNames((String)attr);
            }
        }
        if (resize != null)
        {
            if (isValueReference(resize))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(resize);
            	control.setValueBinding("Resize", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
            	control.setResize((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (dragAndDrop != null)
        {
            if (isValueReference(dragAndDrop))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(dragAndDrop);
            	control.setValueBinding("DragAndDrop", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
            	control.setDragAndDrop((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (dropShadow != null)
        {
            if (isValueReference(dropShadow))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(dropShadow);
            	control.setValueBinding("DropShadow", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
            	control.setDropShadow((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (titleBar != null)
        {
            if (isValueReference(titleBar))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(titleBar);
            	control.setValueBinding("TitleBar", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
            	control.setTitleBar((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (titleColor != null)
        {
            if (isValueReference(titleColor))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(titleColor);
            	control.setValueBinding("TitleColor", vb);
            }
            else
            {
            	// The title color text is converted to the drawing Color type. As with the String
            	// attributes, the result is cast and passed on even when it is null.
            	Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
            	control.setTitleColor((Color)attr);
            }
        }
        if (titleBarColor != null)
        {
            if (isValueReference(titleBarColor))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(titleBarColor);
            	control.setValueBinding("TitleBarColor", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
            	control.setTitleBarColor((Color)attr);
            }
        }
        if (temporary != null)
        {
            if (isValueReference(temporary))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(temporary);
            	control.setValueBinding("Temporary", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
            	control.setTemporary((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (modal != null)
        {
            if (isValueReference(modal))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(modal);
            	control.setValueBinding("Modal", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
            	control.setModal((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (opened != null)
        {
            if (isValueReference(opened))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(opened);
            	control.setValueBinding("Opened", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
            	control.setOpened((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (align != null)
        {
            if (isValueReference(align))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(align);
            	control.setValueBinding("Align", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
            	control.setAlign((String)attr);
            }
        }
        if (verticalAlign != null)
        {
            if (isValueReference(verticalAlign))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(verticalAlign);
            	control.setValueBinding("VerticalAlign", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
            	control.setVerticalAlign((String)attr);
            }
        }
        if (offsetX != null)
        {
            if (isValueReference(offsetX))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(offsetX);
            	control.setValueBinding("OffsetX", vb);
            }
            else
            {
            	// This follows the same rule as iconWidth. Negative numbers pass through
            	// unchanged, and a null conversion result leaves the previous offset in place.
            	Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
            	if (attr != null)
	            	control.setOffsetX(((Number)attr).intValue());
            }
        }
        if (offsetY != null)
        {
            if (isValueReference(offsetY))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(offsetY);
            	control.setValueBinding("OffsetY", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
            	if (attr != null)
	            	control.setOffsetY(((Number)attr).intValue());
            }
        }
        if (jsObjectName != null)
        {
            if (isValueReference(jsObjectName))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(jsObjectName);
            	control.setValueBinding("JsObjectName", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
            	control.setJsObjectName((String)attr);
            }
        }
        if (title != null)
        {
            if (isValueReference(title))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(title);
            	control.setValueBinding("Title", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
            	control.setTitle((String)attr);
            }
        }
        if (queryTerms != null)
        {
            if (isValueReference(queryTerms))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(queryTerms);
            	control.setValueBinding("QueryTerms", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(queryTerms, "java.lang.String", req);
            	control.setQueryTerms((String)attr);
            }
        }
        if (popup != null)
        {
            if (isValueReference(popup))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(popup);
            	control.setValueBinding("Popup", vb);
            }
            else
            {
            	// The value is converted as java.lang.Boolean like the other flags, and a null
            	// result sets popup to false.
            	Object attr = JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
            	control.setPopup((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (displayFilter != null)
        {
            if (isValueReference(displayFilter))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(displayFilter);
            	control.setValueBinding("DisplayFilter", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(displayFilter, "java.lang.Boolean", req);
            	control.setDisplayFilter((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (displaySelection != null)
        {
            if (isValueReference(displaySelection))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(displaySelection);
            	control.setValueBinding("DisplaySelection", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(displaySelection, "java.lang.Boolean", req);
            	control.setDisplaySelection((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (displaySelectionInfo != null)
        {
            if (isValueReference(displaySelectionInfo))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(displaySelectionInfo);
            	control.setValueBinding("DisplaySelectionInfo", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo, "java.lang.Boolean", req);
            	control.setDisplaySelectionInfo((attr != null) ? ((Boolean)attr).booleanValue() :  false );
            }
        }
        if (position != null)
        {
            if (isValueReference(position))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(position);
            	control.setValueBinding("Position", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
            	control.setPosition((String)attr);
            }
        }
        // The client-side handler attributes below are all stored as strings, either literal
        // script text or a binding, with no check of their content.
        if (onClick != null)
        {
            if (isValueReference(onClick))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onClick);
            	control.setValueBinding("OnClick", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
            	control.setOnClick((String)attr);
            }
        }
        if (onDblClick != null)
        {
            if (isValueReference(onDblClick))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
            	control.setValueBinding("OnDblClick", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
            	control.setOnDblClick((String)attr);
            }
        }
        if (onContextMenu != null)
        {
            if (isValueReference(onContextMenu))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
            	control.setValueBinding("OnContextMenu", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
            	control.setOnContextMenu((String)attr);
            }
        }
        if (onMouseOver != null)
        {
            if (isValueReference(onMouseOver))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
            	control.setValueBinding("OnMouseOver", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
            	control.setOnMouseOver((String)attr);
            }
        }
        if (onMouseOut != null)
        {
            if (isValueReference(onMouseOut))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
            	control.setValueBinding("OnMouseOut", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
            	control.setOnMouseOut((String)attr);
            }
        }
        if (onMouseDown != null)
        {
            if (isValueReference(onMouseDown))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
            	control.setValueBinding("OnMouseDown", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
            	control.setOnMouseDown((String)attr);
            }
        }
        if (onMouseUp != null)
        {
            if (isValueReference(onMouseUp))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
            	control.setValueBinding("OnMouseUp", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
            	control.setOnMouseUp((String)attr);
            }
        }
        if (onMouseMove != null)
        {
            if (isValueReference(onMouseMove))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
            	control.setValueBinding("OnMouseMove", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
            	control.setOnMouseMove((String)attr);
            }
        }
        if (onKeyPress != null)
        {
            if (isValueReference(onKeyPress))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
            	control.setValueBinding("OnKeyPress", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
            	control.setOnKeyPress((String)attr);
            }
        }
        if (onKeyDown != null)
        {
            if (isValueReference(onKeyDown))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
            	control.setValueBinding("OnKeyDown", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
            	control.setOnKeyDown((String)attr);
            }
        }
        if (onKeyUp != null)
        {
            if (isValueReference(onKeyUp))
            {
            	ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
            	control.setValueBinding("OnKeyUp", vb);
            }
            else
            {
            	Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
            	control.setOnKeyUp((String)attr);
            }
        }

    }

    /**
     * The select method will be executed when the tree selection is
     * changed
     */
    public void setOnSelect(String select)
    {
	// The page attribute is onSelect, but the value is held in the field select, and setProperties
	// reads it from there.
	this.select = select;
    }


    /**
     * The select method will be executed when the tree selection is
     * changed
     */
    public void setOnNodeSelect(String nodeSelect)
    {
	// onNodeSelect is held in nodeSelect and becomes a method binding with the parameter types
	// (Tree, IXPList).
	this.nodeSelect = nodeSelect;
    }


    /**
     * The toggle method will be executed when a node in the tree is
     * toggled (expanded or contracted)
     */
    public void setOnToggle(String toggle)
    {
	// onToggle is held in toggle and becomes a method binding with the parameter types (Tree,
	// INodeModel, Boolean).
	this.toggle = toggle;
    }


    /** 
     * The space reserved in the node for the node icon. 
     */
    public void setIconWidth(String iconWidth)
    {
	// The setters only store the text. Conversion and expression handling happen later, in
	// setProperties, once all attributes are known.
	this.iconWidth = iconWidth;
    }


    /** 
     * Whether or not clicking a branch node (a node with children)
     * selects that node.
     */
    public void setBranchNodesSelectable(String branchNodesSelectable)
    {
	this.branchNodesSelectable = branchNodesSelectable;
    }


    /** 
     * The standard icon for an expanded toggle.
     */
    public void setExpandedToggleIcon(String expandedToggleIcon)
    {
	this.expandedToggleIcon = expandedToggleIcon;
    }


    /** 
     * The standard icon for a collapsed toggle.
     */
    public void setCollapsedToggleIcon(String collapsedToggleIcon)
    {
	this.collapsedToggleIcon = collapsedToggleIcon;
    }


    /** 
     * Whether or not a leaf node is selected when a branch node above
     * it in the hierarchy is selected.  Defaults to False.  If 
     * True, the onSelect event is fired for each of 
     * the "selected" child nodes whenever the onSelect event is 
     * fired for its ancestor node, starting with the highest level 
     * ancestor
     */
    public void setSelectChildNodes(String selectChildNodes)
    {
	this.selectChildNodes = selectChildNodes;
    }


    /** 
     * Whether or not a scrollbar appears if needed. 
     * Defaults to False. 
     */
    public void setScrollable(String scrollable)
    {
	this.scrollable = scrollable;
    }


    /** 
     * Whether or not the root node of the tree is displayed.
     */
    public void setDisplayRootNode(String displayRootNode)
    {
	this.displayRootNode = displayRootNode;
    }


    /**
     * The text is stored as given and reaches TreePicker either as a String or as a
     * "SelectionStyle" binding.
     */
    public void setSelectionStyle(String selectionStyle)
    {
	this.selectionStyle = selectionStyle;
    }


    /** 
     * Whether or not you can select more than one node in the tree.
     * Defaults to False. 
     */
    public void setMultipleSelection(String multipleSelection)
    {
	this.multipleSelection = multipleSelection;
    }


    /** 
     * The message that you can display when a dataset retrieves no
     * nodes. 
     */
    public void setNoNodesMessage(String noNodesMessage)
    {
	this.noNodesMessage = noNodesMessage;
    }


    /**
     * The style element re-writes any selected styles for this
     * particular control. This style element can be overwritten by the
     * control's style attribute. This attribute is used to create a
     * css class that can be used by scripts. The id of an element can
     * be used to name the class. This class will be appended to the
     * 'control' and 'host' element of the control
     */
    public void setCssStyle(String cssStyle)
    {
	this.cssStyle = cssStyle;
    }


    /**
     * A comma delimited list of ID's of the client side rendered
     * controls that will fire a listen-to enabled event. When an event
     * occurs on one of these controls, all the specified client side
     * JavaScript event handlers will be fired. The JavaScript event
     * handler method signature looks like this:
     * void function myFunc(var event);
     * The event variable represents the event object from DOM2
     * standard. You can find more information about the DOM Level 2
     * Event Model at www.w3.org. Note: A control should not listen to
     * its own event.
     */
    public void setListenTo(String listenTo)
    {
	this.listenTo = listenTo;
    }


    /**
     * Contains a comma delimited list of the names of the event
     * handlers. You may specify more than one event handler for
     * listening to own fired event.
     * If you are listening to more than one event from a give
     * control, make sure that you use the same number and order for
     * the event property as you did for the listenTo property.
    *
     */
    public void setEventNames(String eventNames)
    {
	this.eventNames = eventNames;
    }


    /**
     * Specifies whether or not a table can be resized by dragging the
     * mouse.  Defaults to false.
     */
    public void setResize(String resize)
    {
	this.resize = resize;
    }


    /**
     * Specifies whether or not a table can be moved by clicking on the
     * title bar and dragging it. Defaults to false.
     */
    public void setDragAndDrop(String dragAndDrop)
    {
	this.dragAndDrop = dragAndDrop;
    }


    /**
     * Specifies whether or not a table has a drop shadow below it.
     * Defaults to false.
     */
    public void setDropShadow(String dropShadow)
    {
	this.dropShadow = dropShadow;
    }


    /**
     * Specifies whether or not a dialog box has a title bar. If
     * set to false, the rest of these properties are irrelevant.
     * Defaults to true.
     */
    public void setTitleBar(String titleBar)
    {
	this.titleBar = titleBar;
    }


    /**
     * A Color property that specifies the text color of the title bar.
     */
    public void setTitleColor(String titleColor)
    {
	this.titleColor = titleColor;
    }


    /**
     * A Brush property that specifies the background
     * color of the title bar.
     */
    public void setTitleBarColor(String titleBarColor)
    {
	this.titleBarColor = titleBarColor;
    }


    /**
     * Whether or not a dialog box is temporary. Defaults to false. If
     * a dialog is temporary, the following functions are disabled:
     * <LI>Bringing the dialog to the front when clicked</LI>
     * <LI>Dragging (overrides the dragAndDrop property)</LI>
     * <LI>Moving when the window resizes</LI>
     * <LI>Moving when the main window is resized. If no XY attributes
     * are specified, the dialog will be centered on the main window
     * when the main window is resized.</LI>
     * <LI>Removing when the page refreshes. Once reloaded, the dialog
     * can no longer be modified through script</LI>
     * If the dialog opens on top of or inside a table and then the
     * table is scrolled, the dialog will scroll with the table when it
     * scrolls. If the dialog is wider than the table, it also scrolls
     * horizontally.
     */
    public void setTemporary(String temporary)
    {
	this.temporary = temporary;
    }


    /**
     * Whether or not a user can click on anything other than the
     * dialog box. Defaults to false.
     */
    public void setModal(String modal)
    {
	this.modal = modal;
    }


    /**
     * Whether or not a dialog box is opened on page load.
     * Defaults to false.
     */
    public void setOpened(String opened)
    {
	this.opened = opened;
    }


    /**
     * Percentage or pixels from the left of its parent. If
     * none specified, it places itself on the right of its parent.
     */
    public void setAlign(String align)
    {
	this.align = align;
    }


    /**
     * Percentage or pixels from the center of its parent. If none
     * specified, it places itself below its parent.
     */
    public void setVerticalAlign(String verticalAlign)
    {
	this.verticalAlign = verticalAlign;
    }


    /**
     * The number of pixels up or down from the calculated position.
     * Negative numbers moves it to the left.
     */
    public void setOffsetX(String offsetX)
    {
	this.offsetX = offsetX;
    }


    /**
     * Specifies the number of pixels up or down from the calculated
     * position. Negative numbers move it up.
     */
    public void setOffsetY(String offsetY)
    {
	this.offsetY = offsetY;
    }


    /**
     * Name of a client side JavaScript variable that points to this
     * table. This variable will be defined on the page to the created
     * table. This name also is used in the context of a popup menu,
     * dialog, title bar, pop up divs, etc.
     */
    public void setJsObjectName(String jsObjectName)
    {
	this.jsObjectName = jsObjectName;
    }


    /**
     * Specifies the text to display as a title on the title bar of
     * a dialog box.
     */
    public void setTitle(String title)
    {
	this.title = title;
    }


    /**
     * Accepts a single term or multiple comma-delimited terms
     * and applies them to a Tree's query.
     */
    public void setQueryTerms(String queryTerms)
    {
	this.queryTerms = queryTerms;
    }


    /**
     * Accepts a (y/n) value. If set to y (yes), applies the Tree's
     * query as a popup menu. The default value is n.
     */
    public void setPopup(String popup)
    {
	// setProperties converts this text as java.lang.Boolean, and a null conversion result there
	// sets popup to false.
	this.popup = popup;
    }


    /**
     * Accepts a (y/n) value. If set to y (yes), cancels the
     * filtereing methods. The default value is n.
     */
    public void setDisplayFilter(String displayFilter)
    {
	this.displayFilter = displayFilter;
    }


    /**
     * Accepts a (y/n) value. If set to y (yes), displays the
     * selection tab on a Tree.
     */
    public void setDisplaySelection(String displaySelection)
    {
	this.displaySelection = displaySelection;
    }


    /**
     * Accepts a (y/n) value. If set to y (yes), diplays the
     * selection information.
     */
    public void setDisplaySelectionInfo(String displaySelectionInfo)
    {
	this.displaySelectionInfo = displaySelectionInfo;
    }


    /**
     * The position where the menu or popup div should be placed when
     * invoked from the dialog.
     * POPUP_UNDER places the popup menu or div immediately under the
     * mouse when the event was generated.
     * RIGHT_CLICK places the popup menu or div at the point of the
     * mouse click.
     * COMPUTE_LOCATION uses the location attributes defined for the
     * table. You can establish a menu or popup div location through
     * the location properties when the div is placed on the workspace
     * as in a Start menu or desktop menu.
     */
    public void setPosition(String position)
    {
	this.position = position;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnClick(String onClick)
    {
	this.onClick = onClick;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnDblClick(String onDblClick)
    {
	this.onDblClick = onDblClick;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnContextMenu(String onContextMenu)
    {
	this.onContextMenu = onContextMenu;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnMouseOver(String onMouseOver)
    {
	this.onMouseOver = onMouseOver;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnMouseOut(String onMouseOut)
    {
	this.onMouseOut = onMouseOut;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnMouseDown(String onMouseDown)
    {
	this.onMouseDown = onMouseDown;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnMouseUp(String onMouseUp)
    {
	this.onMouseUp = onMouseUp;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnMouseMove(String onMouseMove)
    {
	this.onMouseMove = onMouseMove;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnKeyPress(String onKeyPress)
    {
	this.onKeyPress = onKeyPress;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnKeyDown(String onKeyDown)
    {
	this.onKeyDown = onKeyDown;
    }


    /**
     * an event handler code associated with the rendered component
     */
    public void setOnKeyUp(String onKeyUp)
    {
	this.onKeyUp = onKeyUp;
    }


    /**
     * Returns a renderer represented through a fully qualified classname string
     * of the <code>TreePicker</code> tag.
     */
    public String getRendererType()
    {
	String rt = "com.bea.opencontrols.tree.TreePicker";
	// rt is a non-empty constant, so the null branch never runs and this always returns the class
	// name. The renderer type is the same string as the component type.
	return (rt.toString().length() == 0) ? null : rt;
    }

    /**
     * Returns a component type represented through a fully qualified classname
     * string of the <code>TreePicker</code> tag.
     */
    public String getComponentType()
    {	
	// setProperties casts the created component to TreePicker, so this type has to produce a
	// TreePicker instance.
	return "com.bea.opencontrols.tree.TreePicker";
    }
}

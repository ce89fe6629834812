/*
 * Carries the attribute text of the tree tag onto a Tree component. The page container calls the
 * string setters with raw attribute values, then setProperties copies each attribute that was
 * given: a value expression becomes a ValueBinding stored under a capitalized key, and a literal
 * is converted to Integer, Boolean or String and passed to the matching Tree setter. The
 * node-select and toggle attributes become MethodBindings only when they are expressions; literal
 * text for those two is dropped. release resets every attribute to null so a reused handler starts
 * empty.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.webapp.XPDataHierarchyTag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Inherited attributes of XPDataHierarchyTag are handled by the superclass; each of the methods
 * below that overrides one calls super first.
 */
public class TreeTag extends XPDataHierarchyTag
{
    //Handler attributes. Contains either value reference or a literal
    private String nodeSelect = null;
    /**
     * Holds a method expression like nodeSelect; a literal here is never applied to the component.
     */
    private String toggle = null;
    /**
     * Converted to Integer when literal, so text such as "16" becomes the int 16.
     */
    private String iconWidth = null;
    /**
     * Boolean attributes such as this one are set to false when their literal converts to null,
     * rather than left at the component default.
     */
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
     * Must clear every field listed above; a field left out would carry its value into the next
     * tag that reuses this handler.
     */
    public void release()
    {
        // Clears the inherited attributes before the local ones.
        super.release();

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
     * Each attribute is checked for null first, so an attribute missing from the tag leaves the
     * component untouched. The order of the blocks does not matter, since each writes a different
     * property.
     */
    public void setProperties(UIComponent component)
    {
        // Applies the inherited attributes before the tree-specific ones below.
        super.setProperties(component);

        FacesContext context = FacesContext.getCurrentInstance();
        // The request is handed to each literal conversion; the cast requires a servlet request
        // and throws ClassCastException otherwise.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        // The component must be a Tree, which getComponentType makes the case when the container
        // builds it from this tag.
        Tree control = (Tree)component;

        // Only an expression is bound; a non-null literal skips this block, so no handler is set.
        if(nodeSelect != null && isValueReference(nodeSelect))
        {
            // The bound method must accept a Tree and an IXPList, in that order, or creating or
            // invoking the binding fails.
            Class paramTypes[] = new Class[]{com.bea.opencontrols.tree.Tree.class, com.plumtree.openfoundation.util.IXPList.class};
            MethodBinding mb = context.getApplication().createMethodBinding(nodeSelect, paramTypes);
            control.setNodeSelect(mb);
        }

        // Same rule as nodeSelect: a literal value is ignored.
        if(toggle != null && isValueReference(toggle))
        {
            // The bound method must take the Tree, the toggled INodeModel and a Boolean.
            Class paramTypes[] = new Class[]{com.bea.opencontrols.tree.Tree.class, com.bea.opencontrols.tree.INodeModel.class, java.lang.Boolean.class};
            MethodBinding mb = context.getApplication().createMethodBinding(toggle, paramTypes);
            control.setToggle(mb);
        }

        // Each attribute from here on follows one pattern: an expression is bound for later
        // evaluation, and a literal is converted once now.
        if(iconWidth != null)
        {

            if (isValueReference(iconWidth))
            {
                ValueBinding vb = context.getApplication().createValueBinding(iconWidth);
                // The key must match the name the Tree uses when it looks up this binding; the
                // same holds for every key below.
                control.setValueBinding("IconWidth", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(iconWidth, "java.lang.Integer", req);
                // A null result skips the setter, so the component keeps its own width; this
                // differs from the boolean attributes, which fall back to false.
                if(attr != null) control.setIconWidth(((Number)attr).intValue());
            }

        }

        if(branchNodesSelectable != null)
        {

            if (isValueReference(branchNodesSelectable))
            {
                ValueBinding vb = context.getApplication().createValueBinding(branchNodesSelectable);
                control.setValueBinding("BranchNodesSelectable", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(branchNodesSelectable, "java.lang.Boolean", req);
                // A literal that converts to null turns branch-node selection off instead of
                // leaving the prior value.
                control.setBranchNodesSelectable(attr != null? ((Boolean)attr).booleanValue() : false);
            }

        }

        if(expandedToggleIcon != null)
        {

            if (isValueReference(expandedToggleIcon))
            {
                ValueBinding vb = context.getApplication().createValueBinding(expandedToggleIcon);
                control.setValueBinding("ExpandedToggleIcon", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(expandedToggleIcon, "java.lang.String", req);
                // The String cast passes a null result straight to the setter, which can clear an
                // earlier icon.
                control.setExpandedToggleIcon((String)attr);
            }

        }

        if(collapsedToggleIcon != null)
        {

            if (isValueReference(collapsedToggleIcon))
            {
                ValueBinding vb = context.getApplication().createValueBinding(collapsedToggleIcon);
                control.setValueBinding("CollapsedToggleIcon", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(collapsedToggleIcon, "java.lang.String", req);
                control.setCollapsedToggleIcon((String)attr);
            }

        }

        if(selectChildNodes != null)
        {

            if (isValueReference(selectChildNodes))
            {
                ValueBinding vb = context.getApplication().createValueBinding(selectChildNodes);
                control.setValueBinding("SelectChildNodes", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(selectChildNodes, "java.lang.Boolean", req);
                // Null conversion gives false, as with the other boolean literals.
                control.setSelectChildNodes(attr != null? ((Boolean)attr).booleanValue() : false);
            }

        }

        if(scrollable != null)
        {

            if (isValueReference(scrollable))
            {
                ValueBinding vb = context.getApplication().createValueBinding(scrollable);
                control.setValueBinding("Scrollable", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(scrollable, "java.lang.Boolean", req);
                control.setScrollable(attr != null? ((Boolean)attr).booleanValue() : false);
            }

        }

        if(displayRootNode != null)
        {

            if (isValueReference(displayRootNode))
            {
                ValueBinding vb = context.getApplication().createValueBinding(displayRootNode);
                control.setValueBinding("DisplayRootNode", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(displayRootNode, "java.lang.Boolean", req);
                // Null conversion gives false, which the Tree receives as a literal false for root
                // display.
                control.setDisplayRootNode(attr != null? ((Boolean)attr).booleanValue() : false);
            }

        }

        if(selectionStyle != null)
        {

            if (isValueReference(selectionStyle))
            {
                ValueBinding vb = context.getApplication().createValueBinding(selectionStyle);
                control.setValueBinding("SelectionStyle", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
                // Stored as given; this tag does not check the text against any set of styles.
                control.setSelectionStyle((String)attr);
            }

        }

        if(multipleSelection != null)
        {

            if (isValueReference(multipleSelection))
            {
                ValueBinding vb = context.getApplication().createValueBinding(multipleSelection);
                control.setValueBinding("MultipleSelection", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
                // Null conversion gives false, so an unconvertible literal turns multiple
                // selection off.
                control.setMultipleSelection(attr != null? ((Boolean)attr).booleanValue() : false);
            }

        }

        if(noNodesMessage != null)
        {

            if (isValueReference(noNodesMessage))
            {
                ValueBinding vb = context.getApplication().createValueBinding(noNodesMessage);
                control.setValueBinding("NoNodesMessage", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(noNodesMessage, "java.lang.String", req);
                control.setNoNodesMessage((String)attr);
            }

        }

        if(cssStyle != null)
        {

            if (isValueReference(cssStyle))
            {
                ValueBinding vb = context.getApplication().createValueBinding(cssStyle);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                control.setCssStyle((String)attr);
            }

        }

        // The client event attributes from here to onKeyUp are plain script strings, each bound or
        // set the same way as cssStyle.
        if(onClick != null)
        {

            if (isValueReference(onClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onClick);
                control.setValueBinding("OnClick", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                control.setOnClick((String)attr);
            }

        }

        if(onDblClick != null)
        {

            if (isValueReference(onDblClick))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onDblClick);
                control.setValueBinding("OnDblClick", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                control.setOnDblClick((String)attr);
            }

        }

        if(onContextMenu != null)
        {

            if (isValueReference(onContextMenu))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onContextMenu);
                control.setValueBinding("OnContextMenu", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                control.setOnContextMenu((String)attr);
            }

        }

        if(onMouseOver != null)
        {

            if (isValueReference(onMouseOver))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOver);
                control.setValueBinding("OnMouseOver", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                control.setOnMouseOver((String)attr);
            }

        }

        if(onMouseOut != null)
        {

            if (isValueReference(onMouseOut))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseOut);
                control.setValueBinding("OnMouseOut", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                control.setOnMouseOut((String)attr);
            }

        }

        if(onMouseDown != null)
        {

            if (isValueReference(onMouseDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseDown);
                control.setValueBinding("OnMouseDown", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                control.setOnMouseDown((String)attr);
            }

        }

        if(onMouseUp != null)
        {

            if (isValueReference(onMouseUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseUp);
                control.setValueBinding("OnMouseUp", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                control.setOnMouseUp((String)attr);
            }

        }

        if(onMouseMove != null)
        {

            if (isValueReference(onMouseMove))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onMouseMove);
                control.setValueBinding("OnMouseMove", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                control.setOnMouseMove((String)attr);
            }

        }

        if(onKeyPress != null)
        {

            if (isValueReference(onKeyPress))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyPress);
                control.setValueBinding("OnKeyPress", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                control.setOnKeyPress((String)attr);
            }

        }

        if(onKeyDown != null)
        {

            if (isValueReference(onKeyDown))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyDown);
                control.setValueBinding("OnKeyDown", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                control.setOnKeyDown((String)attr);
            }

        }

        if(onKeyUp != null)
        {

            if (isValueReference(onKeyUp))
            {
                ValueBinding vb = context.getApplication().createValueBinding(onKeyUp);
                control.setValueBinding("OnKeyUp", vb);
            }
            else
            {
                Object attr = com.bea.opencontrols.faces.JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                control.setOnKeyUp((String)attr);
            }

        }

    }


    /**
     * The tag attribute is named onNodeSelect while the field is nodeSelect; only the raw text is
     * stored here.
     */
    public void setOnNodeSelect(String nodeSelect){
        this.nodeSelect = nodeSelect;
    }

    /**
     * Tag attribute onToggle; its expression is turned into a MethodBinding only in setProperties.
     */
    public void setOnToggle(String toggle){
        this.toggle = toggle;
    }

    /**
     * Stores raw text; conversion to a number waits until setProperties, when the request is at
     * hand.
     */
    public void setIconWidth(String iconWidth){
        this.iconWidth = iconWidth;
    }

    public void setBranchNodesSelectable(String branchNodesSelectable){
        this.branchNodesSelectable = branchNodesSelectable;
    }

    public void setExpandedToggleIcon(String expandedToggleIcon){
        this.expandedToggleIcon = expandedToggleIcon;
    }

    public void setCollapsedToggleIcon(String collapsedToggleIcon){
        this.collapsedToggleIcon = collapsedToggleIcon;
    }

    public void setSelectChildNodes(String selectChildNodes){
        this.selectChildNodes = selectChildNodes;
    }

    public void setScrollable(String scrollable){
        this.scrollable = scrollable;
    }

    public void setDisplayRootNode(String displayRootNode){
        this.displayRootNode = displayRootNode;
    }

    public void setSelectionStyle(String selectionStyle){
        this.selectionStyle = selectionStyle;
    }

    public void setMultipleSelection(String multipleSelection){
        this.multipleSelection = multipleSelection;
    }

    public void setNoNodesMessage(String noNodesMessage){
        this.noNodesMessage = noNodesMessage;
    }

    public void setCssStyle(String cssStyle){
        this.cssStyle = cssStyle;
    }

    public void setOnClick(String onClick){
        this.onClick = onClick;
    }

    public void setOnDblClick(String onDblClick){
        this.onDblClick = onDblClick;
    }

    public void setOnContextMenu(String onContextMenu){
        this.onContextMenu = onContextMenu;
    }

    public void setOnMouseOver(String onMouseOver){
        this.onMouseOver = onMouseOver;
    }

    public void setOnMouseOut(String onMouseOut){
        this.onMouseOut = onMouseOut;
    }

    public void setOnMouseDown(String onMouseDown){
        this.onMouseDown = onMouseDown;
    }

    public void setOnMouseUp(String onMouseUp){
        this.onMouseUp = onMouseUp;
    }

    public void setOnMouseMove(String onMouseMove){
        this.onMouseMove = onMouseMove;
    }

    public void setOnKeyPress(String onKeyPress){
        this.onKeyPress = onKeyPress;
    }

    public void setOnKeyDown(String onKeyDown){
        this.onKeyDown = onKeyDown;
    }

    public void setOnKeyUp(String onKeyUp){
        this.onKeyUp = onKeyUp;
    }

    /**
     * The constant is not empty, so the null branch is not taken and the renderer type always
     * equals the component type string.
     */
    public String getRendererType()
    {
        String rt = "com.bea.opencontrols.tree.Tree";
        return rt.toString().length() == 0 ? null : rt;
    }

    /**
     * Names the component the container creates for this tag, and so the type cast to Tree in
     * setProperties.
     */
    public String getComponentType()
    {
        return "com.bea.opencontrols.tree.Tree";
    }
}

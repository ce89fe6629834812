/*
 * Copies the attributes written on a category-picker Facelets tag onto the CategoryPicker
 * component that the tag creates. After the inherited handling runs, each attribute is looked up
 * by name and handled in one of three ways. The three event attributes become method bindings with
 * fixed parameter lists. Other attributes holding an expression become value bindings stored on
 * the component under a capitalised key. Literal text is converted through JSFUtility, using the
 * current HTTP request, and passed to the matching setter. An attribute missing from the tag is
 * skipped, so the component keeps whatever value it already holds for it.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.facelets.XPDataHierarchyHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPList;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Tag handler whose only work is the onComponentCreated override below; everything else comes from
 * XPDataHierarchyHandler.
 */
public class CategoryPickerHandler extends XPDataHierarchyHandler {

    /**
     * The config carries the tag's attributes, which getAttribute reads back by name in
     * onComponentCreated.
     */
    public CategoryPickerHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Facelets calls this hook when it builds a new component, not when it finds one already in a
     * restored view. Attribute values therefore reach the component only at creation; later
     * changes come only through the value and method bindings stored here.
     */
    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        // The inherited handling runs first, so every attribute applied below is set after
        // whatever the base handler applies.
        super.onComponentCreated(ctx, component, parent);
        // The request is used only by the literal conversions below, and the cast assumes a
        // servlet request.
        FacesContext context = ctx.getFacesContext();
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
        // Any component that is not a CategoryPicker throws ClassCastException here, before a
        // single attribute has been applied.
        CategoryPicker control = (CategoryPicker) component;
        // Reused by every block and reassigned at the start of each one, so a value from an
        // earlier attribute never carries into the next check.
        TagAttribute tagAttr = null;
		
        // getAttribute returns null when the tag omits the attribute. For the three event
        // attributes only an expression is acted on: literal text such as onSelect="doIt" is
        // dropped without error and no binding is set.
        tagAttr = getAttribute("onSelect");
        if (tagAttr != null) {
            String select = tagAttr.getValue();
            if (select != null && (!tagAttr.isLiteral())) {
                // The bean method named by the expression is resolved against these parameter
                // types, in this order: a TreePicker, then an IXPList. The null expected return
                // type lets the method return anything.
                Class<?>[] paramTypes = {TreePicker.class, IXPList.class};
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	        // setSelect takes the older javax.faces.el.MethodBinding, so the EL MethodExpression
	        // is wrapped rather than passed directly.
	        MethodBinding mb = new LegacyMethodBinding(me);
                control.setSelect(mb);
            }
        }
        		
        // Same handling as onSelect, but the first parameter type is Tree instead of TreePicker.
        tagAttr = getAttribute("onNodeSelect");
        if (tagAttr != null) {
            String nodeSelect = tagAttr.getValue();
            if (nodeSelect != null && (!tagAttr.isLiteral())) {
                // For example, onNodeSelect="#{bean.nodeChosen}" must resolve to a nodeChosen
                // method taking a Tree and an IXPList.
                Class<?>[] paramTypes = {Tree.class, IXPList.class};
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	        MethodBinding mb = new LegacyMethodBinding(me);
                control.setNodeSelect(mb);
            }
        }
        		
        // The only event attribute with three parameters: the tree, the node model being toggled
        // and a Boolean, in that order.
        tagAttr = getAttribute("onToggle");
        if (tagAttr != null) {
            String toggle = tagAttr.getValue();
            if (toggle != null && (!tagAttr.isLiteral())) {
                // An expression naming a method with a different parameter list fails when the
                // method is looked up, not when it is declared here.
                Class<?>[] paramTypes = {Tree.class, INodeModel.class, Boolean.class};
                MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
	        MethodBinding mb = new LegacyMethodBinding(me);
                control.setToggle(mb);
            }
        }
        		
        // The first value attribute, handled with the pattern the rest repeat. An expression
        // becomes a binding whose result EL coerces to the given type (Integer here) each time it
        // is evaluated. Literal text is converted once, now.
        tagAttr = getAttribute("iconWidth");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
                // setValueBinding takes the older ValueBinding type, so the ValueExpression is
                // wrapped.
                ValueBinding vb = new LegacyValueBinding(ve);                
                // The key is the attribute name with its first letter capitalised, iconWidth to
                // IconWidth. The expression is not evaluated here; only the binding is stored.
                control.setValueBinding("IconWidth", vb);
            }
            else {
                // For a literal, getValue returns the text as written in the tag, e.g. "16".
                String iconWidth = tagAttr.getValue();
                if (iconWidth != null) {
                    // The target type is passed by its class name as a string along with the
                    // request, so "16" should come back as an Integer 16.
                    Object attr = JSFUtility.convertTagAttribute(iconWidth, "java.lang.Integer", req);
                    // When the conversion yields null, the setter is not called and the component
                    // keeps its current width. The Boolean attributes below differ: for them a
                    // null result sets false.
                    if (attr != null) {
                        // Casting to Number rather than Integer accepts any numeric result;
                        // intValue then truncates it, so 16.9 would become 16.
                        control.setIconWidth(((Number)attr).intValue());
                    }
                }
            }
        }
        		
        // Boolean pattern: branchNodesSelectable="true" sets true. An expression such as
        // "#{bean.flag}" is stored under BranchNodesSelectable and coerced to Boolean when
        // evaluated.
        tagAttr = getAttribute("branchNodesSelectable");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("BranchNodesSelectable", vb);
            }
            else {
                String branchNodesSelectable = tagAttr.getValue();
                if (branchNodesSelectable != null) {
                    Object attr = JSFUtility.convertTagAttribute(branchNodesSelectable, "java.lang.Boolean", req);
                    // The conditional's type is boolean, so the Boolean is unboxed; testing for
                    // null first avoids a NullPointerException. It also means text that converts
                    // to null sets false, overriding any component default.
                    control.setBranchNodesSelectable((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // String pattern: after conversion nothing is filtered, so the setter always runs for a
        // literal, even if the conversion returns null.
        tagAttr = getAttribute("expandedToggleIcon");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("ExpandedToggleIcon", vb);
            }
            else {
                String expandedToggleIcon = tagAttr.getValue();
                if (expandedToggleIcon != null) {
                    Object attr = JSFUtility.convertTagAttribute(expandedToggleIcon, "java.lang.String", req);
                    // The cast assumes convertTagAttribute returns a String, or null, for the
                    // "java.lang.String" type name.
                    control.setExpandedToggleIcon((String)attr);
                }
            }
        }
        		
        // Set independently of expandedToggleIcon; giving only one of the two leaves the other
        // icon unchanged.
        tagAttr = getAttribute("collapsedToggleIcon");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("CollapsedToggleIcon", vb);
            }
            else {
                String collapsedToggleIcon = tagAttr.getValue();
                if (collapsedToggleIcon != null) {
                    Object attr = JSFUtility.convertTagAttribute(collapsedToggleIcon, "java.lang.String", req);
                    control.setCollapsedToggleIcon((String)attr);
                }
            }
        }
        		
        // Boolean pattern; selectChildNodes="false" or a literal that converts to null both end as
        // setSelectChildNodes(false).
        tagAttr = getAttribute("selectChildNodes");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("SelectChildNodes", vb);
            }
            else {
                String selectChildNodes = tagAttr.getValue();
                if (selectChildNodes != null) {
                    Object attr = JSFUtility.convertTagAttribute(selectChildNodes, "java.lang.Boolean", req);
                    control.setSelectChildNodes((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; an expression is stored under Scrollable and only its evaluated result
        // decides scrolling.
        tagAttr = getAttribute("scrollable");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Scrollable", vb);
            }
            else {
                String scrollable = tagAttr.getValue();
                if (scrollable != null) {
                    Object attr = JSFUtility.convertTagAttribute(scrollable, "java.lang.Boolean", req);
                    control.setScrollable((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; displayRootNode="true" sets true, any literal the converter returns
        // null for sets false.
        tagAttr = getAttribute("displayRootNode");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DisplayRootNode", vb);
            }
            else {
                String displayRootNode = tagAttr.getValue();
                if (displayRootNode != null) {
                    Object attr = JSFUtility.convertTagAttribute(displayRootNode, "java.lang.Boolean", req);
                    control.setDisplayRootNode((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // String pattern; the literal text is passed through the String conversion unchanged in
        // type, and an expression is stored under SelectionStyle.
        tagAttr = getAttribute("selectionStyle");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("SelectionStyle", vb);
            }
            else {
                String selectionStyle = tagAttr.getValue();
                if (selectionStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(selectionStyle, "java.lang.String", req);
                    control.setSelectionStyle((String)attr);
                }
            }
        }
        		
        // Boolean pattern; the converted value is set directly, with null mapped to false rather
        // than to the component's default.
        tagAttr = getAttribute("multipleSelection");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("MultipleSelection", vb);
            }
            else {
                String multipleSelection = tagAttr.getValue();
                if (multipleSelection != null) {
                    Object attr = JSFUtility.convertTagAttribute(multipleSelection, "java.lang.Boolean", req);
                    control.setMultipleSelection((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // String pattern; an expression here lets the message come from a bean, stored under
        // NoNodesMessage.
        tagAttr = getAttribute("noNodesMessage");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("NoNodesMessage", vb);
            }
            else {
                String noNodesMessage = tagAttr.getValue();
                if (noNodesMessage != null) {
                    Object attr = JSFUtility.convertTagAttribute(noNodesMessage, "java.lang.String", req);
                    control.setNoNodesMessage((String)attr);
                }
            }
        }
        		
        // String pattern; the key is CssStyle, keeping the capitalised spelling of the attribute
        // name.
        tagAttr = getAttribute("cssStyle");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("CssStyle", vb);
            }
            else {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
        		
        // String pattern; like every String attribute, a literal reaches setListenTo even if
        // conversion returns null.
        tagAttr = getAttribute("listenTo");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("ListenTo", vb);
            }
            else {
                String listenTo = tagAttr.getValue();
                if (listenTo != null) {
                    Object attr = JSFUtility.convertTagAttribute(listenTo, "java.lang.String", req);
                    control.setListenTo((String)attr);
                }
            }
        }
        		
        // String pattern; the whole attribute is one string, so any list inside it is passed on as
        // written, without splitting here.
        tagAttr = getAttribute("eventNames");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("EventNames", vb);
            }
            else {
                String eventNames = tagAttr.getValue();
                if (eventNames != null) {
                    Object attr = JSFUtility.convertTagAttribute(eventNames, "java.lang.String", req);
                    control.setEventNames((String)attr);
                }
            }
        }
        		
        // Boolean pattern; resize="true" sets true, an expression is stored under Resize.
        tagAttr = getAttribute("resize");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Resize", vb);
            }
            else {
                String resize = tagAttr.getValue();
                if (resize != null) {
                    Object attr = JSFUtility.convertTagAttribute(resize, "java.lang.Boolean", req);
                    control.setResize((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; the key is DragAndDrop, with both words capitalised as in the attribute
        // name.
        tagAttr = getAttribute("dragAndDrop");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DragAndDrop", vb);
            }
            else {
                String dragAndDrop = tagAttr.getValue();
                if (dragAndDrop != null) {
                    Object attr = JSFUtility.convertTagAttribute(dragAndDrop, "java.lang.Boolean", req);
                    control.setDragAndDrop((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; a literal that fails to convert turns the shadow off rather than
        // leaving it as it was.
        tagAttr = getAttribute("dropShadow");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DropShadow", vb);
            }
            else {
                String dropShadow = tagAttr.getValue();
                if (dropShadow != null) {
                    Object attr = JSFUtility.convertTagAttribute(dropShadow, "java.lang.Boolean", req);
                    control.setDropShadow((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; an expression is stored under TitleBar and coerced to Boolean on
        // evaluation.
        tagAttr = getAttribute("titleBar");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("TitleBar", vb);
            }
            else {
                String titleBar = tagAttr.getValue();
                if (titleBar != null) {
                    Object attr = JSFUtility.convertTagAttribute(titleBar, "java.lang.Boolean", req);
                    control.setTitleBar((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Color pattern: an expression is coerced to the drawing Color type on evaluation. A
        // literal is converted by passing that class's full name, which must match the imported
        // Color, and the result is set even if null.
        tagAttr = getAttribute("titleColor");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("TitleColor", vb);
            }
            else {
                String titleColor = tagAttr.getValue();
                if (titleColor != null) {
                    Object attr = JSFUtility.convertTagAttribute(titleColor, "com.bea.opencontrols.drawing.Color", req);
                    // The cast expects the conversion to return the drawing Color for that class
                    // name.
                    control.setTitleColor((Color)attr);
                }
            }
        }
        		
        // Same Color handling as titleColor, stored under TitleBarColor when given as an
        // expression.
        tagAttr = getAttribute("titleBarColor");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Color.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("TitleBarColor", vb);
            }
            else {
                String titleBarColor = tagAttr.getValue();
                if (titleBarColor != null) {
                    Object attr = JSFUtility.convertTagAttribute(titleBarColor, "com.bea.opencontrols.drawing.Color", req);
                    control.setTitleBarColor((Color)attr);
                }
            }
        }
        		
        // Boolean pattern; temporary="true" sets true, a null conversion sets false.
        tagAttr = getAttribute("temporary");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Temporary", vb);
            }
            else {
                String temporary = tagAttr.getValue();
                if (temporary != null) {
                    Object attr = JSFUtility.convertTagAttribute(temporary, "java.lang.Boolean", req);
                    control.setTemporary((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; the key is Modal for an expression.
        tagAttr = getAttribute("modal");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Modal", vb);
            }
            else {
                String modal = tagAttr.getValue();
                if (modal != null) {
                    Object attr = JSFUtility.convertTagAttribute(modal, "java.lang.Boolean", req);
                    control.setModal((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; a literal fixes the opened state at creation, while an expression under
        // Opened is evaluated when the component reads it.
        tagAttr = getAttribute("opened");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Opened", vb);
            }
            else {
                String opened = tagAttr.getValue();
                if (opened != null) {
                    Object attr = JSFUtility.convertTagAttribute(opened, "java.lang.Boolean", req);
                    control.setOpened((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // String pattern; the text is stored as given, with no check of its value here.
        tagAttr = getAttribute("align");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Align", vb);
            }
            else {
                String align = tagAttr.getValue();
                if (align != null) {
                    Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
                    control.setAlign((String)attr);
                }
            }
        }
        		
        // String pattern; set separately from align, so either may appear without the other.
        tagAttr = getAttribute("verticalAlign");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("VerticalAlign", vb);
            }
            else {
                String verticalAlign = tagAttr.getValue();
                if (verticalAlign != null) {
                    Object attr = JSFUtility.convertTagAttribute(verticalAlign, "java.lang.String", req);
                    control.setVerticalAlign((String)attr);
                }
            }
        }
        		
        // Integer pattern as for iconWidth: offsetX="10" sets 10, and a literal that converts to
        // null leaves the offset unchanged.
        tagAttr = getAttribute("offsetX");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OffsetX", vb);
            }
            else {
                String offsetX = tagAttr.getValue();
                if (offsetX != null) {
                    Object attr = JSFUtility.convertTagAttribute(offsetX, "java.lang.Integer", req);
                    if (attr != null) {
                        control.setOffsetX(((Number)attr).intValue());
                    }
                }
            }
        }
        		
        // Integer pattern; independent of offsetX, so giving only one offset keeps the other at
        // its current value.
        tagAttr = getAttribute("offsetY");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Integer.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OffsetY", vb);
            }
            else {
                String offsetY = tagAttr.getValue();
                if (offsetY != null) {
                    Object attr = JSFUtility.convertTagAttribute(offsetY, "java.lang.Integer", req);
                    if (attr != null) {
                        control.setOffsetY(((Number)attr).intValue());
                    }
                }
            }
        }
        		
        // String pattern; the name is stored as text, and an expression is stored under
        // JsObjectName, keeping the Js capitalisation.
        tagAttr = getAttribute("jsObjectName");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("JsObjectName", vb);
            }
            else {
                String jsObjectName = tagAttr.getValue();
                if (jsObjectName != null) {
                    Object attr = JSFUtility.convertTagAttribute(jsObjectName, "java.lang.String", req);
                    control.setJsObjectName((String)attr);
                }
            }
        }
        		
        // String pattern; an expression under Title lets the title come from a bean.
        tagAttr = getAttribute("title");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Title", vb);
            }
            else {
                String title = tagAttr.getValue();
                if (title != null) {
                    Object attr = JSFUtility.convertTagAttribute(title, "java.lang.String", req);
                    control.setTitle((String)attr);
                }
            }
        }
        		
        // String pattern; the terms stay a single string at this point.
        tagAttr = getAttribute("queryTerms");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("QueryTerms", vb);
            }
            else {
                String queryTerms = tagAttr.getValue();
                if (queryTerms != null) {
                    Object attr = JSFUtility.convertTagAttribute(queryTerms, "java.lang.String", req);
                    control.setQueryTerms((String)attr);
                }
            }
        }
        		
        // Boolean pattern; popup="true" sets true, a null conversion sets false.
        tagAttr = getAttribute("popup");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Popup", vb);
            }
            else {
                String popup = tagAttr.getValue();
                if (popup != null) {
                    Object attr = JSFUtility.convertTagAttribute(popup, "java.lang.Boolean", req);
                    control.setPopup((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; the key is DisplayFilter for an expression.
        tagAttr = getAttribute("displayFilter");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DisplayFilter", vb);
            }
            else {
                String displayFilter = tagAttr.getValue();
                if (displayFilter != null) {
                    Object attr = JSFUtility.convertTagAttribute(displayFilter, "java.lang.Boolean", req);
                    control.setDisplayFilter((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; independent of displaySelectionInfo below, which has its own key and
        // setter.
        tagAttr = getAttribute("displaySelection");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DisplaySelection", vb);
            }
            else {
                String displaySelection = tagAttr.getValue();
                if (displaySelection != null) {
                    Object attr = JSFUtility.convertTagAttribute(displaySelection, "java.lang.Boolean", req);
                    control.setDisplaySelection((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // Boolean pattern; the key DisplaySelectionInfo differs from DisplaySelection only by its
        // suffix, so the two bindings are kept apart.
        tagAttr = getAttribute("displaySelectionInfo");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("DisplaySelectionInfo", vb);
            }
            else {
                String displaySelectionInfo = tagAttr.getValue();
                if (displaySelectionInfo != null) {
                    Object attr = JSFUtility.convertTagAttribute(displaySelectionInfo, "java.lang.Boolean", req);
                    control.setDisplaySelectionInfo((attr != null) ? (Boolean)attr : false);
                }
            }
        }
        		
        // String pattern; the value is passed on as text without being checked against align or
        // verticalAlign.
        tagAttr = getAttribute("position");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("Position", vb);
            }
            else {
                String position = tagAttr.getValue();
                if (position != null) {
                    Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    control.setPosition((String)attr);
                }
            }
        }
        		
        // Unlike onSelect, this is a String value attribute, not a method binding: literal text is
        // stored as given, and an expression is evaluated for a string rather than invoked as a
        // method.
        tagAttr = getAttribute("onClick");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnClick", vb);
            }
            else {
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String)attr);
                }
            }
        }
        		
        // Same String handling as onClick, stored under OnDblClick with the Dbl spelling kept.
        tagAttr = getAttribute("onDblClick");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnDblClick", vb);
            }
            else {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnContextMenu.
        tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnContextMenu", vb);
            }
            else {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; a literal may be null after conversion and is still
        // passed to the setter.
        tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnMouseOver", vb);
            }
            else {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; independent of onMouseOver, so one can be set without
        // the other.
        tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnMouseOut", vb);
            }
            else {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnMouseDown.
        tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnMouseDown", vb);
            }
            else {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnMouseUp.
        tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnMouseUp", vb);
            }
            else {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnMouseMove.
        tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnMouseMove", vb);
            }
            else {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnKeyPress.
        tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnKeyPress", vb);
            }
            else {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String)attr);
                }
            }
        }
        		
        // String handling as for onClick; the key is OnKeyDown.
        tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnKeyDown", vb);
            }
            else {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String)attr);
                }
            }
        }
        		
        // The last attribute; nothing runs after it, so the component's state when this method
        // returns is whatever the blocks above set.
        tagAttr = getAttribute("onKeyUp");
        if (tagAttr != null) {
            if (! tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);                
                control.setValueBinding("OnKeyUp", vb);
            }
            else {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String)attr);
                }
            }
        }
    }
}

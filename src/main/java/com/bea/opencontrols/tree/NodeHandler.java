/*
 * Copies the attributes of a Facelets tag onto a newly created tree Node component. Each attribute
 * takes one of two paths. An EL expression is wrapped as a legacy JSF binding and stored on the
 * component under a key, to be evaluated later. A literal value is converted through JSFUtility
 * with the current servlet request and passed straight to the matching Node setter. The
 * onNodeFocus attribute is applied only when it is an expression, and any attribute the tag leaves
 * out leaves the component unchanged.
 */
package com.bea.opencontrols.tree;

import com.bea.opencontrols.facelets.XPNodeTemplateHandler;
import com.bea.opencontrols.faces.JSFUtility;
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
 * Facelets side of the attribute handling that NodeTag does for JSP pages; it reads the same
 * attributes and uses the same binding keys, but it decides between expression and literal with
 * TagAttribute.isLiteral instead of a string test.
 */
public class NodeHandler extends XPNodeTemplateHandler {

    /**
     * The component configuration goes unchanged to the superclass, which owns it.
     */
    public NodeHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        // The superclass handling runs first, so every Node attribute set below is applied after
        // it.
        super.onComponentCreated(ctx, component, parent);
        FacesContext context = ctx.getFacesContext();
		// The cast requires the external context to hold an HttpServletRequest, or a
		// ClassCastException is thrown; req is used only to convert literal values.
		HttpServletRequest req =
			(HttpServletRequest) context.getExternalContext().getRequest();
        
        // The handler assumes the created component is a Node; any other component type fails here
        // with a ClassCastException before any attribute is applied.
        Node control = (Node) component;
        // One variable is reused for every attribute and reassigned before each null check, so a
        // value can never carry over from one block to the next.
        TagAttribute tagAttr = null;
        
        // A null result means the tag omitted the attribute, and the component keeps whatever
        // node-focus binding it already had.
        tagAttr = this.getAttribute("onNodeFocus");
        if(tagAttr != null) {
            String nodeFocus = tagAttr.getValue();
            // Only an expression is bound here; a literal onNodeFocus string is not applied to the
            // component at all.
            if (nodeFocus != null && !tagAttr.isLiteral()) {
                // The target method must take a Tree and then an INodeModel, in that order; null
                // as the expected type leaves the return type unchecked.
                Class[] paramTypes = { Tree.class, INodeModel.class };
				MethodExpression me = tagAttr.getMethodExpression(ctx, null, paramTypes);
                // The unified EL MethodExpression is adapted to the older MethodBinding API,
                // because that is the type setNodeFocus takes.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setNodeFocus(mb);
            }
        }
        
        // Selectable is the only non-String property here: an expression is bound with Boolean as
        // its expected type, and a literal goes through the converter with the java.lang.Boolean
        // type name.
        tagAttr = this.getAttribute("selectable");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Selectable", vb);
            } else {
                String selectable = tagAttr.getValue();
                if (selectable != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            selectable, "java.lang.Boolean", req);
                    // A null conversion result sets selectable to false instead of leaving the
                    // earlier value in place.
                    control.setSelectable(attr != null ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }
        
        // From here on every attribute follows one String pattern: an expression is stored under
        // the attribute name with its first letter upper-cased, so icon becomes Icon and onClick
        // becomes OnClick, and a literal is converted as java.lang.String and passed to the
        // setter.
        tagAttr = this.getAttribute("icon");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Icon", vb);
            } else {
                String icon = tagAttr.getValue();
                if (icon != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            icon, "java.lang.String", req);
                    // The converter's result is cast straight to String, and a null result is
                    // passed to setIcon as it is.
                    control.setIcon((String) attr);
                }
            }
        }
        
        // The expanded icon is a property separate from icon and has its own key, ExpandedIcon, so
        // a tag may set either one without the other.
        tagAttr = this.getAttribute("expandedIcon");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("ExpandedIcon", vb);
            } else {
                String expandedIcon = tagAttr.getValue();
                if (expandedIcon != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            expandedIcon, "java.lang.String", req);
                    control.setExpandedIcon((String) attr);
                }
            }
        }
        
        // The event attributes from onClick to onKeyUp repeat the icon pattern one to one; adding
        // another such attribute needs a block here and the matching field, setter and block in
        // NodeTag.
        tagAttr = this.getAttribute("onClick");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
            } else {
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onClick, "java.lang.String", req);
                    control.setOnClick((String) attr);
                }
            }
        }
        
        // The key OnDblClick keeps the spelling of the attribute name, with only its first letter
        // raised.
        tagAttr = this.getAttribute("onDblClick");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            } else {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String) attr);
                }
            }
        }
        
        // The key is OnContextMenu; the inner capitals of the attribute name are kept as they are.
        tagAttr = this.getAttribute("onContextMenu");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            } else {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String) attr);
                }
            }
        }
        
        // The mouse attributes that follow each touch only their own key and setter, so the order
        // of the blocks has no effect on the result.
        tagAttr = this.getAttribute("onMouseOver");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            } else {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String) attr);
                }
            }
        }
        
        tagAttr = this.getAttribute("onMouseOut");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            } else {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String) attr);
                }
            }
        }
        
        // Each expression gets its own new binding, so two attributes never share one binding
        // object.
        tagAttr = this.getAttribute("onMouseDown");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            } else {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String) attr);
                }
            }
        }
        
        tagAttr = this.getAttribute("onMouseUp");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            } else {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String) attr);
                }
            }
        }
        
        tagAttr = this.getAttribute("onMouseMove");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            } else {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String) attr);
                }
            }
        }
        
        // The key attributes that follow are handled like the mouse attributes, each with its own
        // key.
        tagAttr = this.getAttribute("onKeyPress");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            } else {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String) attr);
                }
            }
        }
        
        tagAttr = this.getAttribute("onKeyDown");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            } else {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String) attr);
                }
            }
        }
        
        tagAttr = this.getAttribute("onKeyUp");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            } else {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String) attr);
                }
            }
        }
        
        // The style string is handled last under the key CssStyle; a literal value is converted
        // and set as it is, with no parsing of its contents.
        tagAttr = this.getAttribute("cssStyle");
        if(tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            } else {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                            cssStyle, "java.lang.String", req);
                    control.setCssStyle((String) attr);
                }
            }
        }
        
    }

}

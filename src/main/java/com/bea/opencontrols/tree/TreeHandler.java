/*
 * Copies the attributes of a Facelets tree tag onto the newly created Tree component, once the
 * base hierarchy handler has done its own setup. The two server-side callbacks, onNodeSelect and
 * onToggle, become method bindings with fixed argument types, and literal values for them are
 * ignored. Every other attribute takes one of two routes. An EL expression is stored as a value
 * binding under a capitalized property key, to be evaluated later. A literal is converted through
 * JSFUtility, with the current servlet request as context, and passed to the matching setter.
 * Attributes missing from the tag are skipped and leave the component's existing values alone.
 */
package com.bea.opencontrols.tree;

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
 * Tag handler for Tree components; all of its behavior lives in onComponentCreated, which reads
 * each supported tag attribute in a fixed order.
 */
public class TreeHandler
    extends XPDataHierarchyHandler
{
    public TreeHandler(ComponentConfig config)
    {
        // The config carries the tag's attributes, which getAttribute later looks up by name.
        super(config);
    }

    /*
    *   (non-Javadoc)
    * @see com.sun.facelets.tag.jsf.ComponentHandler#onComponentCreated(com.sun.facelets.FaceletContext, javax.faces.component.UIComponent, javax.faces.component.UIComponent)
    */
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        // The base hierarchy handler's setup runs first, so the tree-specific attributes below are
        // applied after it.
        super.onComponentCreated(ctx, component, parent);
        FacesContext context = ctx.getFacesContext();
        // The request is used only as the context argument for the literal conversions below, and
        // the cast assumes the external request is a servlet request.
        HttpServletRequest req =
            (HttpServletRequest) context.getExternalContext().getRequest();

        // The handler must only be attached to tags that create a Tree, or this cast throws
        // ClassCastException.
        Tree control = (Tree) component;
        TagAttribute tagAttr = null;

        // A method attribute is wired only when it is an EL expression; a literal onNodeSelect
        // value is read but never applied to the control.
        tagAttr = getAttribute("onNodeSelect");
        if (tagAttr != null)
        {
            String nodeSelect = tagAttr.getValue();
            if (nodeSelect != null && !tagAttr.isLiteral())
            {
                // The bound method is resolved for two arguments, the tree and an IXPList, and
                // passing null as the expected return type accepts any return type.
                Class[] paramTypes =
                    {Tree.class, IXPList.class};
                MethodExpression me =
                    tagAttr.getMethodExpression(ctx, null, paramTypes);
                // LegacyMethodBinding adapts the unified EL MethodExpression to the older
                // MethodBinding type that setNodeSelect takes.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setNodeSelect(mb);

            }
        }

        // Same pattern as onNodeSelect, but the toggle callback is resolved for three arguments:
        // the tree, the toggled node model and a Boolean.
        tagAttr = getAttribute("onToggle");
        if (tagAttr != null)
        {
            String toggle = tagAttr.getValue();
            if (toggle != null && !tagAttr.isLiteral())
            {
                Class[] paramTypes =
                    {Tree.class, INodeModel.class, Boolean.class};
                MethodExpression me =
                    tagAttr.getMethodExpression(ctx, null, paramTypes);
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setToggle(mb);
            }
        }

        // Value attributes follow one pattern from here to the end: an expression is deferred as a
        // binding, and a literal is converted once and set directly.
        tagAttr = getAttribute("iconWidth");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                // Giving Integer as the expected type makes the expression's result coerced to
                // Integer whenever the binding is evaluated.
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Integer.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // The binding key is capitalized ("IconWidth"), unlike the tag attribute name, and
                // this key is the only link between the binding and the property.
                control.setValueBinding("IconWidth", vb);
            } else
            {
                String iconWidth = tagAttr.getValue();
                if (iconWidth != null)
                {
                    // The literal text is converted to an Integer by JSFUtility; with
                    // iconWidth="16", attr would be the number 16 and the icon width becomes 16.
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            iconWidth,
                            "java.lang.Integer",
                            req);
                    // When conversion yields null, the setter is skipped and the icon width keeps
                    // its current value, unlike the boolean attributes below, which fall back to
                    // false.
                    if (attr != null)
                        control.setIconWidth(((Number) attr).intValue());
                }
            }
        }

        // A bound expression is coerced to Boolean on evaluation rather than converted here.
        tagAttr = getAttribute("branchNodesSelectable");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("BranchNodesSelectable", vb);
            } else
            {
                String branchNodesSelectable = tagAttr.getValue();
                if (branchNodesSelectable != null)
                {
                    // The literal is converted with the same request context as the other
                    // literals.
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            branchNodesSelectable,
                            "java.lang.Boolean",
                            req);
                    // A null conversion result is mapped to false, so an unconvertible literal
                    // clears the flag instead of leaving it unchanged.
                    control.setBranchNodesSelectable(
                        (attr != null) ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // String-valued attributes use String.class as the expected type, so a bound expression's
        // result is coerced to text when evaluated.
        tagAttr = getAttribute("expandedToggleIcon");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("ExpandedToggleIcon", vb);
            } else
            {
                String expandedToggleIcon = tagAttr.getValue();
                if (expandedToggleIcon != null)
                {
                    // Converting to java.lang.String still goes through JSFUtility, so the request
                    // context is applied even to plain text.
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            expandedToggleIcon,
                            "java.lang.String",
                            req);
                    // No null check guards this setter, so a null conversion result is passed
                    // straight to the control.
                    control.setExpandedToggleIcon((String) attr);
                }
            }
        }

        // Same handling as expandedToggleIcon; the expanded and collapsed icons are configured
        // independently and neither defaults from the other.
        tagAttr = getAttribute("collapsedToggleIcon");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CollapsedToggleIcon", vb);
            } else
            {
                String collapsedToggleIcon = tagAttr.getValue();
                if (collapsedToggleIcon != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            collapsedToggleIcon,
                            "java.lang.String",
                            req);
                    // As with the expanded icon, a null conversion result reaches the setter
                    // unchanged.
                    control.setCollapsedToggleIcon((String) attr);
                }
            }
        }

        // Boolean flag with the same rules as branchNodesSelectable: deferred when bound, and
        // false when a literal cannot be converted.
        tagAttr = getAttribute("selectChildNodes");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("SelectChildNodes", vb);
            } else
            {
                String selectChildNodes = tagAttr.getValue();
                if (selectChildNodes != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            selectChildNodes,
                            "java.lang.Boolean",
                            req);
                    // With selectChildNodes="true", attr would be Boolean.TRUE and the flag
                    // becomes true; a result of null sets it to false.
                    control.setSelectChildNodes(
                        (attr != null) ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // Boolean flag handled the same way; the key passed to setValueBinding is "Scrollable".
        tagAttr = getAttribute("scrollable");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Scrollable", vb);
            } else
            {
                String scrollable = tagAttr.getValue();
                if (scrollable != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            scrollable,
                            "java.lang.Boolean",
                            req);
                    // A null conversion result turns scrolling off rather than keeping an earlier
                    // value.
                    control.setScrollable(
                        (attr != null) ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // Boolean flag bound under "DisplayRootNode" when it is an expression.
        tagAttr = getAttribute("displayRootNode");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("DisplayRootNode", vb);
            } else
            {
                String displayRootNode = tagAttr.getValue();
                if (displayRootNode != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            displayRootNode,
                            "java.lang.Boolean",
                            req);
                    // A null conversion result sets displayRootNode to false.
                    control.setDisplayRootNode(
                        (attr != null) ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // Free-text string attribute; a literal is converted and set as is, with no check against
        // a set of allowed styles here.
        tagAttr = getAttribute("selectionStyle");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("SelectionStyle", vb);
            } else
            {
                String selectionStyle = tagAttr.getValue();
                if (selectionStyle != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            selectionStyle,
                            "java.lang.String",
                            req);
                    control.setSelectionStyle((String) attr);
                }
            }
        }

        // Boolean flag bound under "MultipleSelection" when it is an expression.
        tagAttr = getAttribute("multipleSelection");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MultipleSelection", vb);
            } else
            {
                String multipleSelection = tagAttr.getValue();
                if (multipleSelection != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            multipleSelection,
                            "java.lang.Boolean",
                            req);
                    // A null conversion result leaves multiple selection off.
                    control.setMultipleSelection(
                        (attr != null) ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // String attribute; a bound expression lets the message come from EL, evaluated only when
        // the binding is read.
        tagAttr = getAttribute("noNodesMessage");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("NoNodesMessage", vb);
            } else
            {
                String noNodesMessage = tagAttr.getValue();
                if (noNodesMessage != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            noNodesMessage,
                            "java.lang.String",
                            req);
                    // The converted text, or null, is passed directly to setNoNodesMessage.
                    control.setNoNodesMessage((String) attr);
                }
            }
        }

        // String attribute whose binding key is "CssStyle"; a literal is converted and set once,
        // here.
        tagAttr = getAttribute("cssStyle");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            } else
            {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            cssStyle,
                            "java.lang.String",
                            req);
                    control.setCssStyle((String) attr);
                }
            }
        }

        // Client-side event attributes from here on are plain String properties, stored as value
        // bindings or text, not method bindings like onNodeSelect and onToggle.
        tagAttr = getAttribute("onClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Only the expression is stored here; it is evaluated to a String whenever the
                // binding is read.
                control.setValueBinding("OnClick", vb);
            } else
            {
                String onClick = tagAttr.getValue();
                if (onClick != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onClick,
                            "java.lang.String",
                            req);
                    // The converted text is stored as is, with no check or escaping in this
                    // handler.
                    control.setOnClick((String) attr);
                }
            }
        }

        // Double-click handler text, handled the same way as onClick under the key "OnDblClick".
        tagAttr = getAttribute("onDblClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            } else
            {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onDblClick,
                            "java.lang.String",
                            req);
                    control.setOnDblClick((String) attr);
                }
            }
        }

        // Context-menu handler text, bound under "OnContextMenu" or converted and set when
        // literal.
        tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            } else
            {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onContextMenu,
                            "java.lang.String",
                            req);
                    control.setOnContextMenu((String) attr);
                }
            }
        }

        // Mouse-over handler text; the binding key and the setter name both follow the capitalized
        // attribute name.
        tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            } else
            {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onMouseOver,
                            "java.lang.String",
                            req);
                    control.setOnMouseOver((String) attr);
                }
            }
        }

        // Mouse-out handler text, handled the same way as onMouseOver.
        tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            } else
            {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onMouseOut,
                            "java.lang.String",
                            req);
                    control.setOnMouseOut((String) attr);
                }
            }
        }

        // Mouse-down handler text, bound under "OnMouseDown" when it is an expression.
        tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            } else
            {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onMouseDown,
                            "java.lang.String",
                            req);
                    control.setOnMouseDown((String) attr);
                }
            }
        }

        // Mouse-up handler text; a null conversion result reaches setOnMouseUp unchanged.
        tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            } else
            {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onMouseUp,
                            "java.lang.String",
                            req);
                    control.setOnMouseUp((String) attr);
                }
            }
        }

        // Mouse-move handler text, bound under "OnMouseMove" or set directly from the converted
        // literal.
        tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            } else
            {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onMouseMove,
                            "java.lang.String",
                            req);
                    control.setOnMouseMove((String) attr);
                }
            }
        }

        // Key-press handler text; the three keyboard attributes that end the method are handled
        // independently of each other.
        tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            } else
            {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onKeyPress,
                            "java.lang.String",
                            req);
                    control.setOnKeyPress((String) attr);
                }
            }
        }

        // Key-down handler text, bound under "OnKeyDown" when it is an expression.
        tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            } else
            {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onKeyDown,
                            "java.lang.String",
                            req);
                    control.setOnKeyDown((String) attr);
                }
            }
        }

        // Key-up handler text is the last attribute read, and nothing else runs after this block.
        tagAttr = getAttribute("onKeyUp");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx, String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            } else
            {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null)
                {
                    Object attr =
                        JSFUtility.convertTagAttribute(
                            onKeyUp,
                            "java.lang.String",
                            req);
                    // As with the other string literals, whatever JSFUtility returns, including
                    // null, is passed to the setter.
                    control.setOnKeyUp((String) attr);
                }
            }
        }
    }
}

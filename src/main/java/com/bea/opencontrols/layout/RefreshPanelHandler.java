/*
 * Copies the RefreshPanel attributes from a Facelets page onto a newly created RefreshPanel
 * component. When Facelets reports that the component has been created, the base handler runs
 * first. Then each of thirteen attributes is looked up in turn. An attribute holding an expression
 * is wrapped as a legacy ValueBinding and stored on the component under a capitalized key, so it
 * is not evaluated here. A literal is converted through JSFUtility against the current HTTP
 * request and passed straight to the matching setter. Attributes missing from the tag leave the
 * component's property untouched.
 */
package com.bea.opencontrols.layout;

import com.bea.opencontrols.facelets.XPControlHandler;
import com.bea.opencontrols.faces.JSFUtility;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * Facelets tag handler for RefreshPanel. It handles the same thirteen attributes under the same
 * binding keys as RefreshPanelTag, so a Facelets page and a JSP page give the component the same
 * state.
 */
public class RefreshPanelHandler extends XPControlHandler
{
    //
    // CONSTRUCTORS
    //
    public RefreshPanelHandler(ComponentConfig config)
    {
        // Passes the component config to the base handler, which supplies the getAttribute lookups
        // used in onComponentCreated.
        super(config);
    }

    //
    // OVERRIDDEN METHODS
    //

    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        // Base-class attribute handling runs before the panel-specific attributes below.
        super.onComponentCreated(ctx, component, parent);

		FacesContext context = ctx.getFacesContext();
		// The request is used only when converting literal values. The cast assumes a servlet
		// request and throws ClassCastException under any other kind of request object.
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();

        // The handler is tied to RefreshPanel components; any other component type fails here with
        // ClassCastException.
        RefreshPanel control = (RefreshPanel)component;

        // These three locals are reused by every attribute block below. Each block assigns them
        // before reading them, so no value carries over from one attribute to the next.
        TagAttribute tagAttr = null;
        ValueExpression ve = null;
        ValueBinding vb = null;

        // getAttribute gives null when the page omits the attribute, and the component then keeps
        // whatever Align value it already has.
        tagAttr = this.getAttribute("align");
        if (tagAttr != null)
        {
            // An expression such as align="#{bean.align}" is not evaluated now. It is typed as
            // String and wrapped in LegacyValueBinding because setValueBinding takes the older
            // ValueBinding type rather than a ValueExpression.
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                // The key is the capitalized property name; RefreshPanelTag stores its bindings
                // under the same keys.
                control.setValueBinding("Align", vb);
            }
            else
            {
                // A literal such as align="center" is converted to a String against the request
                // and set directly, so its value is fixed when the component is created.
                String align = tagAttr.getValue();
                if (align != null)
                {
					Object attr = JSFUtility.convertTagAttribute(align, "java.lang.String", req);
                    control.setAlign((String)attr);
                }
            }
        }
        // cssStyle uses the same split between expression and literal, under the key "CssStyle".
        tagAttr = this.getAttribute("cssStyle");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle", vb);
            }
            else
            {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null)
                {
					Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((String)attr);
                }
            }
        }
        // From here on the attributes hold client-side script text. An expression is still typed
        // as String, so it resolves to the script text itself rather than to a method binding.
        tagAttr = this.getAttribute("onClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick", vb);
            }
            else
            {
                String onClick = tagAttr.getValue();
                if (onClick != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onDblClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick", vb);
            }
            else
            {
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onContextMenu");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu", vb);
            }
            else
            {
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String)attr);
                }
            }
        }
        // The mouse handlers, onMouseOver through onMouseMove, repeat the pattern with keys that
        // match their setter names.
        tagAttr = this.getAttribute("onMouseOver");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver", vb);
            }
            else
            {
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseOut");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut", vb);
            }
            else
            {
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseDown");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown", vb);
            }
            else
            {
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseUp");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp", vb);
            }
            else
            {
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onMouseMove");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove", vb);
            }
            else
            {
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String)attr);
                }
            }
        }
        // Keyboard handlers come last. Each block touches only its own setter and binding key, so
        // the order of the blocks does not change the result.
        tagAttr = this.getAttribute("onKeyPress");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress", vb);
            }
            else
            {
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String)attr);
                }
            }
        }
        tagAttr = this.getAttribute("onKeyDown");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown", vb);
            }
            else
            {
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String)attr);
                }
            }
        }
        // onKeyUp is the last attribute handled. A new attribute needs its own block here and a
        // matching block in RefreshPanelTag.setProperties.
        tagAttr = this.getAttribute("onKeyUp");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ve = tagAttr.getValueExpression(ctx, String.class);
                vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp", vb);
            }
            else
            {
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null)
                {
					Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String)attr);
                }
            }
        }
    }
}

/*
 * Copies the attributes of a column tag in a Facelets page onto a newly created Column component.
 * Each attribute is read with getAttribute. An expression is wrapped as a legacy binding and
 * stored on the component under a capitalized property key. A literal is converted through
 * JSFUtility and passed to the matching typed setter. onCellFocus is the one exception: it is
 * accepted only as a method expression, against a fixed four-parameter signature. All of this runs
 * inside onComponentCreated, after the superclass has handled its own attributes.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.facelets.XPControlHandler;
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
 * Handles only the column-specific attributes and their order. Everything else is left to
 * XPControlHandler through the super call.
 */
public class ColumnHandler extends XPControlHandler
{
    public ColumnHandler(ComponentConfig c)
    {
        // Passes the tag configuration to the superclass unchanged. Attribute lookups through
        // getAttribute depend on that configuration.
        super(c);
    }

    public void onComponentCreated(FaceletContext ctx, UIComponent c, UIComponent parent)
    {
        // The superclass runs first, so its attributes are applied before the column ones below.
        // If it throws, none of the column attributes are set.
        super.onComponentCreated(ctx, c, parent);
        FacesContext context = ctx.getFacesContext();
        // The request is needed only for literal conversion. The cast throws ClassCastException if
        // the external context's request is not an HttpServletRequest.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
        // This handler assumes the component created for its tag is a Column. Any other component
        // type makes the cast throw.
        Column control = (Column)c;
        // One variable is reused for every lookup below. Each block reassigns it before testing
        // it, so a previous attribute never leaks into the next check.
        TagAttribute tagAttr = null;

        // getAttribute returns null when the page omits the attribute. In that case the block is
        // skipped and the component keeps whatever value it already had.
        tagAttr = this.getAttribute("onCellFocus");
        if (tagAttr != null)
        {
            String cellFocus = tagAttr.getValue();
            if (cellFocus != null)
            {
                // literal values are not supported for the cell focus handler
                if (!tagAttr.isLiteral())
                {
                    // Whatever method the expression names must accept these four argument types
                    // in this order. ColumnTag builds the same array, so both tag paths resolve
                    // the handler against one signature.
                    Class[] paramTypes = {Table.class, Integer.class, Integer.class, Object.class};
                    
                    // The expression is resolved against the parameter types above, and no
                    // expected return type is given.
                    MethodExpression methodExpression = tagAttr.getMethodExpression(ctx, null, paramTypes);
                    // LegacyMethodBinding adapts the unified-EL MethodExpression to the older
                    // MethodBinding type that setCellFocus accepts.
                    MethodBinding methodBinding = new LegacyMethodBinding(methodExpression);
                    control.setCellFocus(methodBinding);
                }
            }
        }
        // Pattern for the event-handler attributes. A non-literal value becomes a value binding,
        // evaluated whenever the component reads it. A literal is converted once, here, and stored
        // as a plain string.
        tagAttr = this.getAttribute("onClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                // The expression is created with String as its expected type, so its result is
                // coerced to a string when evaluated.
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                // The key "OnClick" is the same capitalized name that Columns passes to
                // getPropertyValue and setPropertyValue for this handler.
                control.setValueBinding("OnClick", valueBinding);
            }
            else
            {
                // Literal branch. The raw attribute text is taken as written and the null check
                // guards the conversion call.
                String onClick = tagAttr.getValue();
                if (onClick != null)
                {
                    // The conversion is asked for "java.lang.String" and its result is cast
                    // straight to String. A non-String result would throw ClassCastException.
                    Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((String)attr);
                }
            }
        }

        // The double-click block, and every event block after it through onKeyUp, repeats the
        // onClick pattern. Only the attribute name, binding key and setter change.
        tagAttr = this.getAttribute("onDblClick");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                // The binding key must be spelled exactly like the property key "OnDblClick" that
                // Columns reads. A mismatch would store the binding where nothing looks for it.
                control.setValueBinding("OnDblClick", valueBinding);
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

        // Context-menu handler. Same binding-or-literal split, keyed "OnContextMenu".
        tagAttr = this.getAttribute("onContextMenu");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnContextMenu", valueBinding);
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

        // Mouse handlers follow: over, out, down, up and move. Each gets its own key,
        // "OnMouseOver" through "OnMouseMove".
        tagAttr = this.getAttribute("onMouseOver");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnMouseOver", valueBinding);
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
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnMouseOut", valueBinding);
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
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnMouseDown", valueBinding);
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
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnMouseUp", valueBinding);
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
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnMouseMove", valueBinding);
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

        // Keyboard handlers follow: press, down and up. Each uses the same split as the mouse
        // handlers.
        tagAttr = this.getAttribute("onKeyPress");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnKeyPress", valueBinding);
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
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnKeyDown", valueBinding);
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

        tagAttr = this.getAttribute("onKeyUp");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("OnKeyUp", valueBinding);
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

        // noWrap is the only boolean attribute here. Its expression and its literal conversion
        // both target Boolean instead of String.
        tagAttr = this.getAttribute("noWrap");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                // Boolean is the expected type, so the bound expression's result is coerced to
                // Boolean when evaluated.
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, Boolean.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("NoWrap", valueBinding);
            }
            else
            {
                String noWrap = tagAttr.getValue();
                if (noWrap != null)
                {
                    // The literal text is converted as "java.lang.Boolean" before the unboxing
                    // below.
                    Object attr = JSFUtility.convertTagAttribute(noWrap, "java.lang.Boolean", req);
                    // A null conversion result becomes false, so an unconvertible literal leaves
                    // wrapping enabled. A non-null result must be a Boolean or the cast throws.
                    control.setNoWrap(attr != null ? ((Boolean) attr).booleanValue() : false);
                }
            }
        }

        // The inline style attribute is handled like the event handlers, keyed "CssStyle".
        tagAttr = this.getAttribute("cssStyle");
        if (tagAttr != null)
        {
            if (!tagAttr.isLiteral())
            {
                ValueExpression valueExpression = tagAttr.getValueExpression(ctx, String.class);
                ValueBinding valueBinding = new LegacyValueBinding(valueExpression);
                control.setValueBinding("CssStyle", valueBinding);
            }
            else
            {
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null)
                {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    // The literal style text reaches setCssStyle after String conversion, and
                    // Columns stores it under "CssStyle".
                    control.setCssStyle((String)attr);
                }
            }
        }
    }

}

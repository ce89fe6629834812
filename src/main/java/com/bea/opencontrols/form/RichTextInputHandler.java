/*
 * Configures a RichTextInput right after a Facelets tag creates it. The base handler runs first,
 * and then each supported tag attribute is looked up in turn. If the attribute holds an
 * expression, it is stored on the control as a value binding, so it is evaluated later. If it
 * holds literal text, that text is converted once to the target type and passed to the matching
 * setter. onActivate is handled apart: only an expression is used, and it becomes a method
 * binding. Attributes missing from the tag are skipped, so the control's own defaults still apply.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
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
 * Facelets handler for the RichTextInput tag. It maps tag attributes onto the control's
 * properties, bindings and event methods.
 */
public class RichTextInputHandler
    extends XPInputHandler
{
    //=========================================================================
    //-- CONSTRUCTOR ----------------------------------------- Public section

    public RichTextInputHandler(ComponentConfig config)
    { super(config); }

    //=========================================================================
    //-- COMPONENTHANDLER OVERRIDES ----------------------------- Public section

    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent c, UIComponent parent)
    {
        // The inherited handling runs before any attribute below. If it sets a property that is
        // also handled here, the assignment made below overwrites it.
        super.onComponentCreated(ctx,c,parent);

        FacesContext face = ctx.getFacesContext();
        // The external request is cast to a servlet request. It is used only as the request
        // argument to JSFUtility.convertTagAttribute when literal attribute text is converted.
        HttpServletRequest req =
            (HttpServletRequest)face.getExternalContext().getRequest();

        // The cast assumes this handler is only configured for tags that create a RichTextInput;
        // any other component type fails here with a ClassCastException.
        RichTextInput control = (RichTextInput) c;
        TagAttribute tagAttr = null;
        
        tagAttr = getAttribute("onActivate");
        if(tagAttr != null)
        {
            String activate = tagAttr.getValue();
            // A literal onActivate value is silently ignored. Only an expression is turned into a
            // MethodExpression. That expression must accept the control and a String, which
            // matches the activation type described on setActivate. A null expected return type
            // places no constraint on what the method returns.
            if(activate != null && !tagAttr.isLiteral())
            {
                Class[] paramTypes = new Class[]
                    {RichTextInput.class, String.class};
                MethodExpression me = tagAttr.getMethodExpression
                    (ctx, null, paramTypes);
                // The control stores events through the older MethodBinding API, so the unified-EL
                // MethodExpression is wrapped before being handed to setActivate.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setActivate(mb);
            }
        }

        tagAttr = getAttribute("text");
        if(tagAttr != null)
        {
            // An expression in the text attribute is bound under the key "Value", not "Text". The
            // component's value therefore follows the expression, while a literal is written
            // through setText instead.
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Value",vb);
            } else {
                String text = tagAttr.getValue();
                if(text != null) {
                    // The literal is run through the String conversion and then cast. If the
                    // conversion yields null, setText receives null rather than being skipped.
                    Object attr = JSFUtility.convertTagAttribute(
                        text, "java.lang.String", req);
                    control.setText((String) attr);
                }
            }
        }

        tagAttr = getAttribute("scrolling");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                // A Boolean-typed expression is stored under "Scrolling", the same key that
                // isScrolling reads through getBooleanPropertyValue.
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Scrolling",vb);
            } else {
                String scrolling = tagAttr.getValue();
                if(scrolling != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        scrolling, "java.lang.Boolean", req);
                    // A literal that converts to null becomes false. An unconvertible scrolling
                    // literal therefore turns scrolling off, whereas leaving the attribute out
                    // keeps the control's default of true.
                    control.setScrolling(
                        attr==null?false:((Boolean) attr).booleanValue());
                }
            }
        }

        tagAttr = getAttribute("textField");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Stored under "TextField", the key isTextField reads; when true,
                // GetFeedbackContainerID on the control returns null.
                control.setValueBinding("TextField",vb);
            } else {
                String textField = tagAttr.getValue();
                if(textField != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        textField, "java.lang.Boolean", req);
                    // As with scrolling, a null conversion result gives false. Here that happens
                    // to equal the property's default, so the outcome matches leaving the
                    // attribute out.
                    control.setTextField(
                        attr==null?false:((Boolean) attr).booleanValue());
                }
            }
        }

        
        // The client-side event attributes that follow all share one pattern. The binding key is
        // the attribute name with its first letter capitalised; for example, onKeyPress becomes
        // "OnKeyPress". Literal values are set as String script text.
        tagAttr = getAttribute("onKeyPress");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress",vb);
            } else {
                String onKeyPress = tagAttr.getValue();
                if(onKeyPress != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((String) attr);
                }
            }
        }


        // Same pattern for key-down script; expression bound under "OnKeyDown", literal passed to
        // setOnKeyDown.
        tagAttr = getAttribute("onKeyDown");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown",vb);
            } else {
                String onKeyDown = tagAttr.getValue();
                if(onKeyDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((String) attr);
                }
            }
        }

        // Same pattern for key-up script under "OnKeyUp".
        tagAttr = getAttribute("onKeyUp");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp",vb);
            } else {
                String onKeyUp = tagAttr.getValue();
                if(onKeyUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((String) attr);
                }
            }
        }

        // Focus script: bound under "OnFocus" or set through setOnFocus. Nothing here checks it
        // against the control's Activate event, which the control's documentation also ties to
        // focus.
        tagAttr = getAttribute("onFocus");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnFocus",vb);
            } else {
                String onFocus = tagAttr.getValue();
                if(onFocus != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onFocus, "java.lang.String", req);
                    control.setOnFocus((String) attr);
                }
            }
        }

        // Blur script under "OnBlur".
        tagAttr = getAttribute("onBlur");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnBlur",vb);
            } else {
                String onBlur = tagAttr.getValue();
                if(onBlur != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onBlur, "java.lang.String", req);
                    control.setOnBlur((String) attr);
                }
            }
        }

        // Change script under "OnChange"; like the others, a null literal value skips the setter
        // entirely.
        tagAttr = getAttribute("onChange");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnChange",vb);
            } else {
                String onChange = tagAttr.getValue();
                if(onChange != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onChange, "java.lang.String", req);
                    control.setOnChange((String) attr);
                }
            }
        }

        // The mouse event attributes follow, each mapped the same way: onMouseOver, onMouseOut,
        // onMouseDown, onMouseUp, onMouseMove, then the click handlers.
        tagAttr = getAttribute("onMouseOver");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver",vb);
            } else {
                String onMouseOver = tagAttr.getValue();
                if(onMouseOver != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((String) attr);
                }
            }
        }

        tagAttr = getAttribute("onMouseOut");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut",vb);
            } else {
                String onMouseOut = tagAttr.getValue();
                if(onMouseOut != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((String) attr);
                }
            }
        }

        tagAttr = getAttribute("onMouseDown");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown",vb);
            } else {
                String onMouseDown = tagAttr.getValue();
                if(onMouseDown != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((String) attr);
                }
            }
        }


        tagAttr = getAttribute("onMouseUp");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp",vb);
            } else {
                String onMouseUp = tagAttr.getValue();
                if(onMouseUp != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((String) attr);
                }
            }
        }

        tagAttr = getAttribute("onMouseMove");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove",vb);
            } else {
                String onMouseMove = tagAttr.getValue();
                if(onMouseMove != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((String) attr);
                }
            }
        }

        // Click script under "OnClick".
        tagAttr = getAttribute("onClick");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnClick",vb);
            } else {
                String onClick = tagAttr.getValue();
                if(onClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onClick, "java.lang.String", req);
                    control.setOnClick((String) attr);
                }
            }
        }

        // Double-click script under "OnDblClick".
        tagAttr = getAttribute("onDblClick");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick",vb);
            } else {
                String onDblClick = tagAttr.getValue();
                if(onDblClick != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onDblClick, "java.lang.String", req);
                    control.setOnDblClick((String) attr);
                }
            }
        }

        // Context-menu script under "OnContextMenu".
        tagAttr = getAttribute("onContextMenu");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu",vb);
            } else {
                String onContextMenu = tagAttr.getValue();
                if(onContextMenu != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((String) attr);
                }
            }
        }

        // Layout attributes start here; align is a String bound under "Align".
        tagAttr = getAttribute("align");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Align",vb);
            } else {
                String align = tagAttr.getValue();
                if(align != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        align, "java.lang.String", req);
                    control.setAlign((String) attr);
                }
            }
        }

        // cssStyle is bound under "CssStyle"; its literal is set through setCssStyle.
        tagAttr = getAttribute("cssStyle");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle",vb);
            } else {
                String cssStyle = tagAttr.getValue();
                if(cssStyle != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        cssStyle, "java.lang.String", req);
                    control.setCssStyle((String) attr);
                }
            }
        }

        tagAttr = getAttribute("maxLength");
        if(tagAttr != null)
        {
            if(!tagAttr.isLiteral()) {
                // The only Integer-typed expression in this handler, bound under "MaxLength".
                ValueExpression ve =
                    tagAttr.getValueExpression(ctx,Integer.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MaxLength",vb);
            } else {
                String maxLength = tagAttr.getValue();
                if(maxLength != null) {
                    Object attr = JSFUtility.convertTagAttribute(
                        maxLength, "java.lang.Integer", req);
                    // Unlike the Boolean attributes, a null conversion result leaves the maximum
                    // length unset rather than forcing a value. The converted result is read as a
                    // Number and narrowed to an int.
                    if(attr!=null)
                        control.setMaxLength(((Number)attr).intValue());
                }
            }
        }


    }

}

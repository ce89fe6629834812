/*
 * Copies the attributes written on a checked menu item tag onto the component the tag creates.
 * When the component is created, the parent handler acts first, then each supported attribute is
 * looked up in turn, and an absent one is skipped so the component keeps its own default. An
 * expression becomes a value binding stored on the component under a capitalized key. A literal
 * string is converted by JSFUtility.convertTagAttribute with the current servlet request and
 * passed to the matching setter. onSelect is the only attribute turned into a method binding, and
 * only when it is written as an expression.
 */
package com.bea.opencontrols.menu;

import com.bea.opencontrols.facelets.XPCommandHandler;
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
 * Facelet tag handler for the checked menu item component.
 *
 * @see com.bea.opencontrols.menu.CheckedMenuItem
 */
public class CheckedMenuItemHandler extends XPCommandHandler {

    /**
     * @param config Holds config data from the ComponentHandler.
     */
    public CheckedMenuItemHandler(ComponentConfig config) {
        // super()
        super(config);
    }

    /**
     * Copies the tag's attributes onto the created component, either as
     * literal values or as value/method bindings.
     *
     * @param ctx Current Facelet context
     * @param component Currently created/bound UIComponent instance
     * element from Facelet scan
     * @param parent Parent UIComponent instance in the View
     */
    @Override
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent) {
        // super.onComponentCreated()
        super.onComponentCreated(ctx, component, parent);

        // acquire the context
        FacesContext context = ctx.getFacesContext();
        // The request is cast to HttpServletRequest, so a non-servlet external context would fail
        // here with a ClassCastException; it is used only as an argument to the literal
        // conversions below.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

        // cast to the component's type
        CheckedMenuItem control = (CheckedMenuItem)component;

        // Shared by every literal branch to hold the converted value; each branch reads it right
        // after assigning it, so no value carries over from one attribute to the next.
        Object attr = null;
        // Reassigned for each attribute; Facelets' getAttribute returns null when the tag omits
        // that attribute, which is why every block begins with a null test.
        TagAttribute tagAttr = null;

        // resolve and set onSelect
        tagAttr = getAttribute("onSelect");
        // With no onSelect attribute, setSelect is never called and the component keeps whatever
        // method binding it already had.
        if (tagAttr != null) {
            // skip null Strings
            String select = tagAttr.getValue();
            // Only an expression is bound; a literal onSelect text passes neither branch and is
            // not applied to the component at all.
            if ((select != null)&&(!tagAttr.isLiteral())) {
                // These two types form the parameter signature the expression is resolved against,
                // so the target method must accept a MenuItem followed by an Object.
                Class[] paramTypes =
                    new Class[] {
                    MenuItem.class,
                    Object.class
                };
                // Passing null as the expected return type places no requirement on what the bound
                // method returns.
                MethodExpression me = tagAttr.getMethodExpression(ctx,null,paramTypes);
                // Wraps the unified EL method expression in the older MethodBinding API, which is
                // the type setSelect accepts.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setSelect(mb);
            }
        }

        // resolve and set selected
        tagAttr = getAttribute("selected");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The expression is coerced to Boolean when evaluated; the binding is stored under
                // the key "Selected", and component lookups by key are case-sensitive, so a reader
                // must use that exact spelling.
                ValueExpression ve = tagAttr.getValueExpression(ctx,Boolean.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Selected",vb);
            } else {
                // skip null Strings
                String selected = tagAttr.getValue();
                if (selected != null) {
                    // The target type is given by its class name, so the converter receives the
                    // string "java.lang.Boolean" rather than a Class object.
                    attr = JSFUtility.convertTagAttribute(selected,"java.lang.Boolean",req);
                    // A null conversion result is turned into false, so a literal the converter
                    // cannot handle clears the selection instead of leaving the component's
                    // default in place.
                    control.setSelected(((attr != null) ? ((Boolean)attr).booleanValue() : false));
                }
            }
        }

        // resolve and set radioGroup
        tagAttr = getAttribute("radioGroup");
        // radioGroup follows the same shape as every block after it: expression to binding, or
        // literal converted as a String and set directly.
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // Expressions here are coerced to String, matching the String-typed setter used
                // for literals in the else branch.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("RadioGroup",vb);
            } else {
                // skip null Strings
                String radioGroup = tagAttr.getValue();
                if (radioGroup != null) {
                    // The result is cast to String, so for this type name the converter is
                    // expected to return a String or null; a null is passed on to the setter
                    // unchanged.
                    attr = JSFUtility.convertTagAttribute(radioGroup,"java.lang.String",req);
                    control.setRadioGroup((String)attr);
                }
            }
        }

        // resolve and set label
        tagAttr = getAttribute("label");
        // Each label, like every other attribute, is handled independently; the order of these
        // blocks does not matter, because no block reads what an earlier one set.
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Stored under "Label"; the bound expression is not evaluated here, only when the
                // component later reads the property.
                control.setValueBinding("Label",vb);
            } else {
                // skip null Strings
                String label = tagAttr.getValue();
                if (label != null) {
                    attr = JSFUtility.convertTagAttribute(label,"java.lang.String",req);
                    control.setLabel((String)attr);
                }
            }
        }

        // resolve and set value
        tagAttr = getAttribute("value");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The value attribute is bound as a String expression, not as an arbitrary Object,
                // so non-string results are coerced to String by EL.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Value",vb);
            } else {
                // skip null Strings
                String value = tagAttr.getValue();
                if (value != null) {
                    attr = JSFUtility.convertTagAttribute(value,"java.lang.String",req);
                    // Sets the literal value directly through the component's own setter rather
                    // than through a value binding.
                    control.setValue((String)attr);
                }
            }
        }

        // resolve and set description
        tagAttr = getAttribute("description");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // A description expression is kept as a binding and resolved each time it is read,
                // so it can change between requests without re-running this handler.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Description",vb);
            } else {
                // skip null Strings
                String description = tagAttr.getValue();
                if (description != null) {
                    attr = JSFUtility.convertTagAttribute(description,"java.lang.String",req);
                    control.setDescription((String)attr);
                }
            }
        }

        // resolve and set disabledCssClass
        tagAttr = getAttribute("disabledCssClass");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The class name for the disabled state is bound under "DisabledCssClass", with
                // the same capitalization pattern as the other keys.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("DisabledCssClass",vb);
            } else {
                // skip null Strings
                String disabledCssClass = tagAttr.getValue();
                if (disabledCssClass != null) {
                    attr = JSFUtility.convertTagAttribute(disabledCssClass,"java.lang.String",req);
                    control.setDisabledCssClass((String)attr);
                }
            }
        }

        // resolve and set icon
        tagAttr = getAttribute("icon");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The icon attributes (icon, disabledIcon, mouseOverIcon, mouseDownIcon) are each
                // String-typed and handled the same way; none depends on another being present.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("Icon",vb);
            } else {
                // skip null Strings
                String icon = tagAttr.getValue();
                if (icon != null) {
                    attr = JSFUtility.convertTagAttribute(icon,"java.lang.String",req);
                    // A literal icon value is converted and set as given; no path or resource
                    // resolution happens in this handler.
                    control.setIcon((String)attr);
                }
            }
        }

        // resolve and set disabledIcon
        tagAttr = getAttribute("disabledIcon");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("DisabledIcon",vb);
            } else {
                // skip null Strings
                String disabledIcon = tagAttr.getValue();
                if (disabledIcon != null) {
                    attr = JSFUtility.convertTagAttribute(disabledIcon,"java.lang.String",req);
                    // The disabled icon is set separately from icon, so supplying only one of them
                    // leaves the other at the component's default.
                    control.setDisabledIcon((String)attr);
                }
            }
        }

        // resolve and set mouseOverIcon
        tagAttr = getAttribute("mouseOverIcon");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MouseOverIcon",vb);
            } else {
                // skip null Strings
                String mouseOverIcon = tagAttr.getValue();
                if (mouseOverIcon != null) {
                    attr = JSFUtility.convertTagAttribute(mouseOverIcon,"java.lang.String",req);
                    // The literal mouse-over icon is converted with the same request as every
                    // other literal in this method.
                    control.setMouseOverIcon((String)attr);
                }
            }
        }

        // resolve and set mouseDownIcon
        tagAttr = getAttribute("mouseDownIcon");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("MouseDownIcon",vb);
            } else {
                // skip null Strings
                String mouseDownIcon = tagAttr.getValue();
                if (mouseDownIcon != null) {
                    attr = JSFUtility.convertTagAttribute(mouseDownIcon,"java.lang.String",req);
                    // As with the other icon setters, a null conversion result reaches the setter
                    // as null.
                    control.setMouseDownIcon((String)attr);
                }
            }
        }

        // resolve and set cssStyle
        tagAttr = getAttribute("cssStyle");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The style expression is bound under "CssStyle" and coerced to String when read.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle",vb);
            } else {
                // skip null Strings
                String cssStyle = tagAttr.getValue();
                if (cssStyle != null) {
                    attr = JSFUtility.convertTagAttribute(cssStyle,"java.lang.String",req);
                    // The literal style text is stored as one string; this handler does not split
                    // or check individual style entries.
                    control.setCssStyle((String)attr);
                }
            }
        }

        // resolve and set onClick
        tagAttr = getAttribute("onClick");
        // The event attributes from onClick through onKeyUp are all stored as plain strings; this
        // handler does not parse, validate or run their contents.
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Binding key "OnClick"; an expression here yields the handler text at read time
                // rather than at tag processing time.
                control.setValueBinding("OnClick",vb);
            } else {
                // skip null Strings
                String onClick = tagAttr.getValue();
                if (onClick != null) {
                    attr = JSFUtility.convertTagAttribute(onClick,"java.lang.String",req);
                    control.setOnClick((String)attr);
                }
            }
        }

        // resolve and set onDblClick
        tagAttr = getAttribute("onDblClick");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // onDblClick is set independently of onClick, so supplying one does not affect the
                // other.
                control.setValueBinding("OnDblClick",vb);
            } else {
                // skip null Strings
                String onDblClick = tagAttr.getValue();
                if (onDblClick != null) {
                    attr = JSFUtility.convertTagAttribute(onDblClick,"java.lang.String",req);
                    control.setOnDblClick((String)attr);
                }
            }
        }

        // resolve and set onContextMenu
        tagAttr = getAttribute("onContextMenu");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // The context-menu text follows the same literal and expression rules as the other
                // event attributes.
                control.setValueBinding("OnContextMenu",vb);
            } else {
                // skip null Strings
                String onContextMenu = tagAttr.getValue();
                if (onContextMenu != null) {
                    attr = JSFUtility.convertTagAttribute(onContextMenu,"java.lang.String",req);
                    control.setOnContextMenu((String)attr);
                }
            }
        }

        // resolve and set onMouseOver
        tagAttr = getAttribute("onMouseOver");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                // Mouse event attributes each get their own binding key, from "OnMouseOver"
                // through "OnMouseMove".
                control.setValueBinding("OnMouseOver",vb);
            } else {
                // skip null Strings
                String onMouseOver = tagAttr.getValue();
                if (onMouseOver != null) {
                    attr = JSFUtility.convertTagAttribute(onMouseOver,"java.lang.String",req);
                    control.setOnMouseOver((String)attr);
                }
            }
        }

        // resolve and set onMouseOut
        tagAttr = getAttribute("onMouseOut");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut",vb);
            } else {
                // skip null Strings
                String onMouseOut = tagAttr.getValue();
                if (onMouseOut != null) {
                    attr = JSFUtility.convertTagAttribute(onMouseOut,"java.lang.String",req);
                    // A literal onMouseOut value is converted as a String before being set, like
                    // every other String attribute here.
                    control.setOnMouseOut((String)attr);
                }
            }
        }

        // resolve and set onMouseDown
        tagAttr = getAttribute("onMouseDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown",vb);
            } else {
                // skip null Strings
                String onMouseDown = tagAttr.getValue();
                if (onMouseDown != null) {
                    attr = JSFUtility.convertTagAttribute(onMouseDown,"java.lang.String",req);
                    // The literal onMouseDown text is passed to its own setter, separate from
                    // onMouseUp below.
                    control.setOnMouseDown((String)attr);
                }
            }
        }

        // resolve and set onMouseUp
        tagAttr = getAttribute("onMouseUp");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp",vb);
            } else {
                // skip null Strings
                String onMouseUp = tagAttr.getValue();
                if (onMouseUp != null) {
                    attr = JSFUtility.convertTagAttribute(onMouseUp,"java.lang.String",req);
                    control.setOnMouseUp((String)attr);
                }
            }
        }

        // resolve and set onMouseMove
        tagAttr = getAttribute("onMouseMove");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove",vb);
            } else {
                // skip null Strings
                String onMouseMove = tagAttr.getValue();
                if (onMouseMove != null) {
                    attr = JSFUtility.convertTagAttribute(onMouseMove,"java.lang.String",req);
                    // The literal onMouseMove text is converted and set the same way as the other
                    // mouse attributes.
                    control.setOnMouseMove((String)attr);
                }
            }
        }

        // resolve and set onKeyPress
        tagAttr = getAttribute("onKeyPress");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                // The key attributes (onKeyPress, onKeyDown, onKeyUp) are each bound under their
                // own capitalized key when given as expressions.
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress",vb);
            } else {
                // skip null Strings
                String onKeyPress = tagAttr.getValue();
                if (onKeyPress != null) {
                    attr = JSFUtility.convertTagAttribute(onKeyPress,"java.lang.String",req);
                    control.setOnKeyPress((String)attr);
                }
            }
        }

        // resolve and set onKeyDown
        tagAttr = getAttribute("onKeyDown");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown",vb);
            } else {
                // skip null Strings
                String onKeyDown = tagAttr.getValue();
                if (onKeyDown != null) {
                    attr = JSFUtility.convertTagAttribute(onKeyDown,"java.lang.String",req);
                    control.setOnKeyDown((String)attr);
                }
            }
        }

        // resolve and set onKeyUp
        tagAttr = getAttribute("onKeyUp");
        // onKeyUp is the last attribute processed; once this block ends, every tag attribute this
        // handler knows about has either been applied or skipped.
        if (tagAttr != null) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx,String.class);
                ValueBinding vb = new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp",vb);
            } else {
                // skip null Strings
                String onKeyUp = tagAttr.getValue();
                if (onKeyUp != null) {
                    attr = JSFUtility.convertTagAttribute(onKeyUp,"java.lang.String",req);
                    // After this setter, the method returns without further checks, so any
                    // attribute not listed above is left to the parent handler.
                    control.setOnKeyUp((String)attr);
                }
            }
        }

    }

}

/*
 * Applies the attributes of a Facelets slider tag to a newly built Slider component. The
 * superclass's creation hook runs first, then each known attribute is looked up in turn, and each
 * one is handled on its own. If an attribute holds an EL expression, it is wrapped as a legacy
 * ValueBinding and stored on the component under a capitalized key, so it is evaluated later. If
 * it holds literal text, JSFUtility.convertTagAttribute turns it into the target type using the
 * current request, and the matching setter is called at once. onSelect is the exception: it is
 * only accepted as a method expression that takes a Slider and a Double.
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
 * Tag handler for the slider control. It adds slider-specific attribute wiring on top of the input
 * handling inherited from XPInputHandler.
 */
public class SliderHandler extends XPInputHandler {

    /**
     * The config is handed to the superclass, which keeps the tag's attributes; getAttribute reads
     * them back during onComponentCreated.
     */
    public SliderHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * Runs once per created component. The component must be a Slider, or the cast below throws
     * ClassCastException before any slider attribute is applied.
     */
    public void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)   {
        // Base input handling runs before the slider attributes, so anything below that writes the
        // same property is applied after the superclass's value.
        super.onComponentCreated(ctx, component, parent);
        FacesContext context = ctx.getFacesContext();
        // The cast assumes a servlet environment and throws ClassCastException otherwise. The
        // request is only used as the context for converting literal values.
        HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();

        Slider control = (Slider)component;
        // Reused for every lookup below. A null result from getAttribute means the tag did not set
        // that attribute, and that attribute is then left untouched.
        TagAttribute tagAttr = null;

        tagAttr = getAttribute("onSelect");
        if ( tagAttr != null ) {
            String select = tagAttr.getValue();
            // Only the expression form is bound. A literal onSelect string fails the isLiteral
            // check, so no select binding is set for it.
            if( select != null && !tagAttr.isLiteral() ) {
                // Declares the listener signature the EL method must accept: the slider itself and
                // a Double. The null passed next as the expected return type leaves the return
                // type unconstrained.
                Class[] paramTypes = {Slider.class, Double.class};
                MethodExpression me = tagAttr.getMethodExpression(ctx,null,paramTypes);
                // Adapts the unified EL MethodExpression to the older MethodBinding API that
                // setSelect takes.
                MethodBinding mb = new LegacyMethodBinding(me);
                control.setSelect(mb);
            }
        }
        // The amount attribute is bound under the key "Value" rather than "Amount", so an
        // expression here drives the component's value binding. The expression result is coerced
        // to Double.
        tagAttr = getAttribute("amount");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Double.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Value",vb);
            }
            else {
                String amount = tagAttr.getValue();
                if ( amount != null ) {
                    // The literal text is converted by type name. A null result skips the setter
                    // and keeps the component's current amount. If the converter yields a Number
                    // for "2.5", setAmount receives 2.5.
                    Object attr = JSFUtility.convertTagAttribute(amount, "java.lang.Double", req);
                    if (attr != null ) {
                        // The cast is to Number, not Double, so any Number the converter returns
                        // is accepted and widened through doubleValue.
                        control.setAmount(((java.lang.Number)attr).doubleValue());
                    }
                }   
            }
        }

        // From here on, most attributes follow one pattern: the binding key is the attribute name
        // with its first letter capitalized (position becomes "Position"), and the expression's
        // expected type matches the type the literal branch converts to.
        tagAttr = getAttribute("position");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Position",vb);
            }
            else {
                String position = tagAttr.getValue();
                if ( position != null ) {
                    Object attr = JSFUtility.convertTagAttribute(position, "java.lang.String", req);
                    // Unlike the numeric branches, a null conversion result is passed straight to
                    // the setter, so position can be set to null.
                    control.setPosition((java.lang.String) attr);
                }   
            }
        }

        // onClick through onKeyUp all take String values and differ only in attribute name,
        // binding key and setter. A change to one block usually needs the same change in the
        // others.
        tagAttr = getAttribute("onClick");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnClick",vb);
            }
            else {
                // The literal branch hands the text to setOnClick after conversion to String,
                // without any further parsing here.
                String onClick = tagAttr.getValue();
                if ( onClick != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onClick, "java.lang.String", req);
                    control.setOnClick((java.lang.String) attr);
                }   
            }
        }

        // The binding key "OnDblClick" keeps the attribute's inner capitals, and only the first
        // letter changes.
        tagAttr = getAttribute("onDblClick");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnDblClick",vb);
            }
            else {
                String onDblClick = tagAttr.getValue();
                if ( onDblClick != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onDblClick, "java.lang.String", req);
                    control.setOnDblClick((java.lang.String) attr);
                }   
            }
        }

        // The key is "OnContextMenu". As with the other String attributes, a null literal
        // conversion reaches the setter unchanged.
        tagAttr = getAttribute("onContextMenu");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnContextMenu",vb);
            }
            else {
                String onContextMenu = tagAttr.getValue();
                if ( onContextMenu != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onContextMenu, "java.lang.String", req);
                    control.setOnContextMenu((java.lang.String) attr);
                }   
            }
        }

        // onFocus and onBlur follow the same String pattern, with keys "OnFocus" and "OnBlur".
        tagAttr = getAttribute("onFocus");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnFocus",vb);
            }
            else {
                String onFocus = tagAttr.getValue();
                if ( onFocus != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onFocus, "java.lang.String", req);
                    control.setOnFocus((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onBlur");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnBlur",vb);
            }
            else {
                String onBlur = tagAttr.getValue();
                if ( onBlur != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onBlur, "java.lang.String", req);
                    control.setOnBlur((java.lang.String) attr);
                }   
            }
        }

        // The mouse handlers onMouseOver, onMouseOut, onMouseDown, onMouseUp and onMouseMove each
        // get their own block with keys such as "OnMouseOver".
        tagAttr = getAttribute("onMouseOver");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOver",vb);
            }
            else {
                String onMouseOver = tagAttr.getValue();
                if ( onMouseOver != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOver, "java.lang.String", req);
                    control.setOnMouseOver((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onMouseOut");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseOut",vb);
            }
            else {
                String onMouseOut = tagAttr.getValue();
                if ( onMouseOut != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseOut, "java.lang.String", req);
                    control.setOnMouseOut((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onMouseDown");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseDown",vb);
            }
            else {
                String onMouseDown = tagAttr.getValue();
                if ( onMouseDown != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseDown, "java.lang.String", req);
                    control.setOnMouseDown((java.lang.String) attr);
                }   
            }
        }

        // The key is "OnMouseUp". Its literal branch mirrors onMouseDown above.
        tagAttr = getAttribute("onMouseUp");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseUp",vb);
            }
            else {
                String onMouseUp = tagAttr.getValue();
                if ( onMouseUp != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseUp, "java.lang.String", req);
                    control.setOnMouseUp((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onMouseMove");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnMouseMove",vb);
            }
            else {
                String onMouseMove = tagAttr.getValue();
                if ( onMouseMove != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onMouseMove, "java.lang.String", req);
                    control.setOnMouseMove((java.lang.String) attr);
                }   
            }
        }

        // The keyboard handlers onKeyPress, onKeyDown and onKeyUp close the event group, with keys
        // "OnKeyPress", "OnKeyDown" and "OnKeyUp".
        tagAttr = getAttribute("onKeyPress");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyPress",vb);
            }
            else {
                String onKeyPress = tagAttr.getValue();
                if ( onKeyPress != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyPress, "java.lang.String", req);
                    control.setOnKeyPress((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onKeyDown");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyDown",vb);
            }
            else {
                String onKeyDown = tagAttr.getValue();
                if ( onKeyDown != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyDown, "java.lang.String", req);
                    control.setOnKeyDown((java.lang.String) attr);
                }   
            }
        }

        tagAttr = getAttribute("onKeyUp");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("OnKeyUp",vb);
            }
            else {
                String onKeyUp = tagAttr.getValue();
                if ( onKeyUp != null ) {
                    Object attr = JSFUtility.convertTagAttribute(onKeyUp, "java.lang.String", req);
                    control.setOnKeyUp((java.lang.String) attr);
                }   
            }
        }

        // cssStyle is a String stored under "CssStyle", and it is handled the same way as the
        // event attributes.
        tagAttr = getAttribute("cssStyle");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("CssStyle",vb);
            }
            else {
                String cssStyle = tagAttr.getValue();
                if ( cssStyle != null ) {
                    Object attr = JSFUtility.convertTagAttribute(cssStyle, "java.lang.String", req);
                    control.setCssStyle((java.lang.String) attr);
                }   
            }
        }

        // max and min are set independently as Doubles. Nothing here checks that min is below max,
        // or that the amount falls between them.
        tagAttr = getAttribute("max");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Double.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Max",vb);
            }
            else {
                String max = tagAttr.getValue();
                if ( max != null ) {
                    // As with amount, a null conversion skips setMax and keeps the existing
                    // maximum.
                    Object attr = JSFUtility.convertTagAttribute(max, "java.lang.Double", req);
                    if (attr != null ) {
                        control.setMax(((java.lang.Number)attr).doubleValue());
                    }
                }   
            }
        }

        // The key is "Min". A literal such as "0" reaches setMin as 0.0 if the converter returns a
        // Number.
        tagAttr = getAttribute("min");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Double.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Min",vb);
            }
            else {
                String min = tagAttr.getValue();
                if ( min != null ) {
                    Object attr = JSFUtility.convertTagAttribute(min, "java.lang.Double", req);
                    if (attr != null ) {
                        control.setMin(((java.lang.Number)attr).doubleValue());
                    }
                }   
            }
        }

        // displayInput is a Boolean, bound under "DisplayInput" when it is an expression.
        tagAttr = getAttribute("displayInput");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Boolean.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("DisplayInput",vb);
            }
            else {
                String displayInput = tagAttr.getValue();
                if ( displayInput != null ) {
                    Object attr = JSFUtility.convertTagAttribute(displayInput, "java.lang.Boolean", req);
                    // Unlike the numeric attributes, a null conversion result does not skip the
                    // setter: it sets false explicitly. A literal the converter cannot turn into a
                    // Boolean therefore turns input display off.
                    control.setDisplayInput((attr != null ? ((java.lang.Boolean)attr).booleanValue() : false) );
                }   
            }
        }

        // format is a String stored under "Format", and any null conversion result is passed to
        // setFormat.
        tagAttr = getAttribute("format");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Format",vb);
            }
            else {
                String format = tagAttr.getValue();
                if ( format != null ) {
                    Object attr = JSFUtility.convertTagAttribute(format, "java.lang.String", req);
                    control.setFormat((java.lang.String) attr);
                }   
            }
        }

        // displayTickmarks uses the same Boolean handling as displayInput, including forcing false
        // when conversion yields null.
        tagAttr = getAttribute("displayTickmarks");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Boolean.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("DisplayTickmarks",vb);
            }
            else {
                String displayTickmarks = tagAttr.getValue();
                if ( displayTickmarks != null ) {
                    Object attr = JSFUtility.convertTagAttribute(displayTickmarks, "java.lang.Boolean", req);
                    control.setDisplayTickmarks((attr != null ? ((java.lang.Boolean)attr).booleanValue() : false) );
                }   
            }
        }

        // tickmarkCount is the only Integer attribute. Its expression is coerced to Integer, and
        // its literal is converted by the type name java.lang.Integer.
        tagAttr = getAttribute("tickmarkCount");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Integer.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("TickmarkCount",vb);
            }
            else {
                String tickmarkCount = tagAttr.getValue();
                if ( tickmarkCount != null ) {
                    Object attr = JSFUtility.convertTagAttribute(tickmarkCount, "java.lang.Integer", req);
                    if (attr != null ) {
                        // The value goes through Number.intValue, so a non-Integer Number returned
                        // by the converter would be narrowed. A null result skips the setter.
                        control.setTickmarkCount(((java.lang.Number)attr).intValue());
                    }
                }   
            }
        }

        // handleImage is a String stored under "HandleImage" and passed to its setter without any
        // resolution here.
        tagAttr = getAttribute("handleImage");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("HandleImage",vb);
            }
            else {
                String handleImage = tagAttr.getValue();
                if ( handleImage != null ) {
                    Object attr = JSFUtility.convertTagAttribute(handleImage, "java.lang.String", req);
                    control.setHandleImage((java.lang.String) attr);
                }   
            }
        }

        // sliderStyle is a String stored under "SliderStyle", and it is handled the same way as
        // cssStyle.
        tagAttr = getAttribute("sliderStyle");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.String.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("SliderStyle",vb);
            }
            else {
                String sliderStyle = tagAttr.getValue();
                if ( sliderStyle != null ) {
                    Object attr = JSFUtility.convertTagAttribute(sliderStyle, "java.lang.String", req);
                    control.setSliderStyle((java.lang.String) attr);
                }   
            }
        }

        // The color attributes use the control library's own Color type. The expression is coerced
        // to that class, and the literal is converted by its fully qualified name.
        tagAttr = getAttribute("lessThanColor");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, com.bea.opencontrols.drawing.Color.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("LessThanColor",vb);
            }
            else {
                String lessThanColor = tagAttr.getValue();
                if ( lessThanColor != null ) {
                    Object attr = JSFUtility.convertTagAttribute(lessThanColor, "com.bea.opencontrols.drawing.Color", req);
                    // The cast to Color throws ClassCastException if the converter returns another
                    // type. A null result sets the color to null.
                    control.setLessThanColor((com.bea.opencontrols.drawing.Color) attr);
                }   
            }
        }

        // greaterThanColor mirrors lessThanColor, with the key "GreaterThanColor" and setter
        // setGreaterThanColor.
        tagAttr = getAttribute("greaterThanColor");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, com.bea.opencontrols.drawing.Color.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("GreaterThanColor",vb);
            }
            else {
                String greaterThanColor = tagAttr.getValue();
                if ( greaterThanColor != null ) {
                    Object attr = JSFUtility.convertTagAttribute(greaterThanColor, "com.bea.opencontrols.drawing.Color", req);
                    control.setGreaterThanColor((com.bea.opencontrols.drawing.Color) attr);
                }   
            }
        }

        // vertical is the last attribute and uses the Boolean pattern, bound under "Vertical".
        tagAttr = getAttribute("vertical");
        if ( tagAttr != null ) {
            if (!tagAttr.isLiteral()) {
                ValueExpression ve = tagAttr.getValueExpression(ctx, java.lang.Boolean.class);
                ValueBinding vb =  new LegacyValueBinding(ve);
                control.setValueBinding("Vertical",vb);
            }
            else {
                String vertical = tagAttr.getValue();
                if ( vertical != null ) {
                    Object attr = JSFUtility.convertTagAttribute(vertical, "java.lang.Boolean", req);
                    // A literal that converts to null makes the slider non-vertical, matching the
                    // false default used for the other Boolean attributes.
                    control.setVertical((attr != null ? ((java.lang.Boolean)attr).booleanValue() : false) );
                }   
            }
        }
    }
}

/*
 * Applies the onActivate and selectedValue tag attributes to a newly created ActiveRadioGroup,
 * after the base input handler has applied its own settings.
 */
package com.bea.opencontrols.form;

import com.bea.opencontrols.facelets.XPInputHandler;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.el.LegacyMethodBinding;
import com.sun.facelets.el.LegacyValueBinding;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.faces.component.UIComponent;

/**
 * Facelets handler of the ActiveRadioGroup tag (selectedValue is the group's value).
 * An EL attribute becomes a value binding under the property's capitalised name; a literal is
 * converted and set; an on* event attribute takes a method expression.
 */
public class ActiveRadioGroupHandler extends XPInputHandler
{
    public ActiveRadioGroupHandler(ComponentConfig config)
    {
        super(config);
    }

    protected void onComponentCreated(FaceletContext ctx, UIComponent component, UIComponent parent)
    {
        super.onComponentCreated(ctx, component, parent);
        ActiveRadioGroup control = (ActiveRadioGroup) component;
        TagAttribute tagAttr = null;
        // The method expression must take (ActiveRadioGroup, String), the same arguments the
        // group's renderer passes when it invokes Activate. A literal is ignored.
        tagAttr = getAttribute("onActivate");
        // only a method expression is bound; a literal is ignored
        if (tagAttr != null && !tagAttr.isLiteral())
            control.setActivate(new LegacyMethodBinding(tagAttr.getMethodExpression(ctx, null, new Class[] {ActiveRadioGroup.class, String.class})));
        // An expression binds under "Value", the value getSelectedValue reads. A literal string is
        // set directly, with no conversion.
        tagAttr = getAttribute("selectedValue");
        if (tagAttr != null) {
            if (!tagAttr.isLiteral())
                control.setValueBinding("Value", new LegacyValueBinding(tagAttr.getValueExpression(ctx, String.class)));
            else {
                control.setSelectedValue(tagAttr.getValue());
            }
        }
    }
}

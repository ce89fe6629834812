/*
 * Gives the list and scroller tags short instance methods that pass each attribute to TagUtils
 * together with the tag's current FacesContext, so subclasses supply only the component, the
 * attribute name and the raw string.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * Base of the list and scroller tags: typed attribute setters over TagUtils.
 */
public abstract class UIBaseTag extends UIComponentTag
{
    protected void setStringProperty(UIComponent component, String name, String value)
    {
        // getFacesContext is the tag's context for the current request, and every setter below
        // passes it on in the same way.
        TagUtils.setStringProperty(component, name, value, getFacesContext());
    }

    protected void setBooleanProperty(UIComponent component, String name, String value)
    {
        TagUtils.setBooleanProperty(component, name, value, getFacesContext());
    }

    protected void setIntegerProperty(UIComponent component, String name, String value)
    {
        TagUtils.setIntegerProperty(component, name, value, getFacesContext());
    }

    protected void setValueBinding(UIComponent component, String name, String value)
    {
        TagUtils.setValueBinding(component, name, value, getFacesContext());
    }
}

/*
 * Static adapters over the MyFaces UIComponentTagUtils helpers. They reorder the arguments so the
 * component comes first and the FacesContext last, and that library makes every conversion and
 * binding decision.
 */
package com.bea.uiframework.jsf.util;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.shared_impl.taglib.UIComponentTagUtils;

/**
 * Copies JSP tag attributes onto a component: a "#{...}" value becomes a ValueBinding, any other
 * value is set as the attribute (and so through the component's setter). Null values are skipped.
 */
public class TagUtils
{
    public static void setStringProperty(UIComponent component, String name, String value, FacesContext context)
    {
        UIComponentTagUtils.setStringProperty(context, component, name, value);
    }

    public static void setBooleanProperty(UIComponent component, String name, String value, FacesContext context)
    {
        // This is the boolean counterpart of setStringProperty, and UIComponentTagUtils converts a
        // literal value before it is set.
        UIComponentTagUtils.setBooleanProperty(context, component, name, value);
    }

    public static void setIntegerProperty(UIComponent component, String name, String value, FacesContext context)
    {
        // This is the integer counterpart, and UIComponentTagUtils likewise converts a literal
        // value before it is set.
        UIComponentTagUtils.setIntegerProperty(context, component, name, value);
    }

    /**
     * The value must be a "#{...}" reference.
     */
    public static void setValueBinding(UIComponent component, String name, String value, FacesContext context)
    {
        UIComponentTagUtils.setValueBinding(context, component, name, value);
    }
}

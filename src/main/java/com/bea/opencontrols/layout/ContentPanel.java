package com.bea.opencontrols.layout;

import com.bea.opencontrols.XPControl;

/**
 * ContentPanel Control
 * 
 * An embedded panel with its own layout. A content panel can be used to add
 * scrolling or to structure a client page. It is similar to the iframe in
 * HTML.
 */
public class ContentPanel extends XPControl
{
    
    /**
     * Renderer type, getFamily and ContentPanelTag all use this one string, so a rename must
     * change every copy to keep the renderer lookup working.
     */
    public ContentPanel()
    {
        setRendererType("com.bea.opencontrols.layout.ContentPanel");
    }
    /**
     * JSF tag family value.
     * 
     * @return Used internally by faces
     * @see javax.faces.component.UIComponentBase#getFamily()
     */
    public String getFamily() {
        return "com.bea.opencontrols.layout.ContentPanel";
    }
    
    /**
     * Returns whether this component (and not the renderer) will render its
     * children recursively.
     * 
     * @return boolean <code>true</code>.
     * @see javax.faces.component.UIComponentBase#getRendersChildren()
     */
    public boolean getRendersChildren()
    {
        return true;
    }
    
    /**
     * "CssStyle" is also the key that the handler and the tag bind value expressions to, so those
     * keys must stay identical.
     */
    public String getCssStyle()
    {
        return (String) getPropertyValue("CssStyle");
    }
    
    public void setCssStyle(String style)
    {
        setPropertyValue("CssStyle", style);
    }
}

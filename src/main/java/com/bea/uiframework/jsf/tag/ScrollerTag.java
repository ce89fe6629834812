/*
 * Tag handler for the list scroller: it stores the for, next, previous, first and last attributes
 * as strings and passes each to the component through setStringProperty. The four label attributes
 * become the texts the scroller renderer shows for its first, previous, next and last items.
 * release clears them so a reused handler starts empty.
 */
package com.bea.uiframework.jsf.tag;

import javax.faces.component.UIComponent;

/**
 * Create the ListScroller tag
 * 
 */
public class ScrollerTag extends UIBaseTag
{
    // attributes
    private String _for = null;
    private String next = null;
    private String previous = null;
    private String first = null;
    private String last = null;

    public ScrollerTag()
    {
    }

    public String getComponentType()
    {
        return "com.bea.uiframework.ListScroller";
    }

    public String getRendererType()
    {
        return "com.bea.uiframework.ListScroller";
    }

    public void release()
    {
        super.release();
        this._for = null;
        this.next = null;
        this.previous = null;
        this.first = null;
        this.last = null;
    }

    public void setProperties(UIComponent component)
    {
        setStringProperty(component, "for", _for);
        setStringProperty(component, "next", next);
        setStringProperty(component, "previous", previous);
        setStringProperty(component, "first", first);
        setStringProperty(component, "last", last);
    }

    /**
     * Sets the "for" attribute; the field is named _for because "for" is a Java keyword.
     */
    public void setFor(String inFor)
    {
        this._for = inFor;
    }
    
    public void setFirst(String first)
    {
        this.first = first;
    }

    public void setLast(String last)
    {
        this.last = last;
    }

    public void setNext(String next)
    {
        this.next = next;
    }

    public void setPrevious(String previous)
    {
        this.previous = previous;
    }

}

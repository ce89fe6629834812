/*
 * Adapts a JSF ResponseWriter to IXPResponseWriter. Each tag, attribute and comment call is
 * forwarded to the ResponseWriter held by the XPWriter base, and any IOException it throws is
 * rethrown as XPIOException.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.io.XPWriter;

import java.io.IOException;

import javax.faces.context.ResponseWriter;

/**
 * Concrete implementation of {@link IXPResponseWriter} backed by a JSF <code>ResponseWriter</code>.
 */
public class XPResponseWriter extends XPWriter implements IXPResponseWriter
{
    protected XPResponseWriter()
    {

    }

    public XPResponseWriter(ResponseWriter writer)
    {
        super(writer);
    }

    public ResponseWriter GetUnderlyingObject()
    {
        return (ResponseWriter)writer;
    }
    
    public void WriteStartTag(String tagName)
        throws XPIOException
    {
        // No UIComponent is passed to startElement, so the element is not tied to any component.
        try
        {
            ((ResponseWriter)this.writer).startElement(tagName, null);
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }

    public void WriteEndTag(String tagName)
        throws XPIOException
    {
        try
        {
            ((ResponseWriter)this.writer).endElement(tagName);
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
    }
        
    public void WriteAttribute(String name, String value, boolean isProperty)
    {
        try
        {
            // URI attributes go through writeURIAttribute, which lets the JSF writer encode the
            // value as a URL, while other values get writeAttribute's normal escaping. Neither
            // call names a component property.
            if( isProperty )
                ((ResponseWriter)this.writer).writeURIAttribute(name, value, null);
            else
                ((ResponseWriter)this.writer).writeAttribute(name, value, null);
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }        
    }
    
    public void WriteComment(String comment)
        throws XPIOException
    {
        try
        {
            ((ResponseWriter)this.writer).writeComment(comment);
        }
        catch(IOException io)
        {
            throw new XPIOException(io);
        }
        
    }
}

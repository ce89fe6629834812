/*
 * JAXB-bound body for an Atom summary or content element, which EntryType uses for both. Mixed
 * text and child elements go into one list, while mode and type become attributes.
 */
package com.bea.alui.remoting.format.atom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contentType", propOrder = {"content"})
public class ContentType
{
    // Together these make unmarshalling keep document order, with text nodes as String items,
    // elements of known JAXB classes as bound objects, and unknown elements as DOM elements.
    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;
    @XmlAttribute
    protected ContentTypeMode mode;
    @XmlAttribute
    protected String type;

    public List<Object> getContent()
    {
        // There is no setter, so this lazily created list is the only way to change the body.
        if (content == null)
        {
            content = new ArrayList<Object>();
        }
        return this.content;
    }


    public ContentTypeMode getMode()
    {
        return mode;
    }


    public void setMode(ContentTypeMode value)
    {
        this.mode = value;
    }


    public String getType()
    {
        return type;
    }


    public void setType(String value)
    {
        this.type = value;
    }
}

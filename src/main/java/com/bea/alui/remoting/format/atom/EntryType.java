/*
 * JAXB-bound Atom entry. Single-valued parts have plain getters and setters. Links and
 * contributors are lists reached only through getters that create them lazily, so callers add to
 * the returned list rather than setting it. Both timestamps are GregorianCalendar values, and
 * summary and content share ContentType.
 */
package com.bea.alui.remoting.format.atom;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entryType", propOrder = {"title", "link", "author", "generator", "contributor", "id", "updated", "published", "summary", "content"})
public class EntryType
{
    @XmlElement(required = true)
    protected String title;
    // nillable means a null item in the list is written as an element marked xsi:nil instead of
    // being dropped.
    @XmlElement(nillable = true)
    protected List<LinkType> link;
    protected AuthorType author;
    protected GeneratorType generator;
    @XmlElement(nillable = true)
    protected List<AuthorType> contributor;
    @XmlElement(required = true)
    protected String id;
    // The schema requires updated along with title and id, while published is optional and stays
    // null unless set.
    @XmlElement(required = true)
    protected GregorianCalendar updated;
    protected GregorianCalendar published;
    protected ContentType summary;
    protected ContentType content;

    public String getTitle()
    {
        return title;
    }


    public void setTitle(String value)
    {
        this.title = value;
    }


    public List<LinkType> getLink()
    {
        // The list is created on first access, so callers never receive null and can add links
        // directly. Reads through the field alone may still see null.
        if (link == null)
        {
            link = new ArrayList<LinkType>();
        }
        return this.link;
    }


    public AuthorType getAuthor()
    {
        return author;
    }


    public void setAuthor(AuthorType value)
    {
        this.author = value;
    }


    public GeneratorType getGenerator()
    {
        return generator;
    }


    public void setGenerator(GeneratorType value)
    {
        this.generator = value;
    }


    public List<AuthorType> getContributor()
    {
        if (contributor == null)
        {
            contributor = new ArrayList<AuthorType>();
        }
        return this.contributor;
    }


    public String getId()
    {
        return id;
    }


    public void setId(String value)
    {
        this.id = value;
    }


    public GregorianCalendar getUpdated()
    {
        return updated;
    }


    public void setUpdated(GregorianCalendar value)
    {
        this.updated = value;
    }


    public GregorianCalendar getPublished()
    {
        return published;
    }


    public void setPublished(GregorianCalendar value)
    {
        this.published = value;
    }


    public ContentType getSummary()
    {
        return summary;
    }


    public void setSummary(ContentType value)
    {
        this.summary = value;
    }


    public ContentType getContent()
    {
        return content;
    }


    public void setContent(ContentType value)
    {
        this.content = value;
    }
}

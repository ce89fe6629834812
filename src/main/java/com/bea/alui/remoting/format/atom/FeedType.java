/*
 * JAXB-bound Atom feed, marked as an XML root under the element name Feed. The scalar parts (id,
 * title, updated, icon, logo, rights, subtitle, generator) have getters and setters. The five
 * repeating parts (authors, categories, contributors, links, entries) have no setters: each is a
 * list that its getter creates lazily and that callers change in place. AluiAtomUtil fills one of
 * these through createFeed and createEntry.
 */
package com.bea.alui.remoting.format.atom;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "feedType", propOrder = {"author", "category", "contributor", "generator", "icon", "id", "link", "logo", "rights", "subtitle", "title", "updated", "entry"})
@XmlRootElement(name = "Feed")
public class FeedType
{
    // Authors and contributors share AuthorType, so the same built author can go in either list.
    @XmlElement(nillable = true)
    protected List<AuthorType> author;
    @XmlElement(nillable = true)
    protected List<CategoryType> category;
    @XmlElement(nillable = true)
    protected List<AuthorType> contributor;
    protected GeneratorType generator;
    protected String icon;
    @XmlElement(required = true)
    protected String id;
    @XmlElement(nillable = true)
    protected List<LinkType> link;
    protected String logo;
    protected String rights;
    protected String subtitle;
    @XmlElement(required = true)
    protected String title;
    // The schema requires updated along with id and title. Nothing here supplies a default.
    @XmlElement(required = true)
    protected GregorianCalendar updated;
    @XmlElement(nillable = true)
    protected List<EntryType> entry;

    public List<AuthorType> getAuthor()
    {
        if (author == null)
        {
            author = new ArrayList<AuthorType>();
        }
        return this.author;
    }


    public List<CategoryType> getCategory()
    {
        if (category == null)
        {
            category = new ArrayList<CategoryType>();
        }
        return this.category;
    }


    public List<AuthorType> getContributor()
    {
        if (contributor == null)
        {
            contributor = new ArrayList<AuthorType>();
        }
        return this.contributor;
    }


    public GeneratorType getGenerator()
    {
        return generator;
    }


    public void setGenerator(GeneratorType value)
    {
        this.generator = value;
    }


    public String getIcon()
    {
        return icon;
    }


    public void setIcon(String value)
    {
        this.icon = value;
    }


    public String getId()
    {
        return id;
    }


    public void setId(String value)
    {
        this.id = value;
    }


    public List<LinkType> getLink()
    {
        if (link == null)
        {
            link = new ArrayList<LinkType>();
        }
        return this.link;
    }


    public String getLogo()
    {
        return logo;
    }


    public void setLogo(String value)
    {
        this.logo = value;
    }


    public String getRights()
    {
        return rights;
    }


    public void setRights(String value)
    {
        this.rights = value;
    }


    public String getSubtitle()
    {
        return subtitle;
    }


    public void setSubtitle(String value)
    {
        this.subtitle = value;
    }


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String value)
    {
        this.title = value;
    }


    public GregorianCalendar getUpdated()
    {
        return updated;
    }


    public void setUpdated(GregorianCalendar value)
    {
        this.updated = value;
    }


    public List<EntryType> getEntry()
    {
        // Entries are written in list order after the feed metadata. AluiAtomUtil.createEntry
        // appends to this list.
        if (entry == null)
        {
            entry = new ArrayList<EntryType>();
        }
        return this.entry;
    }

}

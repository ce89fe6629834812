/*
 * JAXB binding of a person element with name, email and url children, written in that order. The
 * accessors only read and set the fields.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A person of a feed or entry (author or contributor): name, e-mail and home page url, each
 * written as a child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authorType", propOrder = {"name", "email", "url"})
public class AuthorType
{
    // Under field access these plain fields are bound as child elements named after them. A field
    // left null is simply not written.
    protected String name;
    protected String email;
    protected String url;

    public String getName()
    {
        return name;
    }


    public void setName(String value)
    {
        this.name = value;
    }


    public String getEmail()
    {
        return email;
    }


    public void setEmail(String value)
    {
        this.email = value;
    }


    public String getUrl()
    {
        return url;
    }


    public void setUrl(String value)
    {
        this.url = value;
    }
}

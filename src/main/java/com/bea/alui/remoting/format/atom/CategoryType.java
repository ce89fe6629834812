/*
 * JAXB-bound holder for an Atom category, using field access so its three strings are written as
 * XML attributes on the element instead of child elements; the accessors only read and write those
 * fields.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categoryType")
public class CategoryType
{
    @XmlAttribute
    protected String label;
    @XmlAttribute
    protected String scheme;
    /**
     * Term is the only attribute the schema requires, but nothing in this class enforces it, so a
     * null term is simply omitted on output.
     */
    @XmlAttribute(required = true)
    protected String term;

    public String getLabel()
    {
        return label;
    }


    public void setLabel(String value)
    {
        this.label = value;
    }


    public String getScheme()
    {
        return scheme;
    }


    public void setScheme(String value)
    {
        this.scheme = value;
    }


    public String getTerm()
    {
        return term;
    }


    public void setTerm(String value)
    {
        this.term = value;
    }
}

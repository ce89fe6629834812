/*
 * JAXB binding of a link element whose relation, media type and target are all attributes. The
 * relation is bound to the LinkTypeRel enum, so only its listed values map to a constant.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A link of a feed or entry: the relation, the media type and the target, all attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkType")
public class LinkType
{
    @XmlAttribute
    protected LinkTypeRel rel;
    @XmlAttribute
    protected String type;
    /**
     * required = true marks href as a mandatory attribute in the binding, while rel and type may
     * be left out.
     */
    @XmlAttribute(required = true)
    protected String href;

    public LinkTypeRel getRel()
    {
        return rel;
    }


    public void setRel(LinkTypeRel value)
    {
        this.rel = value;
    }


    public String getType()
    {
        return type;
    }


    public void setType(String value)
    {
        this.type = value;
    }


    public String getHref()
    {
        return href;
    }


    public void setHref(String value)
    {
        this.href = value;
    }
}

/*
 * JAXB binding of a generator element with optional url and version attributes. Only those two
 * attributes are bound; the class has no field for element text.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The program that made a feed or entry, named by its url and version attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generatorType")
public class GeneratorType
{
    /**
     * An attribute missing from the input leaves its field null.
     */
    @XmlAttribute
    protected String url;
    @XmlAttribute
    protected String version;

    public String getUrl()
    {
        return url;
    }


    public void setUrl(String value)
    {
        this.url = value;
    }


    public String getVersion()
    {
        return version;
    }


    public void setVersion(String value)
    {
        this.version = value;
    }
}

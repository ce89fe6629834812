/*
 * Lists the three Atom content modes, each paired with the lowercase string JAXB reads and writes
 * for it; fromValue maps such a string back to its constant.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ContentTypeMode
{
    @XmlEnumValue("xml")
    XML("xml"),
    @XmlEnumValue("escaped")
    ESCAPED("escaped"),
    @XmlEnumValue("base64")
    BASE_64("base64");

    private final String value;

    private ContentTypeMode(String v)
    {
        value = v;
    }


    public String value()
    {
        return value;
    }


    /**
     * Matching is exact and case-sensitive, so "XML" throws IllegalArgumentException. A null
     * argument matches nothing and then throws NullPointerException at v.toString().
     */
    public static ContentTypeMode fromValue(String v)
    {
        for (ContentTypeMode c : ContentTypeMode.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}

/*
 * A JAXB root element named item, in the package's namespace with qualified child elements. id is
 * written as an attribute; name, count and each entry of tag become child elements. toString
 * renders forms such as 7|box|3|[a, b] for the tests to compare.
 */
package com.bea.alui.remoting.marshaler.item;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "item")
@XmlAccessorType(XmlAccessType.FIELD)
public class Item {
    @XmlAttribute
    public String id;
    public String name;
    public int count;
    /**
     * Initialized here so an Item built by the no-argument constructor has a list for each tag
     * element read back to be appended to.
     */
    public List<String> tag = new ArrayList<String>();

    public Item() {
    }

    /**
     * With no tags the list stays empty, and toString ends in [].
     */
    public Item(String id, String name, int count, String... tags) {
        this.id = id;
        this.name = name;
        this.count = count;
        for (String t : tags) {
            tag.add(t);
        }
    }

    @Override
    public String toString() {
        return id + "|" + name + "|" + count + "|" + tag;
    }
}

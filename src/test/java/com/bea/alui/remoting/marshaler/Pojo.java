/*
 * A JAXB root element named pojo, in no namespace. Field access turns the public fields name and n
 * into child elements, and JAXB needs the no-argument constructor to read one back.
 */
package com.bea.alui.remoting.marshaler;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/** A JAXB type in no namespace, for the marshaler tests. */
@XmlRootElement(name = "pojo")
@XmlAccessorType(XmlAccessType.FIELD)
public class Pojo {
    public String name;
    public int n;

    public Pojo() {
    }

    public Pojo(String name, int n) {
        this.name = name;
        this.n = n;
    }
}

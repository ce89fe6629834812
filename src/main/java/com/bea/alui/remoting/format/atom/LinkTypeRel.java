/*
 * Enum of the two link relations this binding knows, each mapped to its lower-case XML value.
 */
package com.bea.alui.remoting.format.atom;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The relation of a link, written as its lower-case value ("alternate", "self").
 */
@XmlEnum
public enum LinkTypeRel
{
    @XmlEnumValue("alternate")
    ALTERNATE,
    @XmlEnumValue("self")
    SELF
}

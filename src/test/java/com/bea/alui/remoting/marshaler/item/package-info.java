/** A JAXB type in its own namespace, for the marshaler tests. */
@XmlSchema(namespace = "urn:remoting:item", elementFormDefault = XmlNsForm.QUALIFIED)
package com.bea.alui.remoting.marshaler.item;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

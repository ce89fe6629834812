/*
 * Jettison input factory that parses the whole JSONTokener into a JSONObject, then wraps that tree
 * in an AluiXMLStreamReader for StAX-style reading.
 */
package com.bea.alui.remoting.format.json;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.codehaus.jettison.AbstractXMLInputFactory;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.json.JSONTokener;

public class AluiXMLInputFactory extends AbstractXMLInputFactory {

    public AluiXMLInputFactory() {
    }
    
    public XMLStreamReader createXMLStreamReader(JSONTokener tokener) throws XMLStreamException {
        try {
            JSONObject root = new JSONObject(tokener);
            return new AluiXMLStreamReader(root);
        } catch (JSONException e) {
            // JSON parse failures are rethrown as the StAX exception this method declares.
            throw new XMLStreamException(e);
        }
    }

}

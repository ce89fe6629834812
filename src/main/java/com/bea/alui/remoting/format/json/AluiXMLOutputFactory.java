/*
 * Jettison output factory that answers writer-based creation by wrapping the caller's Writer in an
 * AluiXMLStreamWriter.
 */
package com.bea.alui.remoting.format.json;

import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.AbstractXMLOutputFactory;

public class AluiXMLOutputFactory extends AbstractXMLOutputFactory {

    public AluiXMLOutputFactory() {
    }
    
    /**
     * @see org.codehaus.jettison.AbstractXMLOutputFactory#createXMLStreamWriter(java.io.Writer)
     */
    public XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException {
        // Each call builds a new writer, and nothing is cached between calls.
        return new AluiXMLStreamWriter(writer);
    }

}

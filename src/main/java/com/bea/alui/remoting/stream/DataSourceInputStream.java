/*
 * Reads serialized objects and gives every StreamSerializer among them the marshaller supplied at
 * construction, so the serializer can reach its data after deserialization. Every other object
 * passes through unchanged.
 */
package com.bea.alui.remoting.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Object input stream that hands the marshaller to any stream serializers it reads.
 */
class DataSourceInputStream extends ObjectInputStream
{

    private static Log _log = LogFactory.getLog(DataSourceInputStream.class);
    private StreamMarshaller _marshaller;

    /**
     * Subclass constructor that leaves _marshaller null, so serializers resolved through it
     * receive no marshaller.
     */
    protected DataSourceInputStream() throws IOException
    {
        super();
    }

    public DataSourceInputStream(InputStream input, StreamMarshaller marshaller) throws IOException
    {
        super(input);
        _marshaller = marshaller;
        // Without this call, ObjectInputStream never invokes resolveObject, and serializers would
        // arrive without a marshaller.
        this.enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException
    {
        // check for serializer
        try
        {
            if (!(obj instanceof StreamSerializer))
                return obj;
    
            StreamSerializer serializer = (StreamSerializer) obj;
    
            serializer.setStreamMarshaller(_marshaller);
    
            return serializer;
        } 
        catch(Exception exc)
        {
            // A failure while injecting the marshaller is logged, and the object becomes null in
            // the graph instead of aborting the read.
            _log.error("Error while trying resolve object over JMS connection", exc);
            return null; 
        }
    }
}

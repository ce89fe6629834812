/*
 * Serializes object graphs and replaces each DataSource with a stream serializer that the
 * marshaller creates; DataSourceInputStream hands that marshaller back to the serializers on read.
 * Before each class descriptor is written, annotateClass rejects any class that declares a field
 * typed as a concrete DataSource implementation. This keeps replacement limited to fields typed as
 * the DataSource interface.
 */
package com.bea.alui.remoting.stream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.activation.DataSource;
import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DataSourceOutputStream extends ObjectOutputStream
{

    private static Log _log = LogFactory.getLog(DataSourceOutputStream.class);
    private StreamMarshaller _marshaller;

    protected DataSourceOutputStream() throws IOException
    {
        super();
    }

    public DataSourceOutputStream(OutputStream out, StreamMarshaller marshaller) throws IOException
    {
        super(out);
        // Must be enabled, otherwise ObjectOutputStream never consults replaceObject and
        // datasources would be serialized directly.
        this.enableReplaceObject(true);

        _marshaller = marshaller;
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException
    {
        // check if this object is a datasource: if so, 
        // create the stream serializer object & return it in place of the datasource
        if (obj instanceof DataSource)
        {
            DataSource ds = (DataSource) obj;
            try
            {
                // A JMSException from the marshaller becomes an IOException, which aborts the
                // whole writeObject call.
                return _marshaller.createStreamSerializer(ds);
            }
            catch (JMSException jmsExc)
            {
                _log.warn("JMS Error in Datasource Replace object", jmsExc);
                throw new IOException(jmsExc.getMessage());
            }
        }

        return obj;
    }

    @Override
    protected void annotateClass(Class<?> clazz) throws IOException
    {
        // reject classes declaring a member whose type is a concrete DataSource
        // implementation; only members typed as 'DataSource' can be replaced.
        Field[] fields = clazz.getDeclaredFields();

        // Only fields declared by this class are scanned, including static and transient ones.
        // ObjectOutputStream calls annotateClass for each serializable superclass descriptor too,
        // so inherited fields are checked at their own level. For example, a field typed
        // FileDataSource fails here, while a field typed DataSource that holds a FileDataSource
        // passes and is replaced at write time.
        for (int i = 0; i < fields.length; i++)
        {
            Field checkField = fields[i];
            Class typeClass = checkField.getType();
            if (DataSource.class.isAssignableFrom(typeClass))
            {
                if (typeClass != DataSource.class)
                {                    
                    IOException ioExc = new IOException("Can not stream objects containing DataSource implementations as members. Please represent the member as 'DataSource'.");
                    _log.error("Error while trying to send object containing DataSource implementation as a member variable.", ioExc);
                    throw ioExc;
                }
            }
        }
    }
}

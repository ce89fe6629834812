/*
 * Turns an object into a byte array through DataSourceOutputStream and back through
 * DataSourceInputStream, so nested datasources are handled by the marshaller on both sides. The
 * wrapper itself travels only as that byte array.
 */
package com.bea.alui.remoting.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Holds an object serialized to bytes, with nested datasources replaced by stream serializers.
 */
class DsWrapper implements Serializable
{
    private static final long serialVersionUID = 8825373591935607231L;

    private byte[] _buffer;

    public DsWrapper()
    {
        // empty;
    }

    public DsWrapper(byte[] buffer)
    {
        _buffer = buffer;
    }

    /**
     * Replaces any earlier buffer. If writing fails, the old buffer stays, because _buffer is
     * assigned only at the end.
     */
    public void setObject(Object obj, StreamMarshaller marshaller) throws IOException
    {
        // buffer for the serialized object
        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

        // create the datasource stream to intercept any nested datasources
        DataSourceOutputStream dsStream = new DataSourceOutputStream(bufferStream, marshaller);

        // write out the object to the stream.
        dsStream.writeObject(obj);
        // Flushes the stream's buffered block data into bufferStream; without this, toByteArray
        // could miss the last bytes.
        dsStream.flush();

        // save the serialized bytes
        _buffer = bufferStream.toByteArray();
    }

    /**
     * Needs a buffer from the byte constructor or from setObject; with neither, _buffer is null
     * and creating the ByteArrayInputStream fails. Each call deserializes a new copy of the
     * object.
     */
    public Object extractObject(StreamMarshaller marshaller) throws IOException, ClassNotFoundException
    {
        // create an input stream from the buffer
        ByteArrayInputStream bufferStream = new ByteArrayInputStream(_buffer);

        // wrap it so nested stream serializers receive the marshaller
        DataSourceInputStream dsStream = new DataSourceInputStream(bufferStream, marshaller);

        // extract the object from the stream
        return dsStream.readObject();

    }
}

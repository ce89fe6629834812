/*
 * Stands in for a DataSource across a JMS call: only its ID, name and content type are serialized,
 * and its bytes travel separately over the StreamMarshaller's stream queue. Serializing an
 * instance starts a StreamProducer thread that copies the source stream into a JMS output stream
 * tagged with the ID. On the receiving side the deserialized copy keeps the same ID, and once a
 * marshaller is attached, getInputStream opens a JMS input stream selected by that ID. Producer
 * failures are published through the marshaller's sendError so the reader's stream throws them.
 */
package com.bea.alui.remoting.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.activation.DataSource;
import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A DataSource whose data is transferred over a JMS Queue.
 *
 * When this object is serialized, only its ID, name and content type are written; the data itself
 * is sent over a JMS Queue through the assigned StreamMarshaller.
 *
 */
public class StreamSerializer implements Serializable, DataSource
{
    private static final long serialVersionUID = 3572513634721715902L;

    private static Log _log = LogFactory.getLog(StreamSerializer.class);

    /**
     * Transient fields are not sent, so a deserialized copy has no source stream, marshaller or
     * producer until a marshaller is attached.
     */
    private transient InputStream _sourceStream;
    private transient StreamMarshaller _marshaller;
    private transient StreamProducer _streamProducer = null;

    /**
     * Zero means no ID has been generated yet; getID fills it in on first use.
     */
    private int _id = 0;
    private String _name;
    private String _contentType = "application/octet-stream";

    class StreamProducer implements Runnable
    {
        StreamSerializer _parent;

        public StreamProducer(StreamSerializer parent)
        {
            _parent = parent;
        }

        public void run()
        {
            OutputStream outStream = null;
            try
            {
                // The output stream carries SERIALIZER_ID and STREAM_NAME, so only readers
                // selecting this ID receive the bytes.
                outStream = getJmsOutputStream();

                // One buffer of the marshaller's configured size (8 MB by default) is allocated
                // per producer run and reused for every chunk.
                byte[] buffer = new byte[_marshaller.getBufferSize()];
                int cnt;
                while ((cnt = _sourceStream.read(buffer, 0, _marshaller.getBufferSize())) != -1)
                {
                    outStream.write(buffer, 0, cnt);
                }

                // Closing marks the end of the stream, which ends the reader's reads with -1 and
                // releases its queue.
                outStream.flush();
                outStream.close();
                // Clear the producer so that a later serialization starts streaming again.
                _streamProducer = null;
            }
            catch (IOException ioExc)
            {
                _log.error("Error while reading datastream over JMS", ioExc);
                // The error is published before the output stream is closed, so the reader can see
                // it rather than just a short stream. The producer field is not cleared on this
                // path, so a later serialization does not start another producer.
                _marshaller.sendError(_parent, ioExc);
                if (outStream != null)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch (IOException ioExc2)
                    {
                        _log.error("Error while closing stream", ioExc2);
                    }
                }

                // Rethrowing ends the producer thread; nobody waits on the thread, so the reader
                // learns of the failure only through sendError.
                throw new RuntimeException(ioExc);
            }
            catch (JMSException jmsExc)
            {
                _log.error("Error while reading datastream over JMS", jmsExc);
                // The JMSException is converted to an IOException, keeping its message and stack
                // trace, because sendError and the reader's stream deal in IOException.
                IOException ioJMSExc = new IOException(jmsExc.getMessage());
                ioJMSExc.setStackTrace(jmsExc.getStackTrace());
                _marshaller.sendError(_parent, ioJMSExc);
                if (outStream != null)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch (IOException ioExc2)
                    {
                        _log.error("Error while closing stream", ioExc2);
                    }
                }

                throw new RuntimeException(jmsExc);
            }
            finally
            {
                try
                {
                    // The source stream is closed whether copying succeeded or failed.
                    _sourceStream.close();
                }
                catch (IOException ioExc3)
                {
                    _log.error("Error while closing stream", ioExc3);
                }
            }
        }
    }


    /**
     * The marshaller must already be set, so this works only on an instance created or bound by
     * StreamMarshaller.
     */
    private OutputStream getJmsOutputStream() throws JMSException
    {
        return _marshaller.getOutputStream(this);
    }


    /**
     * Creates a StreamSerializer for the data source specified using <code>sourceStream</code>.
     *
     * @param name Name of the data source.
     * @param sourceStream Stream for reading the data.
     */
    public StreamSerializer(String name, InputStream sourceStream)
    {
        _name = name;
        _sourceStream = sourceStream;
    }

    /**
     * Resource name.
     * @return Resource name.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Resource name.
     * @param name Resource name.
     */
    void setName(String name)
    {
        _name = name;
    }

    /**
     * Returns a unique ID for this DataSource which is needed for identifying the correct
     * stream during processing.
     *
     * @return Unique ID for this DataSource.
     */
    public int getID()
    {
        // The ID is generated on first use.
        if (_id == 0)
        {
            // Hopefully this will be unique enough.
            _id += _name.hashCode();

            // Add in the system time.  An ID built this way can be guessed by anyone who knows the name.
            _id += (int) System.currentTimeMillis();
        }
        // The ID is name.hashCode() plus the low 32 bits of the current time in milliseconds,
        // computed once while _id is 0; for example a hash of 97 and a time part of 1000 give
        // 1097. A null name would throw here. readObject restores the same ID on the receiving
        // side, so both ends select the same messages.
        return _id;
    }

    /**
     * Sets the StreamMarshaller used to transfer the stream.
     *
     * @param marshaller Streammarshaller to use.
     */
    public void setStreamMarshaller(StreamMarshaller marshaller)
    {
        _marshaller = marshaller;
    }

    /**
     * Returns the StreamMarshaller used.
     * @return StreamMarshaller used.
     */
    public StreamMarshaller getStreamMarshaller()
    {
        return _marshaller;
    }

    /**
     * Write the object data for the object to be streamed.
     *
     * @param out The stream to write the object to
     * @throws IOException Includes any I/O exceptions that may occur
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // getID is called before anything else is written, so the ID on the wire is the one the
        // producer tags its messages with.
        out.writeInt(getID());
        out.writeObject(_name);
        out.writeObject(_contentType);
        // Serialization itself starts the data transfer, so the bytes begin flowing as soon as the
        // response is marshalled.
        startStreaming();
    }


    /**
     * Read in the object data streamed.
     *
     * @param in The stream to read data from in order to restore the object
     * @throws IOException if I/O errors occur
     * @throws ClassNotFoundException If the class for an object being restored cannot be found.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order writeObject wrote them: ID, name, content type.
        _id = in.readInt();
        _name = (String) in.readObject();
        _contentType = (String) in.readObject();
    }

    /**
     * Called to get the {@link ThreadFactory} to use to create the thread for processing the stream.
     *
     * @return ThreadFactory to use.
     */
    protected ThreadFactory getThreadFactory()
    {
        // Subclasses may supply another factory to control how the producer thread is created.
        return Executors.defaultThreadFactory();
    }

    void startStreaming()
    {
        // startStreaming does nothing while _streamProducer is set; the field is cleared only
        // after a successful copy.
        if (_streamProducer == null)
        {
            _streamProducer = new StreamProducer(this);
            Thread producerThread = getThreadFactory().newThread(_streamProducer);
            producerThread.start();
        }
    }

    /**
     * Retrieves the InputStream for this data source.
     *
     * @return An input stream that can be used to return the data.
     * @throws IOException Thrown when an error occurs generating the InputStream.
     */
    public InputStream getInputStream() throws IOException
    {
        try
        {
            // The marshaller registers the returned stream under this ID so that published errors
            // can reach it. A JMSException is rethrown as an IOException carrying only its
            // message.
            return _marshaller.getInputStream(this);
        }
        catch (JMSException jmsExc)
        {
            throw new IOException(jmsExc.getMessage());
        }
    }

    /**
     * Gets an output stream to write data to for this data source.
     * This is a read-only stream, so this method always throws an IOException
     * to indicate that the output stream is not available.
     *
     * @return An output stream that data can be written to (if supported).
     * @throws IOException Always thrown to indicate that an output stream is not available.
     */
    public OutputStream getOutputStream() throws IOException
    {
        // The data is read-only, so DataSource callers always get an IOException here.
        throw new IOException("Unable to create output stream for StreamSerializer");
    }

    public String getContentType()
    {
        return _contentType;
    }

    public void setContentType(String contentType)
    {
        _contentType = contentType;
    }
}

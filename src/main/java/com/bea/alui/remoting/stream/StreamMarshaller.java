/*
 * Carries Spring remoting invocations and their results as JMS messages, sending any DataSource
 * result as a separate byte stream over an ActiveMQ queue instead of inside the response.
 * createResponseMessage swaps a DataSource for a StreamSerializer, and the receiving marshaller
 * reattaches itself so that reading the serializer opens a ClosingMQInputStream filtered by the
 * serializer's ID. A connection, session and queue are created lazily on first stream use and then
 * shared by every stream of this marshaller. When the producing side hits an I/O error, sendError
 * publishes it as an exception message on the same queue. The other marshaller's onMessage looks
 * up the matching input stream in _inStreams and stores the error, so that stream's next read
 * throws it.
 */
package com.bea.alui.remoting.stream;

import com.plumtree.openfoundation.util.XPException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;

import javax.activation.DataSource;
import javax.jms.BytesMessage;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQInputStream;
import org.apache.activemq.ActiveMQOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.logicblaze.lingo.LingoInvocation;
import org.logicblaze.lingo.jms.Requestor;
import org.logicblaze.lingo.jms.marshall.DefaultMarshaller;
import org.logicblaze.lingo.jms.marshall.Marshaller;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * A {@link Marshaller} which marshalls responses using a {@link javax.activation.DataSource}
 * represented by the {@link StreamSerializer} object.  The stream data itself is passed using the
 * <code>org.apache.activemq.ActiveMQInputStream</code> and <code>org.apache.activemq.ActiveMQOutputStream</code>
 * classes.
 *
 */
@SuppressWarnings("unchecked")
public class StreamMarshaller extends DefaultMarshaller implements Marshaller, InitializingBean, MessageListener
{
    private Log _log = LogFactory.getLog(StreamMarshaller.class);

    /**
     * Pause in milliseconds that sendError sleeps both before and after publishing an exception
     * message.
     */
    private static long DELAY_TIME = 500;

    /**
     * Size of the buffer to use when writing the stream.
     */
    private int _bufferSize = 8 * 1024 * 1024;

    /**
     * Whether interactions with the StreamQueue should be transacted.
     */
    private boolean _transacted = false;

    /**
     * The mode used to ACK messages sent to the StreamQueue.
     */
    private int _ackMode = Session.AUTO_ACKNOWLEDGE;

    /**
     * The connection factory used to create connections to the broker for reading/writing streams.
     */
    private ConnectionFactory _connectionFactory;

    /**
     * The connection to the broker.
     */
    private ActiveMQConnection _connection;

    /**
     * The session established with the broker used when transferring streams.
     */
    private Session _streamSession;

    /**
     * Queue used for transferring streams.
     */
    private Queue _streamQueue;

    /**
     * All exceptions thrown during stream processing will be sent in an ObjectMessage using this sender.
     */
    private QueueSender _exceptionQueueSender;

    /**
     * For listening for and processing any error messages sent by another instance of a StreamMarshaller.
     */
    private QueueReceiver _exceptionQueueReceiver;

    /**
     * To hold a map of the active streams so that when an IOException is thrown, we can deliver it to the input stream.
     */
    private HashMap<Integer, ClosingMQInputStream> _inStreams = new HashMap<Integer, ClosingMQInputStream>();

    /**
     * message selector to match messages carrying file streams.
     */
    private final static String NOEXCEPTION_SELECTOR = "OBJ_TYPE <> 'EXCEPTION'";
    /**
     * Name of the single queue that carries both stream data and exception messages; the two kinds
     * are told apart by the OBJ_TYPE property.
     */
    private final static String STREAM_QUEUE = "STREAM_QUEUE";


    /**
     * Closes the sender, receiver, session and connection in that order. A JMSException from any
     * close is only logged, and the closes after it are skipped.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();

        try
        {
            if (_exceptionQueueSender != null)
            {
                _exceptionQueueSender.close();
            }

            if (_exceptionQueueReceiver != null)
            {
                _exceptionQueueReceiver.close();
            }

            if (_streamSession != null)
            {
                _streamSession.close();
            }

            if (_connection != null)
            {
                _connection.close();
            }
        }
        catch (JMSException jmsExc)
        {
            _log.error("Error while finalizing " + this, jmsExc);
        }
    }


    /**
     * @return Size of the read/write buffer in bytes.
     */
    public int getBufferSize()
    {
        return _bufferSize;
    }

    /**
     * @param bufferSize Size of the read/write buffer in bytes.
     */
    public void setBufferSize(int bufferSize)
    {
        _bufferSize = bufferSize;
    }

    /**
     * @return <code>true</code> if interactions with the JMS Broker are to be transacted.
     */
    public boolean getTransacted()
    {
        return _transacted;
    }

    /**
     * @param transacted  <code>true</code> if interactions with the JMS Broker are to be transacted.
     */
    public void setTransacted(boolean transacted)
    {
        _transacted = transacted;
    }

    /**
     * @return Ack mode used for interactions with the JMS Broker.
     */
    public int getAckMode()
    {
        return _ackMode;
    }

    /**
     * @param ackMode Ack mode used for interactions with the JMS Broker.
     */
    public void setAckMode(int ackMode)
    {
        _ackMode = ackMode;
    }

    /**
     * @return Connection factory used for interactions with JMS.
     */
    public ConnectionFactory getConnectionFactory()
    {
        return _connectionFactory;
    }

    /**
     * @param connectionFactory Connection factory used for interactions with JMS.
     */
    public void setConnectionFactory(ConnectionFactory connectionFactory)
    {
        _connectionFactory = connectionFactory;
    }


    /**
     * Builds the request from the requestor's session through createObjectMessage, so the
     * invocation is serialized into a BytesMessage, then adds the invocation headers as well.
     */
    public Message createRequestMessage(Requestor requestor, LingoInvocation invocation) throws JMSException
    {
        Message message = createObjectMessage(requestor.getSession(), invocation);
        appendMessageHeaders(message, requestor, invocation);
        return message;
    }

    /**
     * Creates a new StreamSeralizer for a given DataSource.
     *
     * @param ds Datasource containing an InputStream for which a serializer is to be created.
     *
     * @return New StreamSerializer for the given DataSource
     *
     * @throws JMSException Thrown when no connection factory is set on the StreamMarshaller.
     * @throws java.io.IOException Thrown when an IOException occurs while getting the InputStream from the
     *             DataSource.
     */
    protected StreamSerializer createStreamSerializer(DataSource ds) throws JMSException, IOException
    {
        // Failing here keeps a DataSource result from being promised as a stream that could never
        // be sent.
        if (_connectionFactory == null)
        {
            throw new JMSException("Connection Factory is not set. Please update the applicationContext.xml " +
                                   "and assign the connectionFactory property to the StreamMarshaller bean.");
        }

        // ds.getInputStream may throw IOException; createResponseMessage turns that into a
        // RuntimeException result for the caller.
        StreamSerializer serializer = new StreamSerializer(ds.getName(), ds.getInputStream());
        serializer.setStreamMarshaller(this);
        serializer.setContentType(ds.getContentType());

        _log.debug("Creating StreamSerializer for DataSource " + ds.getName());

        return serializer;
    }

    /**
     * {@inheritDoc}
     */
    public Message createResponseMessage(Session session, RemoteInvocationResult result, Message requestMessage) throws JMSException
    {
        try
        {
            // A successful result whose value is null skips both branches and is passed to the
            // superclass unchanged at the end of the try.
            if (!result.hasException())
            {
                Object value = result.getValue();
                if (value != null)
                {
                    // A DataSource is sent as a stream using a StreamSerializer.
                    if (value instanceof DataSource)
                    {
                        DataSource source = (DataSource) value;
                        // The serializer goes into the response in place of the DataSource. Its
                        // bytes are pushed onto the stream queue by its producer thread, not
                        // carried in this message.
                        StreamSerializer streamSerializer = createStreamSerializer(source);
                        streamSerializer.setContentType(source.getContentType());
                        RemoteInvocationResult strResult = new RemoteInvocationResult(streamSerializer);
                        return super.createResponseMessage(session, strResult, requestMessage);
                    }
                    else if (value instanceof String || value instanceof Integer || value instanceof Double ||
                             value instanceof Float || value instanceof Boolean || value instanceof Long ||
                             value instanceof Date)
                    {
                        // Strings, numbers, booleans and dates are sent as they are.
                        return super.createResponseMessage(session, result, requestMessage);
                    }
                    // Everything else can be wrapped as a DsWrapper.
                    else
                    {
                        // Any other value is handed to DsWrapper with this marshaller, and
                        // extractInvocationResult on the receiving side unwraps it again with
                        // extractObject.
                        DsWrapper wrapper = new DsWrapper();
                        wrapper.setObject(value, this);
                        RemoteInvocationResult wrapperResult = new RemoteInvocationResult(wrapper);
                        return super.createResponseMessage(session, wrapperResult, requestMessage);
                    }
                }
            }
            else
            {
                // Exceptions that are not InvocationTargetException fall through and are sent
                // unchanged by the final superclass call.
                Throwable resultExc = result.getException();

                // Exceptions thrown by the service arrive wrapped in an InvocationTargetException.
                if (resultExc instanceof InvocationTargetException)
                {
                    InvocationTargetException invException = (InvocationTargetException) resultExc;
                    // The caller receives the exception the service itself threw, not the
                    // reflection wrapper around it.
                    Throwable targetExc = invException.getTargetException();

                    // An XPException is replaced by an equivalent RuntimeException before it is sent back.
                    if (targetExc instanceof XPException || XPException.class.isAssignableFrom(targetExc.getClass()))
                    {
                        _log.warn("Caught a XPException or equivalent " + targetExc + " :: " + targetExc.getClass().getName());
                        // The XPException is rebuilt as a plain RuntimeException whose message is
                        // the class name plus GetMessage text, for example "SomeXPException: not
                        // found", and whose stack trace is copied over.
                        XPException xpExc = (XPException) targetExc;
                        String message = xpExc.getClass().getName() + ": " + xpExc.GetMessage();
                        RuntimeException runtimeExc = new RuntimeException(message);
                        runtimeExc.setStackTrace(xpExc.getStackTrace());

                        RemoteInvocationResult mappedResult = new RemoteInvocationResult(runtimeExc);
                        _log.debug("Replacing XPException " + xpExc.getClass().getName() + " with an equivalent RuntimeException");
                        return super.createResponseMessage(session, mappedResult, requestMessage);
                    }

                    // Now let's return the target exception which isn't a XPException.
                    RemoteInvocationResult targetResult = new RemoteInvocationResult(targetExc);
                    // A target exception that is not an XPException is returned as it is, without
                    // the wrapper.
                    return super.createResponseMessage(session, targetResult, requestMessage);
                }
            }

            // All other data can just be passed along.
            return super.createResponseMessage(session, result, requestMessage);
        }
        catch (IOException ioExc)
        {
            // An IOException raised while building the response, such as one opening a DataSource,
            // is still answered. The client gets a RuntimeException carrying the IOException text
            // and stack trace instead of getting no reply.
            _log.error("Error while processing result for request ", ioExc);
            RuntimeException runtimeExc = new RuntimeException("Error while processing result: " + ioExc.toString());
            runtimeExc.setStackTrace(ioExc.getStackTrace());

            RemoteInvocationResult errorResult = new RemoteInvocationResult(runtimeExc);
            return super.createResponseMessage(session, errorResult, requestMessage);
        }
        catch (RuntimeException runtimeExc)
        {
            // The runtime exception can just be sent back.
            _log.error("RuntimeException while processing result for request ", runtimeExc);
            // Runtime failures raised while building the response are also returned as an
            // exception result rather than thrown to the JMS listener.
            RemoteInvocationResult errorResult = new RemoteInvocationResult(runtimeExc);
            return super.createResponseMessage(session, errorResult, requestMessage);
        }
    }


    /**
     * Extracts the invocation result from the message returned by the server.
     *
     * @param message Message passed from JMS
     * @return {@link RemoteInvocationResult} contained in message.
     * @throws JMSException Thrown when the there is an error extracting the object data from the message.
     */
    public RemoteInvocationResult extractInvocationResult(Message message) throws JMSException
    {
        try
        {
            // The superclass decodes the message; reading a stream body may go through this
            // class's readMessage override.
            RemoteInvocationResult result = super.extractInvocationResult(message);

            Object value = result.getValue();
            // A StreamSerializer arrives with a null marshaller because that field is transient.
            // Setting it here lets the caller's getInputStream open the JMS stream.
            if (value instanceof StreamSerializer)
            {
                // The StreamSerializer is passed along as it is, with this marshaller assigned to read its stream.
                StreamSerializer serializer = (StreamSerializer) value;
                serializer.setStreamMarshaller(this);
            }
            else if (value instanceof DsWrapper)
            {
                DsWrapper wrapper = (DsWrapper) value;
                // A DsWrapper never reaches the caller; it is replaced by the object it rebuilds
                // with this marshaller.
                Object dsValue = wrapper.extractObject(this);
                result = new RemoteInvocationResult(dsValue);
            }

            return result;
        }
        catch (ClassNotFoundException noClass)
        {
            // Decode failures are rethrown as JMSException with the original cause linked,
            // matching the method's declared exception.
            JMSException jmsExc = new JMSException(noClass.toString());
            jmsExc.setLinkedException(noClass);
            throw jmsExc;
        }
        catch (IOException ioExc)
        {
            JMSException jmsExc = new JMSException(ioExc.toString());
            jmsExc.setLinkedException(ioExc);
            throw jmsExc;
        }
    }


    public RemoteInvocation readRemoteInvocation(Message message) throws JMSException
    {
        // handleInvocationHeaders runs here, and readMessage then runs handleMessageHeaders on the
        // same message.
        super.handleInvocationHeaders(message);

        Object readObject = readMessage(message);
        // Any other decoded object is treated as an invalid request and handed to
        // onInvalidMessage.
        if (readObject instanceof RemoteInvocation)
        {
            return (RemoteInvocation) readObject;
        }
        else
        {
            return super.onInvalidMessage(message);
        }
    }


    public Message createObjectMessage(Session session, Object value) throws JMSException
    {
        try
        {
            Message message = null;

            // Strings travel as TextMessage, and readMessage returns them directly without
            // DataSourceInputStream.
            if (value instanceof String)
            {
                message = session.createTextMessage((String) value);
            }
            else
            {
                // Every other value is written through DataSourceOutputStream, tied to this
                // marshaller, into memory, and the resulting bytes become the BytesMessage body.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataSourceOutputStream dsStream = new DataSourceOutputStream(buffer, this);
                dsStream.writeObject(value);
                dsStream.flush();

                byte[] byteArr = buffer.toByteArray();
                BytesMessage bytesMessage = session.createBytesMessage();
                bytesMessage.writeBytes(byteArr);
                message = bytesMessage;
            }

            // Headers are added for both message kinds after the body is complete.
            appendMessageHeaders(message, session, value);
            return message;
        }
        catch (IOException ioExc)
        {
            // Serialization failures surface as JMSException with the IOException linked, so
            // callers deal with one exception type.
            JMSException jmsExc = new JMSException("Error while creating JMS Message for Object " + value);
            jmsExc.setLinkedException(ioExc);
            throw jmsExc;
        }
    }

    public Object readMessage(Message message) throws JMSException
    {
        // Headers are processed before the body, whatever the message type.
        handleMessageHeaders(message);

        try
        {
            // Strings are special.  They do not use the DataSourceInputStream like the rest of the data.
            if (message instanceof TextMessage)
            {
                TextMessage textMess = (TextMessage) message;
                return textMess.getText();
            }
            else if (message instanceof BytesMessage)
            {
                BytesMessage bytesMess = (BytesMessage) message;
                bytesMess.reset();  // Reset to make sure they can be read multiple times.

                // The body length is narrowed to int and the whole body is read into one array
                // before decoding.
                int len = (int) bytesMess.getBodyLength();
                byte[] buffer = new byte[len];
                bytesMess.readBytes(buffer, len);

                ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                // DataSourceInputStream gets this marshaller so that decoded stream objects can be
                // tied back to it. A top-level StreamSerializer is also assigned the marshaller
                // explicitly just below.
                DataSourceInputStream inStream = new DataSourceInputStream(byteStream, this);
                Object obj = inStream.readObject();
                if (obj instanceof StreamSerializer)
                {
                    StreamSerializer serializer = (StreamSerializer) obj;
                    serializer.setStreamMarshaller(this);
                }
                return obj;
            }
            else if (message instanceof ObjectMessage)
            {
                ObjectMessage objectMess = (ObjectMessage) message;
                // ObjectMessage bodies use standard JMS object deserialization, and a
                // StreamSerializer found there is bound to this marshaller the same way.
                Object obj = objectMess.getObject();
                if (obj instanceof StreamSerializer)
                {
                    StreamSerializer serializer = (StreamSerializer) obj;
                    serializer.setStreamMarshaller(this);
                }
                return obj;
            }
            else
            {
                // Message types other than text, bytes or object go to the superclass's
                // invalid-message handling.
                return onInvalidMessage(message);
            }
        }
        catch (ClassNotFoundException noClassExc)
        {
            // Decode failures are rethrown as JMSException with the cause linked.
            JMSException jmsExc = new JMSException("Class not found while readig message " + message);
            jmsExc.setLinkedException(noClassExc);
            throw jmsExc;
        }
        catch (IOException ioExc)
        {
            JMSException jmsExc = new JMSException("Error while reading message " + message);
            jmsExc.setLinkedException(ioExc);
            throw jmsExc;
        }
    }

    protected ActiveMQConnection getConnection() throws JMSException
    {
        // The connection is created once and reused by every stream. It is started at once because
        // consumers created on it receive nothing until the connection is started.
        if (_connection == null)
        {
            _connection = (ActiveMQConnection) _connectionFactory.createConnection();
            _connection.start();
        }

        return _connection;
    }

    protected Session getStreamSession() throws JMSException
    {
        if (_streamSession == null)
        {
            // Uses _connection directly, so getConnection must already have run; getInputStream
            // and getOutputStream ensure this by calling getConnection() before getStreamQueue().
            // The transacted flag and ack mode take effect only on this first creation.
            _streamSession = _connection.createSession(_transacted, _ackMode);
        }

        return _streamSession;
    }

    protected Queue getStreamQueue() throws JMSException
    {
        // The first call also sets up the exception sender and receiver. After this, sendError can
        // publish errors and onMessage starts receiving them.
        if (_streamQueue == null)
        {
            _streamQueue = getStreamSession().createQueue(STREAM_QUEUE);
            _exceptionQueueSender = ((QueueSession) getStreamSession()).createSender(_streamQueue);

            // Build a message select for handling exceptions sent by any other StreamMarshaller object.
            String msgSelector = "OBJ_TYPE = 'EXCEPTION' AND STREAM_MARSHALLER <> '" + this + "' ";
            // The selector takes only exception messages whose STREAM_MARSHALLER differs from this
            // object's toString, so a marshaller never receives the errors it published itself.
            // The casts rely on the session also being a QueueSession.
            _exceptionQueueReceiver = ((QueueSession) getStreamSession()).createReceiver(_streamQueue, msgSelector);
            _exceptionQueueReceiver.setMessageListener(this);
        }

        return _streamQueue;
    }


    public void afterPropertiesSet() throws Exception
    {
        // Spring calls this after injecting properties, so a missing connection factory fails at
        // startup instead of at the first streamed result.
        if (_connectionFactory == null)
        {
            throw new BeanInitializationException("No ConnectionFactory set for StreamSerializer. " +
                                                  "Please set the ConnectionFactory property.");
        }
    }


    /**
     * Called by StreamSerializer to retrieve an InputStream from a certain JMS Queue.  Assumption
     * is made that the InputStream will be closed eventually removing it from the ActiveMQSession.
     *
     * @param serializer Serializable containing the ID for the message and the name of the InputStream.
     *
     * @return InputStream for the data source identified by the serializer ID.
     *
     * @throws JMSException Thrown when JMS can't create a connection to the broker.
     */
    protected InputStream getInputStream(StreamSerializer serializer) throws JMSException
    {
        // For ID 12345 the selector becomes "OBJ_TYPE <> 'EXCEPTION'  AND SERIALIZER_ID = 12345 ",
        // which matches only the data messages written by getOutputStream for that serializer.
        String messageSelector = NOEXCEPTION_SELECTOR;
        messageSelector += "  AND SERIALIZER_ID = " + serializer.getID() + " ";

        // getConnection() is evaluated before the getStreamQueue() argument, so the connection
        // exists before the session and queue are created.
        ActiveMQInputStream mqStream = (ActiveMQInputStream) getConnection().createInputStream(getStreamQueue(),
                                                                                               messageSelector);

        // The stream is registered under the serializer ID so onMessage can find it when an error
        // for that ID arrives. It is removed again in releaseQueue or checkError.
        ClosingMQInputStream closeStream = new ClosingMQInputStream(mqStream, serializer.getID());
        putStream(serializer.getID(), closeStream);

        return closeStream;
    }

    /**
     * Called by StreamSerializer to retrieve an OutputStream for a certain JMS Queue.  Assumption
     * is made that the OutputStream will be closed eventually removing it from the ActiveMQSession.
     *
     * @param serializer Serializable containing the ID for the message and the name of the InputStream.
     *
     * @return OutputStream for the data source identified by the serializer ID.
     *
     * @throws JMSException Thrown when JMS can't create a connection to the broker.
     */
    protected OutputStream getOutputStream(StreamSerializer serializer) throws JMSException
    {
        // These properties are set on each message of the stream. SERIALIZER_ID must match the
        // reader's selector in getInputStream for the data to be consumed.
        HashMap streamProps = new HashMap();
        streamProps.put("SERIALIZER_ID", new Integer(serializer.getID()));
        streamProps.put("STREAM_NAME", serializer.getName());

        // Messages are non-persistent with the default priority and time to live.
        ActiveMQOutputStream mqStream = (ActiveMQOutputStream) getConnection().
                createOutputStream(getStreamQueue(), streamProps,
                                   DeliveryMode.NON_PERSISTENT,
                                   Message.DEFAULT_PRIORITY,
                                   Message.DEFAULT_TIME_TO_LIVE);
        return mqStream;
    }

    /**
     * Publishes an IOException generated during stream processing out over the JMS StreamQueue.
     *
     * @param serializer Serializers used to identify the ID of the stream.
     * @param ioExc Exception that occurred during stream processing.
     */
    protected void sendError(StreamSerializer serializer, IOException ioExc)
    {
        // Failures to publish are only logged, so the producer thread's own error handling
        // continues either way.
        try
        {
            _log.debug("SENDING IOEXC ERROR on SERIALIZER " + serializer.getID() + "   IOEXC =" + ioExc.getMessage());

            try
            {
                // Interruptions during either pause are ignored, and the method continues.
                Thread.sleep(DELAY_TIME);
            }
            catch (InterruptedException intExc) { }

            // The properties match the selector of the other marshallers' exception receivers:
            // OBJ_TYPE is EXCEPTION and STREAM_MARSHALLER names this instance. SERIALIZER_ID tells
            // the receiver which registered input stream should get the error.
            ObjectMessage excMessage = getStreamSession().createObjectMessage();
            excMessage.setObject(ioExc);
            excMessage.setStringProperty("OBJ_TYPE", "EXCEPTION");
            excMessage.setStringProperty("STREAM_MARSHALLER", this.toString());
            excMessage.setIntProperty("SERIALIZER_ID", serializer.getID());
            // _exceptionQueueSender is set only by getStreamQueue, so a stream queue must already
            // have been created on this marshaller.
            _exceptionQueueSender.send(getStreamQueue(), excMessage, DeliveryMode.NON_PERSISTENT,
                                       Message.DEFAULT_PRIORITY, Message.DEFAULT_TIME_TO_LIVE);

            try
            {
                Thread.sleep(DELAY_TIME);
            }
            catch (InterruptedException intExc) { }
        }
        catch (JMSException jmsExc)
        {
            _log.error("Error while publishing Stream IOException " + jmsExc.getMessage(), jmsExc);
        }
    }

    /**
     * put, remove and get are synchronized on the marshaller because onMessage runs on the JMS
     * delivery thread while readers add and remove streams on their own threads.
     */
    private synchronized void putStream(int serializerID, ClosingMQInputStream stream)
    {
        _log.debug("PUTTING " + serializerID + " ClOSE STREAM " + stream + " SIZE =" + _inStreams.size());
        _inStreams.put(serializerID, stream);
    }

    /**
     * Removing an ID that is absent has no effect.
     */
    private synchronized void removeStream(int serializerID)
    {
        _log.debug("REMOVING STREAM " + serializerID);
        _inStreams.remove(serializerID);
    }

    /**
     * Returns null when no stream for the ID is registered on this marshaller, for example when
     * the reader has already finished and released it.
     */
    synchronized ClosingMQInputStream getStream(int serializerID)
    {
        ClosingMQInputStream val = _inStreams.get(serializerID);
        if (val == null)
        {
            _log.debug(" NO STREAM FOR ID " + serializerID);
        }
        return val;
    }


    public void onMessage(Message message)
    {
        try
        {
            // Only ObjectMessages carrying an IOException are handled; anything else reaching the
            // listener is ignored.
            if (message instanceof ObjectMessage)
            {
                ObjectMessage objMessage = (ObjectMessage) message;
                Object obj = objMessage.getObject();

                if (obj instanceof IOException)
                {
                    IOException ioExc = (IOException) obj;
                    // getIntProperty returns an int, which is boxed here. The error applies only
                    // if this marshaller holds a stream with that ID.
                    Integer serializerID = objMessage.getIntProperty("SERIALIZER_ID");
                    String marshaller = objMessage.getStringProperty("STREAM_MARSHALLER");

                    _log.debug("RECEIVED IOEXC MESSAGE " + ioExc + " SERIALIZER = " + serializerID +
                                " MARSHALLER = " + marshaller);

                    ClosingMQInputStream inputStream = getStream(serializerID.intValue());
                    _log.debug("INPUT STREAM IS " + inputStream);
                    if (inputStream != null)
                    {
                        // The error is only stored; the reader's thread throws it on its next
                        // read, available, reset or close.
                        inputStream.receiveError(ioExc);
                    }
                }
            }
        }
        catch (JMSException jmsExc)
        {
            _log.error("Received JMS Exception while handling exception processing " + jmsExc.getMessage(),
                       jmsExc);
        }
    }


    /**
     * Wraps an ActiveMQInputStream and automatically unsubscribes the DataSource consumer
     * from the inputstream.
     */
    class ClosingMQInputStream extends InputStream
    {
        /**
         * _isReleased makes releaseQueue close and unregister only once. _receivedError holds an
         * error pushed in by onMessage until the reader's next checking call.
         */
        private InputStream _inputStream;
        private int _serializerID;
        private boolean _isReleased = false;
        private IOException _receivedError = null;

        public ClosingMQInputStream(InputStream stream, int serializerID)
        {
            _inputStream = stream;
            _serializerID = serializerID;
        }

        /**
         * If the reader never closes the stream, the wrapped ActiveMQ stream is closed during
         * garbage collection, and close errors are ignored.
         */
        protected void finalize() throws Throwable
        {
            super.finalize();
            try
            {
                _inputStream.close();
            }
            catch (IOException ioExc) {}
        }

        /**
         * Runs when the stream reaches end of data or is closed. A pending remote error is thrown
         * first, before anything is released.
         */
        protected void releaseQueue() throws IOException
        {
            checkError();
            if (!_isReleased)
            {
                _isReleased = true;
                try
                {
                    _inputStream.close();
                }
                catch (IOException ioExc)
                {
                    _log.error("Error while closing ActiveMQStream " + _inputStream, ioExc);
                }

                // Unregistering means later error messages for this ID find no stream and are
                // dropped by onMessage.
                removeStream(_serializerID);
            }
        }

        /**
         * Once an error has been received, every later checking call closes and unregisters again
         * and rethrows the same exception.
         */
        protected void checkError() throws IOException
        {
            if (_receivedError != null)
            {
                removeStream(_serializerID);
                try
                {
                    _inputStream.close();
                }
                catch (IOException ioExc)
                {
                    _log.error("Error while closing stream on receive error.", ioExc);
                }

                _log.debug(" CHECK ERROR THROWING Received Error!!!");
                throw _receivedError;
            }
        }

        /**
         * The wrapped stream is closed here and, on the first release, once more inside
         * releaseQueue before the ID is unregistered.
         */
        public void close() throws IOException
        {
            checkError();
            _inputStream.close();
            releaseQueue();
        }

        /**
         * Each read checks for a remote error first. On end of data (-1) the queue is released, so
         * no explicit close is needed after reading to the end.
         */
        public int read() throws IOException
        {
            checkError();

            try
            {
                int cnt;
                try
                {
                    cnt = _inputStream.read();
                }
                catch (ArrayIndexOutOfBoundsException activeMQBug)
                {
                    // An ArrayIndexOutOfBoundsException from the wrapped read is treated as end of
                    // stream: the wrapped stream is closed and -1 is returned, which releases the
                    // queue below.
                    System.out.println("Got index out of Bounds exception " + activeMQBug);
                    _inputStream.close();
                    cnt = -1;
                }

                if (cnt == -1)
                {
                    releaseQueue();
                }

                return cnt;
            }
            catch (IOException ioExc)
            {
                // Local read failures are logged and rethrown unchanged; the stream stays
                // registered.
                _log.warn("Received IOException " + ioExc + ". Revoking Queue " + _serializerID);
                throw ioExc;
            }

        }

        public int read(byte[] b) throws IOException
        {
            checkError();

            try
            {
                // Same end-of-data handling as read(), but without the
                // ArrayIndexOutOfBoundsException handling.
                int cnt = _inputStream.read(b);
                if (cnt == -1)
                {
                    releaseQueue();
                }
                return cnt;
            }
            catch (IOException ioExc)
            {
                _log.warn("Received IOException " + ioExc + ". Revoking Queue " + _serializerID);
                throw ioExc;
            }
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            checkError();

            try
            {
                // A count of 0, possible when len is 0, is returned as is and does not release the
                // queue.
                int cnt = _inputStream.read(b, off, len);
                if (cnt == -1)
                {
                    releaseQueue();
                }

                return cnt;
            }
            catch (IOException ioExc)
            {
                _log.warn("Received IOException " + ioExc + ". Revoking Queue " + _serializerID);
                throw ioExc;
            }
        }

        public int available() throws IOException
        {
            // A pending remote error is thrown before reporting available bytes.
            checkError();
            return _inputStream.available();
        }

        public void mark(int readLimit)
        {
            // mark and markSupported do not check for a received error, so they still succeed
            // after one has arrived.
            _inputStream.mark(readLimit);
        }

        public void reset() throws IOException
        {
            checkError();
            _inputStream.reset();
        }

        public boolean markSupported()
        {
            return _inputStream.markSupported();
        }

        /**
         * Called by onMessage on the JMS delivery thread. A later error replaces an earlier one
         * that has not been thrown yet.
         */
        public void receiveError(IOException ioExc)
        {
            System.out.println("RECEIVE ERROR !!");
            _receivedError = ioExc;
        }
    }
}

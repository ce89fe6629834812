package com.bea.alui.remoting.memory;

import java.io.IOException;

import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.Message;
import org.apache.activemq.command.MessageAck;
import org.apache.activemq.command.MessageId;
import org.apache.activemq.store.MessageRecoveryListener;
import org.apache.activemq.store.MessageStore;
import org.apache.activemq.store.ProxyMessageStore;
import org.apache.activemq.store.memory.MemoryMessageStore;

/**
 * Class that limits the number of messages to a queue to a set number of messages.
 * If the maxMessages value is exceeded, an Exception (IOException) will thrown back to the caller
 * of the broker.
 *
 */
public class QueueLimitMessageStore extends ProxyMessageStore implements MessageStore {

    /* Max messages allowed for this destination */
    private int maxMessages = 50;

    /* Sets the current number of message in the destination */
    private int currentNumMessages = 0;

    /**
     * Ctor with a destination and max capacity.
     *
     * @param queue
     * @param maxMessages
     */
    public QueueLimitMessageStore( ActiveMQQueue queue, int maxMessages ) {
        // Creates its own in-memory store for the queue instead of wrapping one supplied by the
        // caller.
        super( new MemoryMessageStore( queue ));
        this.maxMessages = maxMessages;

    }

    /**
     * Ctor with a proxy message store.
     *
     * @param proxy
     */
    public QueueLimitMessageStore( MessageStore proxy ) {
        // Keeps the field default limit of 50.
        super( proxy );
    }

    /**
     * Ctor with a proxy message store and a max capacity.
     *
     * @param proxy
     * @param maxMessages
     */
    public QueueLimitMessageStore( MessageStore proxy, int maxMessages ) {
        super( proxy );
        this.maxMessages = maxMessages;
    }

    /**
     * Get the current max number of message.
     *
     * @return int
     */
    public int getMaxMessages(){
        return this.maxMessages;
    }

    /**
     * Set the max message;
     *
     * @param maxMess
     */
    public void setMaxMessages( int maxMess ) {
        // Read on every add, so the new limit applies from the next add onward.
        this.maxMessages = maxMess;
    }

    /**
     * Get the current number of messages.
     *
     * @return
     */
    public int getCurrentNumMessages() {
        return currentNumMessages;
    }

    /**
     * Check the number of messages then add the message  to the queue.
     *
     * @see org.apache.activemq.store.MessageStore#addMessage(org.apache.activemq.broker.ConnectionContext, org.apache.activemq.command.Message)
     */
    @Override
    public synchronized void addMessage( ConnectionContext context, Message message ) throws IOException {
        // check the number of messages
        if (currentNumMessages >= maxMessages ) {
            // The limit is reached when the count equals or exceeds maxMessages. With maxMessages 3, three
            // adds succeed and the fourth throws. With 0, every add is rejected.
            throw new IOException("Exceeded max capacity of " + maxMessages );
        }
        currentNumMessages++;
        super.addMessage( context, message );
    }

    /**
     * Check the number of messages then add the message reference.
     *
     * @see org.apache.activemq.store.MessageStore#addMessageReference(org.apache.activemq.broker.ConnectionContext, org.apache.activemq.command.MessageId, long, java.lang.String)
     */
    @Override
    public void addMessageReference( ConnectionContext context, MessageId messageId, long expirationTime,
        String messageRef ) throws IOException {
        // check the number of messages
        if (currentNumMessages >= maxMessages ) {
            // References count against the same limit and the same counter as full messages.
            throw new IOException("Exceeded max capacity of " + maxMessages );
        }
        currentNumMessages++;
        super.addMessageReference( context, messageId, expirationTime, messageRef );
    }

    /**
     * Remove the message from the message store then decrease the number of messages.
     *
     * @see org.apache.activemq.store.MessageStore#removeMessage(org.apache.activemq.broker.ConnectionContext, org.apache.activemq.command.MessageAck)
     * 
     */
    @Override
    public synchronized void removeMessage( ConnectionContext context, MessageAck ack ) throws IOException {
        // Removal is delegated first, so if the delegate throws, the count stays unchanged.
        super.removeMessage( context, ack );
        currentNumMessages--;
    }

    /**
     * Set the current number to the messages the delegate store already holds.
     *
     * @see org.apache.activemq.store.ProxyMessageStore#start()
     */
    @Override
    public void start() throws Exception {
        super.start();
        // A persistent delegate may still hold messages, e.g. after a broker restart: count them.
        currentNumMessages = 0;
        recover( new MessageRecoveryListener() {
            public void recoverMessage( Message message ) {
                currentNumMessages++;
            }
            public void recoverMessageReference( String messageReference ) {
                currentNumMessages++;
            }
            public void finished() {
            }
        });
    }

    /**
     * Set current number of message to zero.
     *
     * @see org.apache.activemq.store.ProxyMessageStore#removeAllMessages(org.apache.activemq.broker.ConnectionContext)
     */
    @Override
    public void removeAllMessages( ConnectionContext context ) throws IOException {
        super.removeAllMessages( context );
        // Resets after the delegate has cleared, so a failure in the delegate leaves the count as
        // it was.
        currentNumMessages = 0;
    }
}

package com.bea.alui.remoting.memory;

import java.io.IOException;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.store.MessageStore;
import org.apache.activemq.store.PersistenceAdapter;
import org.apache.activemq.store.memory.MemoryPersistenceAdapter;
import org.apache.activemq.util.IOExceptionSupport;

/**
 * An implementation of the org.apache.activemq.store.PersistenceAdapter that contains QueueLimitMessageStores
 * for every queue
 */
public class QueueLimitPersistenceAdapter extends ProxyPersistenceAdapter {

    /* Max number of messages allowed to be stored in each queue */
    public static int DEFAULT_MAX_MESSAGES = 100;
    /**
     * A per-queue limit, not a total across queues. The public default is read when an instance is
     * created.
     */
    private int maxMessages = DEFAULT_MAX_MESSAGES;

    /**
     * Default ctor to create a MemoryPersistenceAdapter when it is left out.
     */
    public QueueLimitPersistenceAdapter() {
        // Without a supplied adapter, messages are kept in memory only.
        super(new MemoryPersistenceAdapter());
    }

    /**
     * Ctor with a proxy PersistenceAdapter to store the messages.
     *
     * @param persAdapter
     */
    public QueueLimitPersistenceAdapter( PersistenceAdapter persAdapter ) {
        // Uses the default limit of 100.
        super( persAdapter );
    }

    /**
     * Ctor with at a proxy PersistenceAdapter and the max number of messages to store in
     * a particular queue.
     *
     * @param persAdapter
     * @param maxMessages
     */
    public QueueLimitPersistenceAdapter( PersistenceAdapter persAdapter, int maxMessages ) {
        super( persAdapter );
        this.maxMessages = maxMessages;
    }

    /**
     * Gets the message store for the destination from the delegate and wraps it in a capacity store.
     * If the max capacity is exceeded, an Exception will be thrown back to the caller.
     *
     * @see com.bea.alui.remoting.memory.ProxyPersistenceAdapter#createQueueMessageStore(org.apache.activemq.command.ActiveMQQueue)
     */
    @Override
    public MessageStore createQueueMessageStore( ActiveMQQueue destination ) throws IOException {

        //get the message store from the proxy PersistenceAdapter
        MessageStore delegStore = super.createQueueMessageStore( destination );

        //wrap the message store with a capacity store
        QueueLimitMessageStore qlStore = new QueueLimitMessageStore( delegStore, maxMessages );
        // Each call returns a new wrapper, started here (the broker starts no message store) so that
        // its count starts at the messages the delegate already holds. The limit is copied at
        // creation, so setMaxMessages affects only stores created afterwards.
        try {
            qlStore.start();
        } catch ( Exception e ) {
            throw IOExceptionSupport.create( e );
        }
        return qlStore;
    }

    /**
     * Get the max number of message allowed to be store in each destination
     *
     * @return int
     */
    public int getMaxMessages() {
        return maxMessages;
    }

    /**
     * Set the max number of messages to allow.
     *
     * @param maxMessages
     */
    public void setMaxMessages( int maxMessages ) {
        // Stores already created keep the limit they were built with.
        this.maxMessages = maxMessages;
    }
}

/*
 * Forwards every PersistenceAdapter call, without change, to the adapter given at construction,
 * and returns the delegate's results or exceptions directly. Subclasses override only the calls
 * they need to change and reach the delegate through super, as QueueLimitPersistenceAdapter does
 * for queue stores. The wrapper keeps no state of its own beyond the delegate reference.
 */
package com.bea.alui.remoting.memory;

import java.io.IOException;
import java.util.Set;

import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.activemq.memory.UsageManager;
import org.apache.activemq.store.MessageStore;
import org.apache.activemq.store.PersistenceAdapter;
import org.apache.activemq.store.TopicMessageStore;
import org.apache.activemq.store.TransactionStore;

/**
 * A helper class that proxies all the calls from the PersistenceAdapter interface
 * to an underlying delegate.
 */
public class ProxyPersistenceAdapter implements PersistenceAdapter {

    /**
     * Set once, in the constructor. If null is passed, every forwarded call throws
     * NullPointerException.
     */
    private PersistenceAdapter delegate;

    /**
     * ctor with the PersistenceAdapter that will be the delegate
     *
     * @param persAdapter
     */
    public ProxyPersistenceAdapter( PersistenceAdapter persAdapter ) {
        this.delegate = persAdapter;
    }
    /**
     * @see org.apache.activemq.store.PersistenceAdapter#getDestinations()
     */
    public Set getDestinations() {
        // Returns the delegate's set itself; no copy is made here.
        return delegate.getDestinations();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#createQueueMessageStore(org.apache.activemq.command.ActiveMQQueue)
     */
    public MessageStore createQueueMessageStore( ActiveMQQueue destination ) throws IOException {
        // Subclasses call this through super to get the delegate's store and then wrap it.
        return delegate.createQueueMessageStore( destination );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#createTopicMessageStore(org.apache.activemq.command.ActiveMQTopic)
     */
    public TopicMessageStore createTopicMessageStore( ActiveMQTopic destination ) throws IOException {
        return delegate.createTopicMessageStore( destination );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#createTransactionStore()
     */
    public TransactionStore createTransactionStore() throws IOException {
        return delegate.createTransactionStore();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#beginTransaction(org.apache.activemq.broker.ConnectionContext)
     */
    public void beginTransaction( ConnectionContext context ) throws IOException {
        // Transaction boundaries go straight to the delegate, which must see begin, commit and
        // rollback in the order the broker issues them.
        delegate.beginTransaction( context );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#commitTransaction(org.apache.activemq.broker.ConnectionContext)
     */
    public void commitTransaction( ConnectionContext context ) throws IOException {
        delegate.commitTransaction( context );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#rollbackTransaction(org.apache.activemq.broker.ConnectionContext)
     */
    public void rollbackTransaction( ConnectionContext context ) throws IOException {
        delegate.rollbackTransaction( context );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#getLastMessageBrokerSequenceId()
     */
    public long getLastMessageBrokerSequenceId() throws IOException {
        return delegate.getLastMessageBrokerSequenceId();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#deleteAllMessages()
     */
    public void deleteAllMessages() throws IOException {
        // Runs on the delegate directly. No message store created through this wrapper is
        // notified.
        delegate.deleteAllMessages();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#isUseExternalMessageReferences()
     */
    public boolean isUseExternalMessageReferences() {
        return delegate.isUseExternalMessageReferences();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#setUseExternalMessageReferences(boolean)
     */
    public void setUseExternalMessageReferences( boolean enable ) {
        // This flag and the usage manager below are stored only in the delegate.
        delegate.setUseExternalMessageReferences( enable );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#setUsageManager(org.apache.activemq.memory.UsageManager)
     */
    public void setUsageManager( UsageManager usageManager ) {
        delegate.setUsageManager( usageManager );
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#start()
     */
    public void start() throws Exception {
        // Starting and stopping this wrapper starts and stops the delegate, since no other
        // lifecycle work happens here.
        delegate.start();
    }

    /**
     * @see org.apache.activemq.store.PersistenceAdapter#stop()
     */
    public void stop() throws Exception {
        delegate.stop();
    }
}

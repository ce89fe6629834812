/*
 * Runs an embedded ActiveMQ broker whose store is a QueueLimitPersistenceAdapter with a cap of
 * three, wrapped around a memory or Kaha store. Persistent messages are sent through an in-JVM
 * connection. The first test shows a queue refusing a fourth message, topics staying unlimited,
 * and room coming back as messages are consumed. The second starts a broker twice on one Kaha
 * directory to show that messages kept from the first run count against the cap in the second.
 */
package com.bea.alui.remoting.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.store.kahadaptor.KahaPersistenceAdapter;
import org.apache.activemq.store.memory.MemoryPersistenceAdapter;
import org.junit.Test;

/** The broker store refuses persistent messages past the cap of each queue. */
public class QueueLimitPersistenceAdapterTest {

    @Test
    public void queueRefusesPastItsCapUntilDrained() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("capTest");
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        // A cap of three per queue around an in-memory store.
        broker.setPersistenceAdapter(new QueueLimitPersistenceAdapter(new MemoryPersistenceAdapter(), 3));
        broker.start();
        // create=false connects to the broker just started instead of making a new embedded one.
        Connection conn = new ActiveMQConnectionFactory("vm://capTest?create=false").createConnection();
        try {
            conn.start();
            Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createQueue("capped"));
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);
            for (int i = 1; i <= 3; i++) {
                producer.send(session.createTextMessage("m" + i));
            }
            try {
                // Persistent sends wait for the broker, so the store's refusal reaches the
                // producer as a JMSException.
                producer.send(session.createTextMessage("m4"));
                fail("fourth message accepted");
            } catch (JMSException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("Exceeded max capacity of 3"));
            }
            // topics are not capped
            MessageProducer topicProducer = session.createProducer(session.createTopic("free"));
            topicProducer.setDeliveryMode(DeliveryMode.PERSISTENT);
            for (int i = 0; i < 5; i++) {
                topicProducer.send(session.createTextMessage("t" + i));
            }
            MessageConsumer consumer = session.createConsumer(session.createQueue("capped"));
            // Taking m1 leaves two stored, so m5 fits as the third; m2, m3 and m5 then come back,
            // and the queue is empty.
            assertNotNull(consumer.receive(5000));
            producer.send(session.createTextMessage("m5"));
            for (int i = 0; i < 3; i++) {
                assertNotNull(consumer.receive(5000));
            }
            assertEquals(null, consumer.receive(200));
        } finally {
            conn.close();
            broker.stop();
        }
    }

    @Test
    public void messagesKeptOverARestartCountAgainstTheCap() throws Exception {
        // A unique temporary name is reserved and the file deleted, so the Kaha store can use that
        // path as its directory.
        File dir = File.createTempFile("kaha", "store");
        dir.delete();
        for (int run = 1; run <= 2; run++) {
            BrokerService broker = new BrokerService();
            broker.setBrokerName("restartTest");
            broker.setUseJmx(false);
            broker.setUseShutdownHook(false);
            // Each run makes a new broker on the same directory, so the second run reloads the two
            // messages of the first.
            broker.setPersistenceAdapter(new QueueLimitPersistenceAdapter(new KahaPersistenceAdapter(dir), 3));
            broker.start();
            Connection conn = new ActiveMQConnectionFactory("vm://restartTest?create=false").createConnection();
            try {
                Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
                MessageProducer producer = session.createProducer(session.createQueue("kept"));
                producer.setDeliveryMode(DeliveryMode.PERSISTENT);
                // two messages before the restart; after it, the third fits and the fourth does not
                producer.send(session.createTextMessage("a" + run));
                producer.send(session.createTextMessage("b" + run));
                // Reached only if both sends passed, which must be the first run; in the second
                // run, a2 is the third message and b2 the fourth.
                assertEquals("a fourth message accepted after the restart", 1, run);
            } catch (JMSException e) {
                // The refusal is expected only in the second run.
                assertEquals(2, run);
                assertTrue(e.getMessage(), e.getMessage().contains("Exceeded max capacity of 3"));
            } finally {
                conn.close();
                broker.stop();
            }
        }
    }
}

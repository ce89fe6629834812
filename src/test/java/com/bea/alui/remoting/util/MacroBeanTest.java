/*
 * Tests MacroBean declared as an ordinary bean that expands
 * lingo-server-listenercontainer-macro.xml into a DefaultMessageListenerContainer. The macro
 * helper builds that bean's XML with fixed parameters and lets each test add entries. One test
 * supplies serviceBean and concurrentConsumers; the other omits the required serviceBean and
 * expects creation to fail.
 */
package com.bea.alui.remoting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.RemotingTestSupport;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

/** A MacroBean declared as a plain bean expands a macro file with its parameters. */
public class MacroBeanTest {

    /**
     * The queue name is built from the id, so id tuned gives tunedQueue. extraEntries is inserted
     * as raw XML into the parameter map.
     */
    private static String macro(String id, String extraEntries) {
        return "<bean id='" + id + "' class='com.bea.alui.remoting.util.MacroBean'>"
                + "  <property name='macroFilename' value='lingo-server-listenercontainer-macro.xml'/>"
                + "  <property name='macroParameters'><map>"
                + "    <entry key='endpointInterface' value='java.lang.Runnable'/>"
                + "    <entry key='serviceName' value='" + id + "Queue'/>"
                + "    <entry key='brokerURL' value='vm://macroTest?create=false'/>"
                + extraEntries
                + "  </map></property>"
                + "</bean>";
    }

    @Test
    public void rootBeanCarriesParametersAndDefaults() throws Exception {
        // Started first because the macros connect to it through a vm URL with create=false.
        BrokerService broker = RemotingTestSupport.startBroker("macroTest", null);
        GenericApplicationContext ctx = null;
        try {
            // A Thread serves as serviceBean because it implements Runnable, the endpointInterface
            // given to the macro.
            ctx = RemotingTestSupport.context("<bean id='task' class='java.lang.Thread'/>"
                    + macro("tuned", "<entry key='serviceBean' value-ref='task'/><entry key='concurrentConsumers' value='2'/>")
                    + macro("plain", "<entry key='serviceBean' value-ref='task'/>"));
            DefaultMessageListenerContainer tuned = (DefaultMessageListenerContainer) ctx.getBean("tuned");
            DefaultMessageListenerContainer plain = (DefaultMessageListenerContainer) ctx.getBean("plain");
            assertEquals("tunedQueue", ((ActiveMQQueue) tuned.getDestination()).getQueueName());
            assertEquals(2, tuned.getConcurrentConsumers());
            // With no concurrentConsumers entry, the macro's default of 1 applies.
            assertEquals(1, plain.getConcurrentConsumers());
        } finally {
            if (ctx != null) {
                ctx.close();
            }
            broker.stop();
        }
    }

    @Test
    public void missingRequiredParameterFails() {
        try {
            RemotingTestSupport.context(macro("orphan", ""));
            fail();
        } catch (BeanCreationException e) {
            // The message must name the missing parameter, so the failure comes from the macro's
            // own parameter check.
            assertTrue(e.getMessage(), e.getMessage().contains("Parameter serviceBean not provided"));
        }
    }
}

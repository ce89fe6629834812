/*
 * Gives the tests three helpers that share no state. The first is a port number that nothing is
 * listening on. The second is a started embedded ActiveMQ broker with no JMX, no persistence and
 * no shutdown hook. The third is a refreshed Spring context built from a fragment of bean XML. The
 * context helper wraps the fragment in BEANS_HEAD and a closing tag, so callers write only bean
 * elements, including remoting: namespace elements.
 */
package com.bea.alui.remoting;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.activemq.broker.BrokerService;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ByteArrayResource;

/**
 * Helpers for the remoting tests: free ports, embedded brokers and Spring contexts from inline XML.
 */
public final class RemotingTestSupport {

    /**
     * Opens the beans root element with the Spring beans schema as the default namespace and the
     * remoting schema under the prefix remoting, so fragments may use remoting:service and
     * remoting:serviceClient. The root is left open for context() to close.
     */
    public static final String BEANS_HEAD = "<?xml version='1.0' encoding='UTF-8'?>"
            + "<beans xmlns='http://www.springframework.org/schema/beans'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xmlns:remoting='http://alui.bea.com/schema/remoting'"
            + " xsi:schemaLocation='http://www.springframework.org/schema/beans"
            + " http://www.springframework.org/schema/beans/spring-beans-2.5.xsd"
            + " http://alui.bea.com/schema/remoting http://alui.bea.com/schema/remoting/remoting.xsd'>";

    private RemotingTestSupport() {
    }

    public static int freePort() throws IOException {
        // Binding port 0 lets the operating system pick an unused port.
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            // The socket is closed in finally before the number is returned, so the caller can
            // bind that port itself.
            socket.close();
        }
    }

    /** An in-memory broker reachable as vm://name and, when tcpUrl is given, over TCP. */
    public static BrokerService startBroker(String name, String tcpUrl) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName(name);
        broker.setUseJmx(false);
        broker.setPersistent(false);
        // Each test stops its broker itself, so no JVM hook is registered.
        broker.setUseShutdownHook(false);
        if (tcpUrl != null) {
            // without the status monitor thread the broker stops at once
            broker.addConnector(tcpUrl).setEnableStatusMonitor(false);
        }
        broker.start();
        return broker;
    }

    /** A refreshed context of the beans given between BEANS_HEAD and the closing tag. */
    public static GenericApplicationContext context(String beans) {
        GenericApplicationContext ctx = new GenericApplicationContext();
        new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(
                new ByteArrayResource((BEANS_HEAD + beans + "</beans>").getBytes()));
        // refresh() creates the singletons and runs the post-processors, including placeholder
        // configurers; getBean needs it first.
        ctx.refresh();
        return ctx;
    }
}

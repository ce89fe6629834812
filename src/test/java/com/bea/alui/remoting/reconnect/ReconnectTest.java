/*
 * Checks that a Greeter proxy keeps working across a broker restart. The test starts an ActiveMQ
 * broker on a free TCP port and a server context that exports GreeterImpl. It then builds a client
 * context in which a ProxyFactoryBean sends calls through ReconnectInterceptor to a
 * ResettableTargetSource, which gets its target from a prototype MacroBean client. One call is
 * made, the service and broker are torn down and restarted on the same URL, and a second call goes
 * through the same proxy object.
 */
package com.bea.alui.remoting.reconnect;

import static org.junit.Assert.assertEquals;

import com.bea.alui.remoting.RemotingTestSupport;
import com.bea.alui.remoting.ns.Greeter;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A client proxy behind a ReconnectInterceptor keeps working after the broker and its service
 * restart: the failed call is retried on a client re-made from its prototype macro bean.
 */
public class ReconnectTest {

    /**
     * Service definition used both before and after the restart. It reaches the broker over the
     * in-JVM vm transport, and create=false means it needs an already running broker instead of
     * creating an embedded one.
     */
    private static final String SERVICE =
            "<bean id='greeterImpl' class='com.bea.alui.remoting.ns.GreeterImpl'/>"
            + "<remoting:service id='greeter' endpointInterface='com.bea.alui.remoting.ns.Greeter' serviceBean='greeterImpl'>"
            + "  <remoting:parameter name='brokerURL' value='vm://reconnectTest?create=false'/>"
            + "</remoting:service>";

    @Test
    public void callSucceedsAfterBrokerRestart() throws Exception {
        // The restarted broker reuses this URL, so the client's endpointURL macro parameter stays
        // valid across the restart.
        String url = "tcp://127.0.0.1:" + RemotingTestSupport.freePort();
        BrokerService broker = RemotingTestSupport.startBroker("reconnectTest", url);
        GenericApplicationContext server = RemotingTestSupport.context(SERVICE);
        // rawClient is prototype-scoped, so each lookup through the target source can yield a
        // newly made client. The interceptor and the proxy share the same target bean, which is
        // how a failed call can be retried on a fresh client.
        GenericApplicationContext client = RemotingTestSupport.context(
                "<bean id='rawClient' class='com.bea.alui.remoting.util.MacroBean' scope='prototype'>"
                + "  <property name='macroFilename' value='lingo-client-macro.xml'/>"
                + "  <property name='macroParameters'><map>"
                + "    <entry key='endpointInterface' value='com.bea.alui.remoting.ns.Greeter'/>"
                + "    <entry key='endpointURL' value='" + url + "'/>"
                + "    <entry key='serviceClientName' value='greeter'/>"
                + "  </map></property>"
                + "</bean>"
                + "<bean id='target' class='com.bea.alui.remoting.reconnect.ResettableTargetSource'>"
                + "  <property name='targetBeanName' value='rawClient'/>"
                + "</bean>"
                + "<bean id='reconnect' class='com.bea.alui.remoting.reconnect.ReconnectInterceptor'>"
                + "  <property name='resettableTargetSource' ref='target'/>"
                + "</bean>"
                + "<bean id='greeterClient' class='org.springframework.aop.framework.ProxyFactoryBean'>"
                + "  <property name='proxyInterfaces' value='com.bea.alui.remoting.ns.Greeter'/>"
                + "  <property name='targetSource' ref='target'/>"
                + "  <property name='interceptorNames'><list><value>reconnect</value></list></property>"
                + "</bean>");
        try {
            Greeter greeter = (Greeter) client.getBean("greeterClient");
            assertEquals("Hello before", greeter.greet("before"));

            // The service closes before its broker stops, and the broker restarts before the new
            // service context is built, because the service's vm URL cannot create a broker of its
            // own.
            server.close();
            broker.stop();
            broker = RemotingTestSupport.startBroker("reconnectTest", url);
            server = RemotingTestSupport.context(SERVICE);

            // Passes only if the call made over the connection from before the restart is retried
            // on a client made after it.
            assertEquals("Hello after", greeter.greet("after"));
        } finally {
            client.close();
            server.close();
            broker.stop();
        }
    }
}

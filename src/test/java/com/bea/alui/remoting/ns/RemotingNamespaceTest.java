package com.bea.alui.remoting.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.RemotingTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.activation.DataSource;

import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A remoting:service exported on an in-VM broker and called through a remoting:serviceClient proxy
 * (both built from the shipped macro files).
 */
public class RemotingNamespaceTest {

    private static BrokerService broker;
    private static GenericApplicationContext ctx;
    private static Greeter client;

    @BeforeClass
    public static void start() throws Exception {
        broker = RemotingTestSupport.startBroker("nsTest", null);
        ctx = RemotingTestSupport.context(
                "<bean id='greeterImpl' class='com.bea.alui.remoting.ns.GreeterImpl'/>"
                + "<remoting:service id='greeter' endpointInterface='com.bea.alui.remoting.ns.Greeter' serviceBean='greeterImpl'>"
                + "  <remoting:parameter name='brokerURL' value='vm://nsTest?create=false'/>"
                + "</remoting:service>"
                + "<remoting:serviceClient id='greeterClient' serviceClientName='greeter'"
                + "  endpointInterface='com.bea.alui.remoting.ns.Greeter' endpointURL='vm://nsTest?create=false'/>");
        client = (Greeter) ctx.getBean("greeterClient");
    }

    @AfterClass
    public static void stop() throws Exception {
        SecurityContextHolder.clearContext();
        ctx.close();
        broker.stop();
    }

    @Test
    public void proxyReturnsStringsAndLists() {
        assertEquals("Hello JMS", client.greet("JMS"));
        assertEquals(Arrays.asList("name0", "name1", "name2"), client.names(3));
    }

    @Test
    public void dataSourceResultStreamsItsBytes() throws Exception {
        DataSource ds = client.document("streamed over the stream queue");
        assertEquals("text/plain", ds.getContentType());
        InputStream in = ds.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        assertEquals("streamed over the stream queue", bytes.toString("UTF-8"));
    }

    @Test
    public void serviceExceptionsReachTheCaller() {
        try {
            client.fail("bad input");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad input", e.getMessage());
        }
        try {
            client.failOpenFoundation("service down");
            fail();
        } catch (RuntimeException e) {
            assertEquals("com.plumtree.openfoundation.util.XPException: service down", e.getMessage());
        }
    }

    @Test
    public void acegiCallerArrivesOnTheServer() {
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("alice", "pw"));
        assertEquals("alice", client.caller());
        // a later call without authentication is not taken for alice
        SecurityContextHolder.clearContext();
        assertNull(client.caller());
    }
}

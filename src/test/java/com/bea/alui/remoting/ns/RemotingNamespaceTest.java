/*
 * Every test except the tcp one shares a single in-VM broker, nsTest, and a single context. That
 * context exports GreeterImpl as a remoting:service on the broker and builds a Greeter proxy from
 * a remoting:serviceClient pointing at the same vm URL. The tests call through the proxy and check
 * results, streamed DataSources, exceptions and the Acegi caller. The tcp test builds its own
 * broker named localhost and a context whose client URL comes from a configuration file, and tears
 * both down in finally. stop() clears the holder, then closes the context before stopping the
 * broker.
 */
package com.bea.alui.remoting.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.RemotingTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A remoting:service exported on an in-VM broker and called through a remoting:serviceClient proxy
 * (both built from the shipped macro files); and one on the configuration's broker, called over tcp.
 */
public class RemotingNamespaceTest {

    private static BrokerService broker;
    private static GenericApplicationContext ctx;
    private static Greeter client;

    @BeforeClass
    public static void start() throws Exception {
        broker = RemotingTestSupport.startBroker("nsTest", null);
        // Both the service's brokerURL and the client's endpointURL name the broker already
        // started, with create=false, so neither starts a broker of its own.
        ctx = RemotingTestSupport.context(
                "<bean id='greeterImpl' class='com.bea.alui.remoting.ns.GreeterImpl'/>"
                + "<remoting:service id='greeter' endpointInterface='com.bea.alui.remoting.ns.Greeter' serviceBean='greeterImpl'>"
                + "  <remoting:parameter name='brokerURL' value='vm://nsTest?create=false'/>"
                + "</remoting:service>"
                + "<remoting:serviceClient id='greeterClient' serviceClientName='greeter'"
                + "  endpointInterface='com.bea.alui.remoting.ns.Greeter' endpointURL='vm://nsTest?create=false'/>");
        // All tests share this one proxy.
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
        // An 8-byte buffer reads the stream in many small chunks rather than all at once.
        byte[] buffer = new byte[8];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        assertEquals("streamed over the stream queue", bytes.toString("UTF-8"));
    }

    @Test
    public void dataSourceArgumentReachesTheServiceWholeOverTcp() throws Exception {
        // as spring-server.xml: the broker "localhost" listens on the configured BrokerURL, and
        // neither the service nor the client names another
        String url = "tcp://127.0.0.1:" + RemotingTestSupport.freePort();
        // The configuration file gives the server component's BrokerURL setting the tcp url, and
        // the remoting context subscribes to it, so the placeholder configurer can fill the
        // client's endpointURL.
        File dir = File.createTempFile("remoting", "config");
        dir.delete();
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, "configuration.xml"));
        out.write(("<configuration><component name='server' type='urn:remoting:server'>"
                + "<setting name='BrokerURL'>" + url + "</setting>"
                + "</component><context name='remoting'><subscribe component='server'/></context></configuration>")
                .getBytes("UTF-8"));
        out.close();
        // The broker is started before the context, so both service and client find it listening.
        BrokerService tcpBroker = RemotingTestSupport.startBroker("localhost", url);
        GenericApplicationContext tcpCtx = null;
        try {
            tcpCtx = RemotingTestSupport.context(
                    "<bean id='configBean' class='com.bea.alui.remoting.config.OpenConfigBean'>"
                    + "  <property name='rootDirectory' value='" + dir.getPath() + "'/>"
                    + "  <property name='contextName' value='remoting'/>"
                    + "</bean>"
                    + "<bean class='com.bea.alui.remoting.config.OpenConfigPlaceholderConfigurer'>"
                    + "  <property name='configBean' ref='configBean'/>"
                    + "</bean>"
                    + "<bean id='greeterImpl' class='com.bea.alui.remoting.ns.GreeterImpl'/>"
                    + "<remoting:service id='greeter' endpointInterface='com.bea.alui.remoting.ns.Greeter' serviceBean='greeterImpl'/>"
                    + "<remoting:serviceClient id='greeterClient' serviceClientName='greeter'"
                    + "  endpointInterface='com.bea.alui.remoting.ns.Greeter' endpointURL='${urn:remoting:server|BrokerURL}'/>");
            // Uses 300000 pseudo-random bytes from a fixed seed, so the data is the same on every
            // run. The CRC computed locally must equal the one the service computes, so a single
            // lost or changed byte fails the test.
            byte[] data = new byte[300000];
            new Random(19).nextBytes(data);
            CRC32 crc = new CRC32();
            crc.update(data);
            Greeter tcpClient = (Greeter) tcpCtx.getBean("greeterClient");
            assertEquals(crc.getValue(), tcpClient.checksum(new ByteArrayDataSource(data, "application/octet-stream")));
        } finally {
            // tcpCtx stays null if building the context threw, in which case only the broker is
            // stopped.
            if (tcpCtx != null) {
                tcpCtx.close();
            }
            tcpBroker.stop();
        }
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
            // An XPException arrives as a RuntimeException whose message starts with the
            // XPException class name.
            assertEquals("com.plumtree.openfoundation.util.XPException: service down", e.getMessage());
        }
    }

    @Test
    public void acegiCallerArrivesOnTheServer() {
        // alice is set on the test thread, and the proxy carries her to the server, where caller()
        // reads her name.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("alice", "pw"));
        assertEquals("alice", client.caller());
        // a later call without authentication is not taken for alice
        SecurityContextHolder.clearContext();
        // Once the holder is cleared, the server sees no Authentication and returns null.
        assertNull(client.caller());
    }
}

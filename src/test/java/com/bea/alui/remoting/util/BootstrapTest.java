/*
 * Runs Bootstrap in a child JVM with spring-server.xml and loads spring-client.xml in this JVM as
 * its client. A temporary configuration.xml declares a server component with a TCP broker URL on a
 * free port and a remoting context subscribed to it. Both processes find that folder through
 * plumtree.application.config. The client context is retried until the server listens or a
 * deadline passes, and then the demo map it returns is checked entry by entry.
 */
package com.bea.alui.remoting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.alui.remoting.RemotingTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import javax.activation.DataSource;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Bootstrap started as its own program with the shipped spring-server.xml stays up, and the shipped
 * spring-client.xml calls its demo service over TCP; both read their settings from a config folder.
 */
public class BootstrapTest {

    @Test
    public void serverStaysUpAndAnswersTheShippedClient() throws Exception {
        File dir = File.createTempFile("bootstrap", "config");
        dir.delete();
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, "configuration.xml"));
        // Two settings are typed int. The remoting context subscribes to the server component so
        // that context picks up its settings.
        out.write(("<configuration><component name='server' type='urn:remoting:server'>"
                + "<setting name='BrokerURL'>tcp://127.0.0.1:" + RemotingTestSupport.freePort() + "</setting>"
                + "<setting name='MaxQueueMessages' type='int'>10</setting>"
                + "<setting name='ConcurrentConsumers' type='int'>1</setting>"
                + "</component><context name='remoting'><subscribe component='server'/></context></configuration>")
                .getBytes("UTF-8"));
        out.close();

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets this JVM's classpath and the config folder as a -D option. Its stdout and
        // stderr both go to server.log in the folder.
        Process server = new ProcessBuilder(java, "-Dplumtree.application.config=" + dir.getPath(),
                "-cp", System.getProperty("java.class.path"), Bootstrap.class.getName(), "spring-server.xml", "server")
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        // The client in this JVM reads the same folder; the property is cleared in finally so it
        // does not outlast the test.
        System.setProperty("plumtree.application.config", dir.getPath());
        ClassPathXmlApplicationContext client = null;
        try {
            // Polls for up to 60 seconds, one try every 500 ms. A failed context build means the
            // server is not yet listening, unless the child has already exited, which fails the
            // test at once.
            long deadline = System.currentTimeMillis() + 60000;
            while (client == null) {
                try {
                    client = new ClassPathXmlApplicationContext("spring-client.xml");
                } catch (Exception notYetListening) {
                    assertTrue("server ended", server.isAlive());
                    if (System.currentTimeMillis() > deadline) {
                        throw notYetListening;
                    }
                    Thread.sleep(500);
                }
            }
            // The map's entries arrive as a greeting string, a list and a DataSource whose stream
            // is read in 64-byte chunks.
            Map demo = (Map) client.getBean("demoClient");
            assertEquals("Hello over JMS", demo.get("greeting"));
            assertEquals(Arrays.asList("one", "two", "three"), demo.get("list"));
            DataSource document = (DataSource) demo.get("document");
            InputStream in = document.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[64];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            assertEquals("These bytes were streamed over the STREAM_QUEUE.", bytes.toString("UTF-8"));
            try {
                demo.put("greeting", "changed");
                fail();
            } catch (UnsupportedOperationException expected) {
                // thrown by the server's read-only map
            }
            // The child is still running after serving the calls, so Bootstrap keeps the server up
            // instead of returning.
            assertTrue(server.isAlive());
        } finally {
            System.clearProperty("plumtree.application.config");
            // destroy followed by waitFor makes sure the child has ended before the test returns.
            server.destroy();
            server.waitFor();
        }
    }
}

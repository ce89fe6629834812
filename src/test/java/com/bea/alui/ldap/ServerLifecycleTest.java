/*
 * Starts the server as a separate java process from a config that LdapFixture writes. That server
 * has a plain listener, an LDAPS listener whose keystore keytool creates, and low size and time
 * limits. The tests share the process and its ports through static fields and run in name order.
 * So the test starting with z, which stops the server, comes last, and the loopback test before it
 * still finds the server alive. A second server with its own port and config is started and
 * stopped inside one test, and log files are polled to see when a server is ready or has stopped.
 */
package com.bea.alui.ldap;

import static com.bea.alui.ldap.LdapFixture.ASMITH;
import static com.bea.alui.ldap.LdapFixture.JDOE;
import static com.bea.alui.ldap.LdapFixture.ROOT;
import static com.bea.alui.ldap.LdapFixture.bind;
import static com.bea.alui.ldap.LdapFixture.dns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.NoPermissionException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server as a program: Server start in its own JVM with both listeners (LDAPS keystore made
 * with keytool here), its limits, and Server stop; a second one stopped by the extended operation.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerLifecycleTest
{
	/**
	 * The main server process, destroyed after the class if it is still running.
	 */
	private static Process server;
	private static File cfg;
	private static File log;
	private static int plain;
	private static int secure;

	@BeforeClass
	public static void startServer() throws Exception
	{
		LdapFixture.database();
		plain = LdapFixture.freePort();
		secure = LdapFixture.freePort();
		File keystore = new File(LdapFixture.dir, "ldap.jks");
		// A keystore left from an earlier run is removed first, since keytool refuses to add an
		// alias that already exists.
		keystore.delete();
		run(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "ldap",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit");
		Map<String, Map<String, String>> m = LdapFixture.settings(plain,
				"com.bea.alui.directory.backend.auth.plumtree.PlumtreeAuthenticator");
		LdapFixture.put(m, "ldapserver", "ldaps:enabled", "true", "ldaps:port", "" + secure,
				"ldaps:keystore:path", keystore.getPath(), "ldaps:keystore:password:encrypted", "changeit");
		// 3 entries at most; queries stop after 1 s, and asmith's ACL check takes 2 s per entry
		LdapFixture.put(m, "backend/rdbms", "query:sizelimit", "3", "query:timelimit", "1", "query:acl:predicate",
				"SELECT COUNT(*) FROM ldap_acl a, pg_sleep(CASE WHEN ?=102 THEN 2 ELSE 0 END)"
						+ " WHERE a.userid=? AND a.entry_id=en.id");
		cfg = new File(LdapFixture.dir, "lifecycle");
		LdapFixture.writeConfig(cfg, m);
		log = new File(LdapFixture.dir, "lifecycle.log");
		// Control returns only once the log shows the secured listener, so no test connects before
		// it is ready.
		server = java(log, "start", cfg);
		awaitLine(log, "Secured LDAP listener on port " + secure);
	}

	@AfterClass
	public static void killServer()
	{
		// Guards against startServer failing before the process was made.
		if (server != null)
			server.destroy();
	}

	@Test
	public void answersOverLdaps() throws Exception
	{
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldaps://127.0.0.1:" + secure);
		// JNDI loads this class by name and calls its static getDefault to make sockets, which is
		// how the self-signed certificate gets accepted on the client side.
		env.put("java.naming.ldap.factory.socket", TrustAll.class.getName());
		env.put(Context.SECURITY_PRINCIPAL, JDOE);
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		LdapContext ctx = new InitialLdapContext(env, null);
		// Over TLS, jdoe's search behaves as it does on the plain port.
		assertEquals(Arrays.asList(JDOE), dns(ctx, "ou=users," + ROOT, "(sn=doe)", SearchControls.SUBTREE_SCOPE, 0));
		ctx.close();
	}

	@Test
	public void serverLimitsEndSearches() throws Exception
	{
		LdapContext ctx = bind(plain, JDOE, "secret");
		try
		{
			// jdoe can see more than query:sizelimit entries, so the server ends the search after
			// three with result 4.
			dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0);
			fail("no size limit exceeded");
		}
		catch (SizeLimitExceededException expected) // 4, after query:sizelimit entries
		{
		}
		ctx.close();
		ctx = bind(plain, ASMITH, "wonderland");
		try
		{
			// The ACL predicate sleeps two seconds for asmith's user id, past the one-second
			// limit, so this search ends with result 3 rather than on size.
			dns(ctx, ROOT, "(objectClass=*)", SearchControls.SUBTREE_SCOPE, 0);
			fail("no time limit exceeded");
		}
		catch (TimeLimitExceededException expected) // 3, after query:timelimit seconds
		{
		}
		ctx.close();
	}

	@Test
	public void zStopsByCommandAndTellsConnectedClients() throws Exception
	{
		Socket client = new Socket("127.0.0.1", plain);
		// This client stays connected without binding, so the stop must reach an open session; the
		// 20 s timeout turns a missing notice into a failure instead of a hang.
		client.setSoTimeout(20000);
		Thread.sleep(300);
		// Server stop, given the same config directory, reaches the running server, and its own
		// process must finish with exit code 0.
		Process stop = java(new File(LdapFixture.dir, "stop.log"), "stop", cfg);
		assertTrue(stop.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, stop.exitValue());
		InputStream in = client.getInputStream();
		// 0x30 opens any LDAP message, so the first byte shows that something was sent before the
		// socket closed.
		assertEquals(0x30, in.read()); // the Notice of Disconnect reaches the plain listener's client
		client.close();
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, server.exitValue());
		assertTrue(read(log).contains("Server Stopped."));
	}

	@Test
	public void shutdownIsRefusedOffTheLoopbackAddress() throws Exception
	{
		InetAddress own = null; // this machine's own address, not the loopback one
		// Picks the first IPv4 address of an interface that is up and not loopback; the test is
		// skipped when there is none.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress a : Collections.list(ni.getInetAddresses()))
				if (own == null && ni.isUp() && a instanceof Inet4Address && !a.isLoopbackAddress())
					own = a;
		Assume.assumeNotNull(own);
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + own.getHostAddress() + ":" + plain);
		// An anonymous connection to that address, so only the address the request comes from is
		// in question.
		env.put(Context.SECURITY_AUTHENTICATION, "none");
		LdapContext ctx = new InitialLdapContext(env, null);
		try
		{
			ctx.extendedOperation(new Shutdown());
			fail("shutdown accepted");
		}
		catch (NoPermissionException expected) // 50
		{
		}
		ctx.close();
		// The refused request must leave the shared server running for the last test.
		assertTrue(server.isAlive());
	}

	@Test
	public void stopsByExtendedOperationFromAClient() throws Exception
	{
		// A fresh port and config directory keep this server apart from the one the class started.
		int port = LdapFixture.freePort();
		File dir = new File(LdapFixture.dir, "extop");
		LdapFixture.writeConfig(dir, LdapFixture.settings(port,
				"com.bea.alui.directory.backend.auth.plumtree.PlumtreeAuthenticator"));
		File out = new File(LdapFixture.dir, "extop.log");
		Process p = java(out, "start", dir);
		try
		{
			// This matches only this server's plain listener line, because its port differs from
			// the other server's.
			awaitLine(out, "LDAP listener on port " + port);
			LdapContext ctx = bind(port, JDOE, "secret");
			ctx.extendedOperation(new Shutdown()); // answered with success before the disconnect
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			assertTrue(read(out).contains("Server Stopped."));
		}
		finally
		{
			// Kills the process if it did not stop by itself.
			p.destroy();
		}
	}

	/**
	 * Runs the Server main class with this JVM's java and class path, a command and a config
	 * directory, merging stderr into one log file; server-side TLS is limited to 1.2, the version
	 * TrustAll asks for.
	 */
	private static Process java(File output, String command, File dir) throws IOException
	{
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djdk.tls.server.protocols=TLSv1.2", "-cp", System.getProperty("java.class.path"),
				"com.bea.alui.ldap.server.Server", command, dir.getPath()).redirectErrorStream(true)
				.redirectOutput(output).start();
	}

	/**
	 * Runs keytool with its output in keytool.log, and fails unless it ends within 60 s with exit
	 * code 0.
	 */
	private static void run(String... cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(new File(LdapFixture.dir, "keytool.log")).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	/**
	 * Polls the file every 100 ms for up to 300 tries, about 30 s, and on timeout fails with the
	 * whole log in the message.
	 */
	private static void awaitLine(File output, String line) throws Exception
	{
		for (int i = 0; i < 300; i++)
		{
			if (read(output).contains(line))
				return;
			Thread.sleep(100);
		}
		fail("no \"" + line + "\" in:\n" + read(output));
	}

	private static String read(File f) throws IOException
	{
		// A missing file reads as empty, so polling can start before the process has created its
		// log.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** The server's shutdown request (the OID Server stop sends). */
	static class Shutdown implements ExtendedRequest
	{
		public String getID()
		{
			return "1.2.6.1.4.1.18060.1.1.1.100.3";
		}

		public byte[] getEncodedValue()
		{
			return null;
		}

		public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length)
		{
			return null;
		}
	}

	/** LDAPS sockets that trust the test's self-signed certificate. */
	public static class TrustAll extends SocketFactory
	{
		private final SocketFactory ssl;

		public TrustAll() throws Exception
		{
			SSLContext c = SSLContext.getInstance("TLSv1.2");
			// The trust manager's checks throw nothing, so any server certificate chain is
			// accepted; null key managers and a null random source leave those to the defaults.
			c.init(null, new TrustManager[] { new X509TrustManager()
			{
				public void checkClientTrusted(X509Certificate[] chain, String auth)
				{
				}

				public void checkServerTrusted(X509Certificate[] chain, String auth)
				{
				}

				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			} }, null);
			ssl = c.getSocketFactory();
		}

		/**
		 * JNDI calls this static method through java.naming.ldap.factory.socket; the checked
		 * exceptions from building the context are wrapped, so the signature throws none.
		 */
		public static SocketFactory getDefault()
		{
			try
			{
				return new TrustAll();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Each overload hands the call to the TLS socket factory built in the constructor.
		 */
		public Socket createSocket() throws IOException
		{
			return ssl.createSocket();
		}

		public Socket createSocket(String host, int port) throws IOException
		{
			return ssl.createSocket(host, port);
		}

		public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException
		{
			return ssl.createSocket(host, port, local, localPort);
		}

		public Socket createSocket(InetAddress host, int port) throws IOException
		{
			return ssl.createSocket(host, port);
		}

		public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException
		{
			return ssl.createSocket(host, port, local, localPort);
		}
	}
}

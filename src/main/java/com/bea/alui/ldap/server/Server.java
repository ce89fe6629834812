/*
 * Runs the LDAP server and stops a running one from a separate process. main takes a start or stop
 * command and a config directory, and builds the singleton, which loads Config and sets the static
 * config and logger fields. On start, startServer opens a plain listener when a TCP port is set
 * and an LDAPS listener when SSL is enabled. Both use one shared acceptor and the same codec and
 * worker-pool filters. On stop, main reloads the same configuration and sends a fixed request to
 * the local listener. That request goes over plain TCP when a TCP port is set, and otherwise over
 * TLS that trusts the server's own keystore. stopServer unbinds each port, sends a Notice of
 * Disconnect to open sessions and ends the JVM.
 */
package com.bea.alui.ldap.server;

import com.bea.alui.directory.common.ThreadingUtils;
import com.bea.alui.ldap.protocol.ProtocolProvider;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.ConfigurationException;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.directory.shared.ldap.message.extended.NoticeOfDisconnect;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.SSLFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

/**
 * LDAP Server entry point.
 * 
 */
public class Server {

	private static Server _instance = null;

	private static IOKLogger logger;

	private static Config config;

	private static IoAcceptor tcpAcceptor;

	static {
		// Runs before any logging happens, so library classes using Apache commons logging go
		// through the server's log factory.
		final String logFactoryProperty = "org.apache.commons.logging.LogFactory";
		System.setProperty(logFactoryProperty,
				"com.plumtree.openlog.apache.ApacheOpenLogFactory");

		// Heap buffers and the simple allocator are set globally here, before any acceptor exists.
		ByteBuffer.setUseDirectBuffers(false);
		ByteBuffer.setAllocator(new SimpleByteBufferAllocator());

	}

	/**
	 * configDir is used only by the first call; later calls return the existing instance whatever
	 * directory they pass.
	 */
	public static Server getInstance(String configDir)
			throws ConfigurationException {
		// lazy creation of the singleton
		synchronized (Server.class) {
			if (_instance == null) {
				_instance = new Server(configDir);
			}
		}

		return _instance;
	}

	private Server(String configDir) throws ConfigurationException {
		/*
		 * initialize the configuration and logging
		 */
		config = new Config(configDir);
		logger = Config.getLogger(Server.class);
	}

	/**
	 * Each listener's failure is logged and swallowed, so a failed plain listener does not stop
	 * the LDAPS attempt and the method still returns normally. Both timings are measured from the
	 * same start, so the LDAPS time includes the plain listener's startup.
	 */
	public void startServer() throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, IOException {
		long initTime = System.currentTimeMillis();
	
		if (config.tcpPort > 0) {
			try {
				startLdapInstance(config.tcpPort, null);
				
				String sMsg = "LDAP listener on port "+config.tcpPort+
						" started in " + (System.currentTimeMillis() - initTime)+ " milliseconds.";
				logger.Action(sMsg);
				System.out.println(sMsg);
				
			} catch (Throwable t) {
				logger.Fatal(t, "Could not start LDAP listener on port " + config.tcpPort);
				System.err.println("Could not start LDAP listener on port "
						+ config.tcpPort + ":" + t);
			}
		}
		
		if(config.isSSLEnabled)
		{
			String sMsg = "SSL/LDAPS Settings: "+"[Port:"+config.sslPort+"],"+
			"[Keystore type: JKS],"+
			"[Keystore path:"+config.keyStorePath+"]";
			logger.Info(sMsg);
			System.out.println(sMsg);
			
			try {
				// The keystore password also unlocks the private keys in the key manager.
				char[] keyPass = config.keyStorePass.toCharArray();
				KeyStore keystore = KeyStore.getInstance(config.keyStoreType);
				keystore.load(new FileInputStream(config.keyStorePath), keyPass);

				KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(config.keyManagerType);
				kmFactory.init(keystore, keyPass);

				SSLContext sslCtx = SSLContext.getInstance("TLS");
				// Null trust managers and random source make the context use the platform
				// defaults.
				sslCtx.init(kmFactory.getKeyManagers(), null, null);

				// The SSL filter goes in first, so startLdapInstance appends the codec and worker
				// pool after it and decryption happens before decoding.
				SSLFilter sslFilter = new SSLFilter(sslCtx);
				DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
				chain.addLast("SSL",sslFilter);
				startLdapInstance(config.sslPort, chain);
				
				String sMsg1 = "Secured LDAP listener on port "+config.sslPort+
				" started in " + (System.currentTimeMillis() - initTime)+ " milliseconds.";
				logger.Action(sMsg1);
				System.out.println(sMsg1);
			} catch (Throwable t) {
				logger.Fatal(t, "Could not start LDAPS listener on port"+config.sslPort);
				System.err.println("Could not start LDAPS listener on port "+config.sslPort+":"+t);
			}
		}
	}

	/**
	 * The JVM exits at the end, so no caller code runs after this method.
	 */
	public void stopServer() {
		logger.Action("Shutting down server...");
		System.out.println("Shutting down server...");
		if (config.tcpPort > 0)
			stopLdapInstance(config.tcpPort);
		
		if (config.isSSLEnabled)
			stopLdapInstance(config.sslPort);

		int m = 100;
		for (int i = 0; i < m; ++i);

		logger.Action("Server Stopped.");
		System.out.println("Server Stopped.");

		System.exit(0);
	}

	/**
	 * Does nothing for a port of 0 or below. The chain gets the codec filter, then a new
	 * 100-thread backend pool, after any filters already in the given builder.
	 */
	private void startLdapInstance(int port, IoFilterChainBuilder chainBuilder)
			throws IOException, Exception {
		if (port > 0) {

			logger.Action("Starting"
					+ (chainBuilder == null ? "" : " secured")+ " server on port : "+ port);
			System.out.println("Starting"
					+ (chainBuilder == null ? "" : " secured")+ " server on port : "+ port);

			if (chainBuilder == null)
				chainBuilder = new DefaultIoFilterChainBuilder();

			logger.Action("Initializing LDAP/X.500 "+ config.codec
					+ " protocol codec...");
			System.out.println("Initializing LDAP/X.500 "+ config.codec
					+ " protocol codec...");

			// dedicated codec processor pool workers (1.5 * (active
			// cores + 1)) to keep cores occupied
			int nProcessors = Runtime.getRuntime().availableProcessors();
			// Truncated toward zero: 4 cores gives 1.5 * 5 = 7.5, so 7 threads.
			int nIoThreads = (int) (1.5 * (nProcessors + 1));
			logger.Action("Detected " + nProcessors
					+ " active CPU cores.");
			System.out.println("Detected " + nProcessors
					+ " active CPU cores.");

			// One acceptor serves both listeners, so stopLdapInstance can unbind each port.
			if (tcpAcceptor == null)
				tcpAcceptor = new SocketAcceptor(nIoThreads,
					ThreadingUtils.newThreadPool("LdapCodecProcessorPool",
							nIoThreads));

			// set up the LDAP/X.500 protocol de/demultiplexer and dispatch
			// handler
			ProtocolProvider protocolProvider = new ProtocolProvider(config._ctx);

			// attach the LDAP codec
			DefaultIoFilterChainBuilder filters = (DefaultIoFilterChainBuilder) chainBuilder;
			// The cast relies on every caller passing null or a DefaultIoFilterChainBuilder.
			filters.addLast("codec",new ProtocolCodecFilter(protocolProvider.getCodecFactory()));

			// attach the dedicated backend processing pool filter
			filters.addLast("threadpool", new ExecutorFilter(ThreadingUtils.newThreadPool(
						"BackendProcessorPool", 100)));

			SocketAcceptorConfig socketConfig = new SocketAcceptorConfig();
			// Sessions stay open after an unbind, which lets stopLdapInstance still write a Notice
			// of Disconnect to them.
			socketConfig.setDisconnectOnUnbind(false);
			socketConfig.setReuseAddress(true);
			socketConfig.setFilterChainBuilder(chainBuilder);
			// With the MANUAL thread model, the explicitly added executor filter is the only
			// worker pool in the chain.
			socketConfig.setThreadModel(ThreadModel.MANUAL);
			socketConfig.getSessionConfig().setTcpNoDelay(true);

			// try to bind up to 3 times, waiting between attempts
			for (int i = 0; i < 3; ++i) {
				try {
					// launch the listener
					tcpAcceptor.bind(new InetSocketAddress(port),
							protocolProvider.getDemultiplexer(), socketConfig);
					logger.Action("Listener socket initialized.");
					System.out.println("Listener socket initialized.");
					break;
				} catch (BindException e) {
					// A BindException on the first or second try waits 30 seconds, so giving up
					// takes at most about 60 seconds. The third is rethrown, and any other
					// exception escapes at once.
					if (i + 1 < 3) {
						logger.Error(e, "Could not bind to address, waiting 30 seconds to try again...");
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e1) {
						}
					} else {
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Sessions are copied before the unbind, because asking for an already unbound address throws
	 * IllegalArgumentException, which is taken here to mean the port is already down.
	 */
	private void stopLdapInstance(int port) {
		// try to shutdown gracefully
		try {
			List writeFutures = new ArrayList();
			List sessions = null;
			try {
				sessions = new ArrayList(tcpAcceptor
						.getManagedSessions(new InetSocketAddress(port)));
			} catch (IllegalArgumentException e) {
				logger.Warn("The LDAP service localhost:" + port
						+ " has already been unbound.");
				return;
			}
			tcpAcceptor.unbind(new InetSocketAddress(port));
			logger.Action("Successfully unbound LDAP service on localhost: "
					+ port);

			logger.Action("Sending Notice of Disconnect(NoD) to existing clients sessions...");
			System.out.println("Successfully unbound LDAP service on localhost: "
					+ port);
			System.out.println("Sending Notice of Disconnect(NoD) to existing clients sessions...");
			if(sessions != null){
				for (Iterator i = sessions.iterator(); i.hasNext();) {
					IoSession session = (IoSession) i.next();
					writeFutures.add(session.write(NoticeOfDisconnect.UNAVAILABLE));
				}
			}

			// The futures were added in session order, so the two iterators stay paired. Each
			// write gets up to 1000 ms before its session is closed.
			for (Iterator sessionIt = sessions.iterator(), i = writeFutures
					.iterator(); i.hasNext();) {
				WriteFuture future = (WriteFuture) i.next();
				future.join(1000);
				((IoSession) sessionIt.next()).close();
			}
		} catch (Exception e) {
			logger.Warn(e, "Notice of Disconnect failed.");
		}
		try {
			// The pause of about one second runs whether or not the disconnect step succeeded.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	public static void main(String args[]) throws Exception {
		// Both a command and a config directory are required; otherwise usage is printed and
		// nothing starts.
		if (args.length < 2) {
			String usage = "USAGE: java Server [start|stop] <config dir>";
			System.err.println(usage);
			return;
		}
		
		String command = args[0];
		

		try {
			if ((command = command.trim()).equalsIgnoreCase("start")) {

				String cfgDir = args[1];
				
				// When the OS name lacks "ndows", double quotes are stripped from the directory
				// argument.
				if (System.getProperty("os.name").indexOf("ndows") == -1)
					cfgDir = cfgDir.replaceAll("\"", "");

				Server server = Server.getInstance(cfgDir);

				logger.Action("Initiating LDAP server " + command
						+ " sequence...");
				System.out.println("Initiating LDAP server " + command
						+ " sequence...");
				server.startServer();

			} else if ((command = command.trim()).equalsIgnoreCase("stop")) {

				// The ports come from the same configuration the server was started with.
				Server.getInstance(args[1]);
				logger.Action("Initiating LDAP server " + command+ " sequence...");
				System.out.println("Initiating LDAP server " + command+ " sequence...");
				// The plain port is preferred; the LDAPS port is used only when no TCP port above
				// 0 is set.
				if (config.tcpPort > 0)
					Server.shutdownServer(config.tcpPort, SocketFactory.getDefault());
				else if(config.isSSLEnabled)
					Server.shutdownServer(config.sslPort, keystoreTrusted().getSocketFactory());
				
			} else {

				String usage = "USAGE: java Server [start|stop] <config dir>";
				System.err.println(usage);
			}
		} catch (Throwable t) {
			// The logger exists only once the configuration has been read.
			if (logger != null)
				logger.Error(t, "LDAP server " + command
					+ " sequence failed.");
			System.err.println("LDAP server " + command
					+ " sequence failed:"+ t);
			// Any failure in either sequence ends the JVM with status -1.
			System.exit(-1);
		}
	}

	/**
	 * A TLS context that trusts the certificate in the server's own keystore.
	 */
	private static SSLContext keystoreTrusted() throws Exception {
		KeyStore keystore = KeyStore.getInstance(config.keyStoreType);
		keystore.load(new FileInputStream(config.keyStorePath), config.keyStorePass.toCharArray());
		// Only trust managers are set, since this context serves the client side of the stop
		// request.
		TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmFactory.init(keystore);
		SSLContext sslCtx = SSLContext.getInstance("TLS");
		sslCtx.init(null, tmFactory.getTrustManagers(), null);
		return sslCtx;
	}

	static void shutdownServer(int port, SocketFactory factory) throws Exception {
		// LDAP extended request sent to the local listener to trigger shutdown
		byte[] cmd = { 0x30, 0x2B, 0x02, 0x01, 0x01, 0x77, 0x26, (byte) 0x80,
				0x1D, 0x31, 0x2E, 0x32, 0x2E, 0x36, 0x2E, 0x31, 0x2E, 0x34,
				0x2E, 0x31, 0x2E, 0x31, 0x38, 0x30, 0x36, 0x30, 0x2E, 0x31,
				0x2E, 0x31, 0x2E, 0x31, 0x2E, 0x31, 0x30, 0x30,
				0x2E, 0x33, (byte) 0x81, 0x05, 0x6C, 0x6F, 0x63, 0x61, 0x6C };

		// Connects to the loopback address on the given port, writes the request and closes
		// without reading any reply.
		Socket socket = factory.createSocket("127.0.0.1", port);
		OutputStream stream = socket.getOutputStream();
		stream.write(cmd);
		stream.flush();
		stream.close();
		socket.close();
	}

}

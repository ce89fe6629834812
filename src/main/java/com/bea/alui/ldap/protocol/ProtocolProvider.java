/*
 * Sets up the LDAP side of one listener. The constructor reads the codec provider setting, creates
 * the three backends, and registers one request handler per LDAP request type on a demultiplexing
 * handler. It then builds a codec factory over a shared environment map. The listener takes the
 * codec factory and the demultiplexer through the two getters. When a session fails, it either
 * sends back the response carried by the exception or closes the session.
 */
package com.bea.alui.ldap.protocol;

import com.bea.alui.directory.backend.IBackend;
import com.bea.alui.directory.backend.auth.AuthenticationBackend;
import com.bea.alui.directory.backend.filesystem.SchemaBackend;
import com.bea.alui.directory.backend.rdbms.RdbmsBackend;
import com.bea.alui.ldap.protocol.handlers.AbandonHandler;
import com.bea.alui.ldap.protocol.handlers.AbstractRequestHandler;
import com.bea.alui.ldap.protocol.handlers.BindHandler;
import com.bea.alui.ldap.protocol.handlers.CompareHandler;
import com.bea.alui.ldap.protocol.handlers.ExtendedHandler;
import com.bea.alui.ldap.protocol.handlers.SearchHandler;
import com.bea.alui.ldap.protocol.handlers.UnBindHandler;
import com.bea.alui.ldap.protocol.handlers.UnimplementedMethodsHandler;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Hashtable;

import javax.naming.NamingException;

import org.apache.directory.shared.asn1.codec.Asn1CodecDecoder;
import org.apache.directory.shared.asn1.codec.Asn1CodecEncoder;
import org.apache.directory.shared.ldap.message.AbandonRequest;
import org.apache.directory.shared.ldap.message.AddRequest;
import org.apache.directory.shared.ldap.message.BindRequest;
import org.apache.directory.shared.ldap.message.CompareRequest;
import org.apache.directory.shared.ldap.message.DeleteRequest;
import org.apache.directory.shared.ldap.message.ExtendedRequest;
import org.apache.directory.shared.ldap.message.Message;
import org.apache.directory.shared.ldap.message.MessageDecoder;
import org.apache.directory.shared.ldap.message.MessageEncoder;
import org.apache.directory.shared.ldap.message.ModifyDnRequest;
import org.apache.directory.shared.ldap.message.ModifyRequest;
import org.apache.directory.shared.ldap.message.ResponseCarryingMessageException;
import org.apache.directory.shared.ldap.message.SearchRequest;
import org.apache.directory.shared.ldap.message.UnbindRequest;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.handler.demux.DemuxingIoHandler;

/**
 * The LDAP protocol for one listener: the BER codec of the LDAP message layer, and the handler that
 * sends each decoded request to its request handler. Bind goes to the authentication backend;
 * search and compare go to the RDBMS backend, with the schema backend as the alternate.
 */
public class ProtocolProvider
{
	private static final IOKLogger logger = Config.getLogger(ProtocolProvider.class);

	/** Attributes whose values the decoder keeps as bytes. */
	private static final String BINARY_ATTRIBUTES = "userPassword userCertificate cACertificate jpegPhoto";

	/**
	 * Environment handed to every message encoder and decoder. It is filled in the constructor
	 * before the codec factory exists, and the factory reads it again for every new session.
	 */
	private final Hashtable<String, Object> env = new Hashtable<String, Object>();

	private final DemuxingIoHandler demultiplexer;

	private final ProtocolCodecFactory codecFactory;

	public ProtocolProvider(IOKContext ctx) throws NamingException
	{
		env.put("java.naming.ldap.attributes.binary", BINARY_ATTRIBUTES);
		IOKComponent codecModule = ctx.getComponentByType(
				"http://www.plumtree.com/config/components/aluidirectory/protocolcodec");
		// A missing codec component gives a null provider. That case, like a blank value, leaves
		// the environment without a provider entry.
		String provider = (codecModule == null) ? null : codecModule.getSettingValue("encoding:type", "(default)");
		// "(default)" keeps the message layer's own BER provider; any other value names a provider class.
		if (provider != null && provider.trim().length() > 0 && !provider.trim().equals("(default)"))
			env.put("asn.1.berlib.provider", provider.trim());

		// The backends are created once here and shared by all handlers and sessions of this
		// listener.
		IBackend authBackend = new AuthenticationBackend(ctx);
		IBackend rdbmsBackend = new RdbmsBackend(ctx);
		IBackend schemaBackend = new SchemaBackend(ctx);

		demultiplexer = new DemuxingIoHandler()
		{
			// Walks the cause chain looking for an exception that carries a ready LDAP response.
			// The first non-null response found is written to the client and the session stays
			// open.
			public void exceptionCaught(IoSession session, Throwable cause)
			{
				for (Throwable t = cause; t != null; t = t.getCause())
				{
					if (t instanceof ResponseCarryingMessageException)
					{
						Message response = ((ResponseCarryingMessageException) t).getResponse();
						if (response != null)
						{
							logger.Warn("Unable to process LDAP request from " + session.getRemoteAddress()
									+ ": " + t.getMessage());
							session.write(response);
							return;
						}
					}
					// Stops on a cause that points to itself, which would otherwise keep the loop
					// from ever ending.
					if (t.getCause() == t)
						break;
				}
				// No exception in the chain carried a response, so the original exception is
				// logged in full and the session is closed.
				logger.Error(cause, "Unexpected error on the LDAP session with " + session.getRemoteAddress()
						+ "; the session is closed.");
				session.close();
			}
		};
		// Only bind uses the authentication backend as primary. Every other request type uses the
		// RDBMS backend, and the schema backend is the alternate in all cases.
		register(BindRequest.class, new BindHandler(), authBackend, schemaBackend);
		register(SearchRequest.class, new SearchHandler(), rdbmsBackend, schemaBackend);
		register(CompareRequest.class, new CompareHandler(), rdbmsBackend, schemaBackend);
		register(ExtendedRequest.class, new ExtendedHandler(), rdbmsBackend, schemaBackend);
		register(UnbindRequest.class, new UnBindHandler(), rdbmsBackend, schemaBackend);
		register(AbandonRequest.class, new AbandonHandler(), rdbmsBackend, schemaBackend);
		// One handler instance serves add, modify, delete and modify DN requests alike.
		UnimplementedMethodsHandler unimplemented = new UnimplementedMethodsHandler();
		register(AddRequest.class, unimplemented, rdbmsBackend, schemaBackend);
		register(ModifyRequest.class, unimplemented, rdbmsBackend, schemaBackend);
		register(DeleteRequest.class, unimplemented, rdbmsBackend, schemaBackend);
		register(ModifyDnRequest.class, unimplemented, rdbmsBackend, schemaBackend);

		// Every session gets its own encoder and decoder, and all of them read the same env map.
		codecFactory = new ProtocolCodecFactory()
		{
			// One encoder and one decoder per session: both keep per-session state.
			public ProtocolEncoder getEncoder() throws Exception
			{
				return new Asn1CodecEncoder(new MessageEncoder(env));
			}

			public ProtocolDecoder getDecoder() throws Exception
			{
				return new Asn1CodecDecoder(new MessageDecoder(env));
			}
		};
	}

	/**
	 * The unchecked warning comes from passing the raw Class to addMessageHandler.
	 */
	@SuppressWarnings("unchecked")
	private void register(Class type, AbstractRequestHandler handler, IBackend primary, IBackend alt)
	{
		// The shared write handler is given its backends on each of its four registrations. It
		// keeps the last pair, which is the same RDBMS and schema pair every time.
		handler.setBackends(primary, alt);
		demultiplexer.addMessageHandler(type, handler);
	}

	public ProtocolCodecFactory getCodecFactory()
	{
		return codecFactory;
	}

	public IoHandler getDemultiplexer()
	{
		return demultiplexer;
	}
}

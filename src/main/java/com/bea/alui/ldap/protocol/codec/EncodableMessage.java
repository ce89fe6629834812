/*
 * Wraps an already built LDAP operation in a message envelope that carries the operation's message
 * id. It encodes the result into a MINA buffer positioned for reading.
 */
package com.bea.alui.ldap.protocol.codec;

import org.apache.directory.shared.asn1.codec.EncoderException;
import org.apache.directory.shared.ldap.codec.LdapMessage;
import org.apache.mina.common.ByteBuffer;

/**
 * An LDAPMessage envelope around one already built protocol operation (a search entry or a search
 * done). It is encoded here to BER, so the session gets a ready buffer that the protocol codec
 * filter passes through as it is.
 */
public class EncodableMessage extends LdapMessage
{
	public EncodableMessage(LdapMessage op)
	{
		super();
		// The envelope takes its id from the operation, so the response carries the id of the
		// request it answers.
		setMessageId(op.getMessageId());
		setProtocolOP(op);
	}

	/**
	 * Returns the whole message (envelope, operation and controls) as a buffer ready to be read.
	 */
	public ByteBuffer encode() throws EncoderException
	{
		java.nio.ByteBuffer b = super.encode(null);
		// The encoder leaves the position at the end of what it wrote. flip sets the limit there
		// and moves the position back to 0, so the bytes can be read.
		b.flip();
		return ByteBuffer.wrap(b);
	}
}

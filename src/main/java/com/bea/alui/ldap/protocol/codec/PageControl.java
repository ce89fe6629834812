/*
 * Reads and writes the value of the paged results control. The request constructor parses a BER
 * SEQUENCE of an INTEGER page size and an OCTET STRING cookie, using a small cursor-based header
 * reader. setCookie builds a fresh value holding size 0 and the given cookie. Both paths store
 * their bytes as the control value.
 */
package com.bea.alui.ldap.protocol.codec;

import java.io.ByteArrayOutputStream;

import org.apache.directory.shared.ldap.codec.Control;

/**
 * The simple paged results control (RFC 2696, 1.2.840.113556.1.4.319). Its value is
 * realSearchControlValue ::= SEQUENCE { size INTEGER, cookie OCTET STRING }.
 */
public class PageControl extends Control
{
	public static final String OID = "1.2.840.113556.1.4.319";

	/**
	 * Page size taken from a request. It is 0 in response controls and after any call to
	 * setCookie.
	 */
	private int pageSize = 0;

	private byte[] cookie = new byte[0];

	/**
	 * A response control: size 0 (no estimate) and the cookie set later with setCookie.
	 */
	public PageControl(boolean critical)
	{
		super();
		setControlType(OID);
		setCriticality(critical);
		setCookie(new byte[0]);
	}

	/**
	 * A request control parsed from its BER value.
	 *
	 * @throws IllegalArgumentException if the value is not a paged results value
	 */
	public PageControl(boolean critical, byte[] value)
	{
		super();
		setControlType(OID);
		setCriticality(critical);
		if (value == null)
			throw new IllegalArgumentException("The paged results control has no value.");
		// One-element array used as a cursor, which readHeader moves past each tag and length.
		int[] pos = { 0 };
		int seqLen = readHeader(value, pos, 0x30);
		// Checks that the declared SEQUENCE length fits in the buffer. Any bytes after it are
		// never examined.
		if (pos[0] + seqLen > value.length)
			throw new IllegalArgumentException("Truncated paged results control value.");
		int intLen = readHeader(value, pos, 0x02);
		if (intLen < 1 || intLen > 4 || pos[0] + intLen > value.length)
			throw new IllegalArgumentException("Invalid page size in paged results control.");
		// The first byte keeps its sign, so 02 01 FF gives -1 and 02 02 01 00 gives 256. At most 4
		// bytes are allowed, so the value fits in an int.
		int size = value[pos[0]]; // sign-extended first byte
		for (int i = 1; i < intLen; i++)
			size = (size << 8) | (value[pos[0] + i] & 0xFF);
		pos[0] += intLen;
		pageSize = size;
		int cookieLen = readHeader(value, pos, 0x04);
		if (pos[0] + cookieLen > value.length)
			throw new IllegalArgumentException("Truncated cookie in paged results control.");
		cookie = new byte[cookieLen];
		// The cookie is a copy, so later changes to value do not reach it.
		System.arraycopy(value, pos[0], cookie, 0, cookieLen);
		// The received bytes are kept unchanged as the control value.
		setControlValue(value);
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public byte[] getCookie()
	{
		return cookie;
	}

	/**
	 * Sets the cookie and re-encodes the value with size 0.
	 */
	public void setCookie(byte[] cookie)
	{
		// A null cookie is stored as an empty array. A non-null array is kept by reference.
		this.cookie = (cookie == null) ? new byte[0] : cookie;
		pageSize = 0;
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// Writes INTEGER 0 (tag 02, length 1, content 00), then the OCTET STRING tag. For example,
		// a 3-byte cookie gives 02 01 00 04 03 plus the 3 bytes, 8 bytes in all, wrapped as 30 08
		// followed by those 8.
		content.write(0x02);
		content.write(0x01);
		content.write(0x00);
		content.write(0x04);
		writeLength(content, this.cookie.length);
		content.write(this.cookie, 0, this.cookie.length);
		ByteArrayOutputStream seq = new ByteArrayOutputStream();
		seq.write(0x30);
		writeLength(seq, content.size());
		seq.write(content.toByteArray(), 0, content.size());
		setControlValue(seq.toByteArray());
	}

	/**
	 * Reads a tag, which must be the expected one, and a definite length; leaves pos[0] on the
	 * first content byte.
	 */
	private static int readHeader(byte[] b, int[] pos, int tag)
	{
		// Needs at least the tag and the first length byte before reading anything.
		if (pos[0] + 2 > b.length || (b[pos[0]] & 0xFF) != tag)
			throw new IllegalArgumentException("Malformed paged results control value.");
		pos[0]++;
		int len = b[pos[0]++] & 0xFF;
		// In the long form, the low 7 bits count the length bytes, so 82 01 00 reads as 256. Zero,
		// or more than three length bytes, is rejected.
		if (len > 0x7F)
		{
			int n = len & 0x7F;
			if (n == 0 || n > 3 || pos[0] + n > b.length)
				throw new IllegalArgumentException("Malformed paged results control value.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (b[pos[0]++] & 0xFF);
		}
		return len;
	}

	private static void writeLength(ByteArrayOutputStream out, int len)
	{
		// Lengths below 128 use the short form; otherwise one or two length bytes follow. So 200
		// is written 81 C8 and 300 is written 82 01 2C.
		if (len < 0x80)
			out.write(len);
		else if (len < 0x100)
		{
			out.write(0x81);
			out.write(len);
		}
		else
		{
			out.write(0x82);
			out.write(len >> 8);
			out.write(len & 0xFF);
		}
	}
}

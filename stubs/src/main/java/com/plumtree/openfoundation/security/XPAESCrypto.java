// Stand-in for the outside openfoundation library: XPAESCrypto, AES encryption of text.
// Encrypt gives Base64 of (random 16-byte IV + AES/CBC/PKCS5Padding ciphertext of the UTF-8 text).
// Decrypt reverses it and throws XPException on anything that is not such ciphertext for the key.
package com.plumtree.openfoundation.security;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.plumtree.openfoundation.util.XPException;

public class XPAESCrypto
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final XPCryptoType type;

	public XPAESCrypto(XPCryptoType type)
	{
		this.type = type;
	}

	private SecretKeySpec key(byte[] key)
	{
		if (key == null || key.length != type.GetKeyLength())
		{
			throw new XPException("The key must be " + type.GetKeyLength() + " bytes long");
		}
		return new SecretKeySpec(key, "AES");
	}

	public String Encrypt(String plain, byte[] key)
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.getEncoder().encodeToString(out);
		}
		catch (XPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XPException("Encryption failed", e);
		}
	}

	public String Decrypt(String cipherText, byte[] key)
	{
		try
		{
			byte[] in = Base64.getDecoder().decode(cipherText);
			if (in.length < 2 * IV_LENGTH || in.length % IV_LENGTH != 0)
			{
				throw new XPException("Not AES ciphertext");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return StandardCharsets.UTF_8.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(plain)).toString();
		}
		catch (XPException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new XPException("Decryption failed", e);
		}
	}
}

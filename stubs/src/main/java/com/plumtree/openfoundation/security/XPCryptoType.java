// Stand-in for the outside openfoundation library: XPCryptoType, the cipher kinds XPAESCrypto offers.
package com.plumtree.openfoundation.security;

public final class XPCryptoType
{
	public static final XPCryptoType AES_128 = new XPCryptoType(16);

	private final int keyBytes;

	private XPCryptoType(int keyBytes)
	{
		this.keyBytes = keyBytes;
	}

	int GetKeyLength()
	{
		return keyBytes;
	}
}

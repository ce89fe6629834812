/*
 * Builds a search-done response whose result starts as SUCCESS with an empty error message. The
 * two setters change the code and the message in place on that same result object.
 */
package com.bea.alui.ldap.protocol.codec;

import org.apache.directory.shared.ldap.codec.LdapResult;
import org.apache.directory.shared.ldap.codec.search.SearchResultDone;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;

/**
 * The SearchResultDone that ends a search: SUCCESS with an empty matched DN until told otherwise.
 */
public class EncodableSearchResponseDone extends SearchResultDone
{
	public EncodableSearchResponseDone()
	{
		super();
		LdapResult result = new LdapResult();
		result.setResultCode(ResultCodeEnum.SUCCESS);
		result.setErrorMessage("");
		setLdapResult(result);
	}

	public void setResultCode(ResultCodeEnum code)
	{
		getLdapResult().setResultCode(code);
	}

	public void setErrorMessage(String message)
	{
		// A null message is stored as an empty string, so this setter never stores null.
		getLdapResult().setErrorMessage(message == null ? "" : message);
	}
}

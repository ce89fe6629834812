/*
 * Answers an LDAP compare by running a search limited to the named entry with an equality filter
 * on the requested attribute and value. It reports COMPARE_TRUE if the backend returns any match
 * and COMPARE_FALSE otherwise. The session's bound user id is passed to the backend so the search
 * runs as that user. The response is always written and the enumeration closed, even on error.
 */
package com.bea.alui.ldap.protocol.handlers;

import com.bea.alui.directory.backend.enumerators.BaseEnumerator;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.ldap.filter.AssertionEnum;
import org.apache.directory.shared.ldap.filter.SimpleNode;
import org.apache.directory.shared.ldap.message.CompareRequest;
import org.apache.directory.shared.ldap.message.CompareResponse;
import org.apache.directory.shared.ldap.message.LdapResult;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;
import org.apache.mina.common.IoSession;

public class CompareHandler extends AbstractRequestHandler {
	
	private static final IOKLogger logger = Config.getLogger(CompareHandler.class);

	public CompareHandler() {
		super();
	}
	
	///////////////////////////////////////////////////////
	//Compare is a search operation where the user wants to
	//know if given principal's (DN's) attribute has the
	//value specified.
	///////////////////////////////////////////////////////
	public void messageReceived(IoSession session, Object request) {
		CompareRequest compareRequest = (CompareRequest)request;
		CompareResponse response = (CompareResponse) compareRequest.getResultResponse();
		NamingEnumeration<SearchResult> searchResults = null;
		
		//perform a search
		try {
			// The assertion value bytes are turned into a string with the platform default charset
			// before matching.
			SimpleNode filter = 
				new SimpleNode(compareRequest.getAttributeId(), new String(compareRequest.getAssertionValue()), AssertionEnum.EQUALITY );

			
			// Object scope checks only the entry at the request DN, and a count limit of 1 is
			// enough to decide. Time limit 0 means no limit, and the empty attribute array asks
			// for no attributes back.
			SearchControls control = new SearchControls(SearchControls.OBJECT_SCOPE, 1, 0, new String[]{}, false, false);
			
			
			@SuppressWarnings("unchecked")
			Map env = new HashMap();
			env.put("SESSION_USER_KEY", session.getAttribute("SESSION_USER_KEY"));
			
			searchResults = backend.search(compareRequest.getName(), filter, control, env);
			
			
			((BaseEnumerator)searchResults).open();
			// The enumeration must be opened first; any result at all means the entry holds the
			// value.
			ResultCodeEnum retVal = searchResults.hasMore()? ResultCodeEnum.COMPARE_TRUE : ResultCodeEnum.COMPARE_FALSE;
			response.getLdapResult().setResultCode(retVal);
		}
		catch(Throwable t) {
			logger.Warn(t, "An exception occured processing ldapcompare request on [DN=" + compareRequest.getName() +
					", attribute=" + compareRequest.getAttributeId() + "]");
			LdapResult result = response.getLdapResult();
			ResultCodeEnum rce = ResultCodeEnum.getResultCode(t);
			result.setResultCode( (rce != null)? rce : ResultCodeEnum.UNWILLING_TO_PERFORM);
			result.setErrorMessage(t.getMessage());
			// Returning here still runs the finally block, so the error response is sent and the
			// enumeration closed.
			return ;
		}
		finally {
			session.write(response);
			if(searchResults != null) {
				// Close failures are ignored because the response has already been written.
				try {
					searchResults.close();
				}
				catch(NamingException ne) {
					// ignore
				}
				searchResults = null;
			}
		}
	}
}

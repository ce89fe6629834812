/*
 * Serves LDAP searches, including the paged results control. It runs the search on the primary
 * backend and streams each match as an encoded search entry, then ends with one search-done
 * message. messageReceived picks the page size and either starts a backend search or resumes one
 * stored under a cookie. streamResults then writes at most one page and reports whether entries
 * remain. Unfinished paged searches are kept in TimedRegistry and on the session under
 * PAGED_SEARCH_ plus the cookie.
 */
package com.bea.alui.ldap.protocol.handlers;

import com.bea.alui.directory.backend.enumerators.BaseEnumerator;
import com.bea.alui.ldap.protocol.TimedRegistry;
import com.bea.alui.ldap.protocol.codec.EncodableMessage;
import com.bea.alui.ldap.protocol.codec.EncodableSearchResponseDone;
import com.bea.alui.ldap.protocol.codec.EncodableSearchResult;
import com.bea.alui.ldap.protocol.codec.PageControl;
import com.bea.alui.ldap.server.Config;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.directory.shared.asn1.codec.EncoderException;
import org.apache.directory.shared.ldap.message.Control;
import org.apache.directory.shared.ldap.message.LdapResult;
import org.apache.directory.shared.ldap.message.ResultCodeEnum;
import org.apache.directory.shared.ldap.message.ResultResponse;
import org.apache.directory.shared.ldap.message.SearchRequest;
import org.apache.directory.shared.ldap.name.LdapDN;
import org.apache.mina.common.IoSession;

public class SearchHandler extends AbstractRequestHandler {

	private static final IOKLogger logger = Config.getLogger(SearchHandler.class);
	
	
	public SearchHandler() {
		super();
	}
	
	/**
	 * Enumerate through search results.
	 * 
	 * @param searchResults
	 * @param pageSize
	 * @param session
	 * @param searchRequest
	 * @return true if more results remain after this page
	 * @throws NamingException
	 * @throws EncoderException
	 * @throws IOException
	 */
	private boolean streamResults(NamingEnumeration<SearchResult> searchResults, int pageSize, IoSession session, SearchRequest searchRequest) 
	throws NamingException, EncoderException, IOException {

		// Counts entries taken from the enumeration, including ones skipped for a bad DN, so a
		// page can hold fewer written entries than pageSize.
		int iCounter = 0;
		try {
			boolean sessionActive = session.isConnected() && !session.isClosing();
			
			// The enumeration is sized and opened only while the connection is live; otherwise the
			// loop below never runs.
			if(sessionActive){
				//we are about to start, lets set the sizelimit
				((BaseEnumerator)(searchResults)).setMaxSize(pageSize);
				((BaseEnumerator)searchResults).open();
			}
			
			// hasMore is re-read after every entry, so the return value tells whether the backend
			// still has entries once the page is full. With pageSize 2 and three matches, two
			// entries are sent and true is returned.
			boolean hasMore = searchResults.hasMore();
			
			//now lets begin processing
			while(sessionActive && hasMore 
				  && !isAbandoned(searchRequest) && (pageSize == 0 || iCounter < pageSize)) {	// 0 means no limit
				
				iCounter++;
				SearchResult resultEntry =
					searchResults.next();
				
				//try to build the search entry
				EncodableSearchResult responseEntry =
					new EncodableSearchResult();
				
				responseEntry.setMessageId(searchRequest.getMessageId());
				
				try {
					LdapDN dn = new LdapDN(resultEntry.getName());
					responseEntry.setObjectName(dn);
					responseEntry.setPartialAttributeList(resultEntry.getAttributes());
				}
				catch(NamingException skip) {
					logger.Warn("NamingException parsing SearchEntry :" + skip.getExplanation());
					// A skipped entry must still refresh hasMore, or the loop would test a stale
					// value.
					hasMore = searchResults.hasMore();
					continue;	//go to the next entry
				}
				
				//try to send the result to client
				EncodableMessage msg = new EncodableMessage(responseEntry);
				session.write(msg.encode());
				sessionActive = !session.isClosing();
				hasMore = searchResults.hasMore();
			}
			
			if(logger.IsDebugEnabled()) {
				logger.Debug("LDAP Search on base " + searchRequest.getBase().toString() +
						" completed. Returning " + iCounter + " matching entries.");
			}
			
			return hasMore;
		}
		finally {
			// Closes the enumeration on every exit, including when encoding or writing throws.
			searchResults.close();
		}
	}
	/**
	 * Checks if the request should be abandoned.
	 * @param req The LDAP Search Request
	 * @return true, if abandoned otherwise false.
	 */
	private boolean isAbandoned(SearchRequest req) {
		//abandon tracking is not implemented; requests are never treated as abandoned
		return false;
	}

	@Override
	public void messageReceived(IoSession session, Object request) {
		SearchRequest searchRequest = (SearchRequest)request;
		
		@SuppressWarnings("unchecked")
		EncodableSearchResponseDone response = new EncodableSearchResponseDone();
		response.setMessageId(searchRequest.getMessageId());
		
		@SuppressWarnings("unchecked")
		EncodableMessage doneMsg = new EncodableMessage(response);
		
		SearchControls controls = new SearchControls();
		
		controls.setCountLimit(searchRequest.getSizeLimit());
		controls.setTimeLimit(searchRequest.getTimeLimit());
		controls.setSearchScope(searchRequest.getScope().getValue());
		controls.setReturningObjFlag(searchRequest.getTypesOnly());
	
		String[] attributes = (String[])searchRequest.getAttributes().toArray(new String[0]);
		
		controls.setReturningAttributes(attributes);
		controls.setDerefLinkFlag(true);
		
		try {
			
			if (logger.IsDebugEnabled()){
				//dump everything for the moment
				logger.Debug("Received LDAP Search request:\n" + searchRequest.toString());
			}
			
			NamingEnumeration<SearchResult> searchResults;
			// Server-wide default page size; 0 means no limit in streamResults.
			int pageSize = Config.searchSizeLimit;
			String cookie = null;
			
			boolean isPaged = false;
			Control control = searchRequest.getControls().get(PageControl.OID);
			
			PageControl pageControl = null;
			// Without a paging control, the client's size limit is used only when it is positive
			// and either smaller or the server limit is 0. Server 500 and client 100 give 100,
			// client 0 keeps 500, and server 0 with client 100 gives 100.
			if (control != null){
				pageControl = new PageControl(control.isCritical(), control.getValue());
				cookie = new String(pageControl.getCookie());
				pageSize = pageControl.getPageSize();
				isPaged = true;
			}
			else if (searchRequest.getSizeLimit() > 0 && (pageSize == 0 || searchRequest.getSizeLimit() < pageSize)) {
				//the client's size limit applies when it is below the server's
				pageSize = searchRequest.getSizeLimit();
			}
			
			boolean expectMore = false;
			
			// An empty cookie starts a new search, while a non-empty one resumes a stored search.
			if (isPaged && cookie != null && cookie.trim().length() > 0) {
				//retrieve the search results.
				searchResults = (NamingEnumeration<SearchResult>)TimedRegistry.instance().get(cookie);
				// The cookie must name a registry entry that is the same object stored on this
				// session, which ties it to the connection that started the search.
				if (searchResults == null || searchResults != session.getAttribute("PAGED_SEARCH_" + cookie)){
					throw new Exception("The PagedResultsControl cookie has expired or is invalid.");
				}
			} 
			else {
				@SuppressWarnings("unchecked")
				Map env = new HashMap(1);
				// The user id from a successful bind lets the backend search as that user; it is
				// null before any bind.
				env.put("SESSION_USER_KEY", session.getAttribute("SESSION_USER_KEY"));

				searchResults = backend.search(
						searchRequest.getBase(), 
						searchRequest.getFilter(), 
						controls,
						env				
					); 
				
			}
			expectMore = streamResults(searchResults, pageSize, session, searchRequest);

			//ok, we have sent the whole page, lets create and send the paging Control
			if (isPaged) {
				// The next cookie is the enumeration's hash code in decimal, which maps the
				// client's next request back to this enumeration.
				if (expectMore) {
					//ok store currently search
					cookie = "" + searchResults.hashCode();
					TimedRegistry.instance().put(cookie, searchResults);
					session.setAttribute("PAGED_SEARCH_" + cookie, searchResults);
				} 
				else {
					// An exhausted search is dropped from both stores, and the empty cookie tells
					// the client paging is finished.
					TimedRegistry.instance().remove(cookie);
					session.removeAttribute("PAGED_SEARCH_" + cookie);
					cookie = "";
				}
				
				PageControl respControl = new PageControl(pageControl.getCriticality());
				respControl.setCookie(cookie.getBytes());
				doneMsg.addControl(respControl);
			} 
			else {
				// A non-paged search with entries left over raises a size limit exception, and the
				// catch turns it into a result code.
				if (expectMore){
					//we have more entries, but the result list is not paged.
					//throw an exception so that we imitate a sizelimit exceed 
					//server initiated error
					throw new SizeLimitExceededException();
				}
			}
			response.setResultCode(ResultCodeEnum.SUCCESS);
		} 
		catch (Exception e) {
			// The code is taken from the exception, then from its cause; only when neither maps is
			// UNWILLING_TO_PERFORM used and the error logged.
			ResultCodeEnum rce = ResultCodeEnum.getResultCode(e);
			
			if (rce == null) {
				rce = ResultCodeEnum.getResultCode(e.getCause());
				
				if (rce == null){
					response.setResultCode(ResultCodeEnum.UNWILLING_TO_PERFORM);
					logger.Error(e, "An Exception " + e.getMessage() 
							+ " occurred while searching "
							+ searchRequest.getBase());
				}
				else {
					response.setResultCode(rce);
				}
			}
			else {
				response.setResultCode(rce);
			}
			
			response.setErrorMessage(e.getMessage());
		}
		finally {
			try {
				// If encoding or writing fails, the request's own result response is sent instead,
				// with its code taken from the encoding error.
				session.write(doneMsg.encode());
			}
			catch(Exception encodeErr) {
				logger.Error(encodeErr, "An unexpected exception occurred in SearchHandler finalizer().");
				
				ResultResponse defaultResp = searchRequest.getResultResponse();
				LdapResult result = defaultResp.getLdapResult();
				result.setResultCode(ResultCodeEnum.getResultCode(encodeErr));
				result.setErrorMessage(encodeErr.getMessage());
				
				session.write(defaultResp);
			}
		}
	}

}

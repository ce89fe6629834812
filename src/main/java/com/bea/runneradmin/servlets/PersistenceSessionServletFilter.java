/*
 * Wraps every filtered request in a persistence session from the runner manager, opening it before
 * passing the request down the chain and closing it afterwards. When the chain throws a
 * RunnerException, the session is first aborted and the exception logged, then rethrown as a
 * RuntimeException.
 */
package com.bea.runneradmin.servlets;

import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.persistence.IPersistenceSessionManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A servlet filter that handles persistence sessions.
 * A session is opened when the request reaches the filter and closed when the response is leaving it
 */

public class PersistenceSessionServletFilter
implements Filter {
	/**
	 * Nothing is held between requests, since the managers are looked up on each call, so init and
	 * destroy do nothing.
	 */
	public void destroy() {

	}

	/**
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig)
	throws ServletException {

	}

	/**
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	throws IOException, ServletException {
		final IRunnerManager runnerMgr = RunnerApplication.INSTANCE.getRunnerManager();
		final IPersistenceSessionManager sessionMgr = runnerMgr.getPersistenceSessionManager();
		 // open the matching persistence session
		sessionMgr.openPersistenceSession();
		
		// The session is opened before this try, so a failure in openPersistenceSession never
		// reaches the close in finally.
		try{
			chain.doFilter(request, response);
		} catch (RunnerException e) {
			// Abort runs before the close in finally; any other exception reaches the close
			// without an abort.
			sessionMgr.abortPersistenceSession();
			runnerMgr.getLoggingService("PTApplication",this).Warn(e, "Exception was thrown") ;
			// An exception that is already unchecked is rethrown as is; otherwise it is wrapped so
			// it can leave doFilter.
			if (e instanceof RuntimeException) {
			    throw e;
			} else {
			    throw new RuntimeException(e); 
			}
		} finally{
		    sessionMgr.closePersistenceSession();
		}

	}

}

/*
 * Guards the admin web application at the servlet-filter level. When system startup did not
 * succeed, every request gets a diagnostic 500 page. Requests whose path contains /jacc/session
 * are a login call: a security session is opened from a username and a vault key, and the answer
 * is 200 or 403 without going further. Every other request goes down the chain, with a
 * SecurityException turned into 403. The logger is static, set in init and shared by all
 * instances.
 */
package com.bea.runneradmin.servlets;

import com.bea.baseappkit.application.BaseApp;
import com.bea.jaas.securityclient.CredentialVault;
import com.bea.jaas.securityclient.SecurityServiceLoginModule;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openfoundation.util.XPDateFormat;
import com.plumtree.openfoundation.util.XPDateTime;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.ISecuritySession;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecuritySessionFilter implements Filter{
    private static IOKLogger logger;

	public void init(FilterConfig config) throws ServletException{
		// The logger is assigned only when a runner manager exists at init time.
		if(null != RunnerApplication.INSTANCE.getRunnerManager())
			logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI",SecuritySessionFilter.class);
	}
	
	public void destroy() {
	}

	/**
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest sreq, ServletResponse sres, FilterChain chain)
	throws IOException, ServletException  {

		logger.Info("SecurityFilter:doFilter Start");

		HttpServletResponse response = (HttpServletResponse) sres;
		HttpServletRequest request = (HttpServletRequest) sreq;

		// Checked before anything else, so after a failed startup no request reaches the chain or
		// the login path.
		if (!BaseApp.getSystemStartupSuccessful()) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/html");
			response.getWriter().write(BaseApp.GenerateDiagnosticErrorPage(request));
			return;
		}

		String inboundRequestURL = request.getRequestURI();

		// indexOf > 0 needs the marker after the first character, e.g. "/admin/jacc/session"
		// matches at index 6; a URI starting with it gives 0 and goes down the chain.
		if ( inboundRequestURL.indexOf("/jacc/session") > 0) {
			String username = SecurityServiceLoginModule.decode(request.getParameter("username"));
			String key = request.getParameter("password");
			// The password parameter is not the password itself: joined to the decoded username,
			// it forms the key under which CredentialVault holds the password.
			String password =  CredentialVault.getPassword(username + key);

			logger.Info("SecurityFilter:doFilter Inbound authentication parameters: username=" + username);
			if (null != username && null != password) {
			    final ISecuritySession secsess = JSFSecuritySessionManager.INSTANCE.getNewSecuritySession(username,password);
				// The session is stored before the null check, so a failed login also stores null
				// for this user.
				JSFSecuritySessionManager.INSTANCE.setSecuritySessionOnServlet(request, username, secsess);
				if(null == secsess) {
					sendUnauthorized(request, response);
					return;
				} else {
					logger.Info("SecurityFilter:doFilter Security service session is open.");
					// A successful login ends here: the chain is not invoked and only status and
					// headers are sent, with no body.
					sendAuthorized(response);
					return;
				}
			}  else {
				logger.Error("SecurityFilter:doFilter Bad parameters: authentication refused.");
				sendUnauthorized(request, response);
				return;
			}
		} else {
			try{
				chain.doFilter(request, response);
			} catch (SecurityException se){
				// Only SecurityException is mapped to 403; other exceptions propagate to the
				// container.
				response.sendError(HttpServletResponse.SC_FORBIDDEN, request.getRequestURI());
			}
		}
	}

	/**
	 * Annonce un acces interdit!
	 * @param request
	 * @param response
	 */
	private void sendUnauthorized(HttpServletRequest request, HttpServletResponse response) {
		try {
			// The 403 carries the request URI as its message; an IOException while sending is
			// logged, not rethrown.
			response.sendError(HttpServletResponse.SC_FORBIDDEN, request.getRequestURI());
		} catch (IOException ie) {
			logger.Error(ie, "SecurityFilter:sendUnauthorized An error occured.");
		}
	}

	/**
	 * Annonce un acces autorise!
	 * @param response
	 */
	private void sendAuthorized(HttpServletResponse response) {
		// The same formatted current time is used for the Expires, Date and Last-Modified headers.
		XPDateTime dt = new XPDateTime();
		XPDateFormat df = XPDateFormat.GetDateTimeInstance(0, 0);
		String today = df.Format(dt);

		response.setStatus(HttpServletResponse.SC_OK);
		response.addHeader("Server", "Microsoft-IIS/4.0");
		// max-age is 172800 seconds, that is 48 hours.
		response.addHeader("Cache-Control", "max-age=172800");
		response.addHeader("Expires", today);
		response.addHeader("Date", today);
		response.addHeader("Content-Type", "text/html");
		response.addHeader("Accept-Ranges", "bytes");
		response.addHeader("Last-Modified", today);
	}
}

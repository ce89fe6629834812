/*
 * Flags timed-out sessions on every request. A request to any URL other than login.jsf is flagged
 * with sessionTimedOut when it has no session or its session lacks ACEGI_SECURITY_CONTEXT. Flagged
 * requests with the alui_request_type header are forwarded to /ajaxReload.jsp instead of going
 * down the chain. A login.jsf request (or one with a null URI) whose session already holds the
 * security context is redirected to /ui/cm.jsf. All other requests continue down the chain.
 */
package com.bea.cm.filter;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeoutCheckFilter implements Filter {

    private static final Log log = LogFactory.getLog(TimeoutCheckFilter.class);

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
        ServletException {
        HttpServletRequest hreq = (HttpServletRequest) request;
        // Passing false leaves the session null when none exists, so a missing session can be
        // detected rather than created silently.
        HttpSession session = hreq.getSession(false);

        String url = hreq.getRequestURI();

        if (log.isDebugEnabled()) {
            if (session != null) {
                log.debug("Session is: " + session.getId() + " / " + new Date(session.getCreationTime()));
            }
            else {
                log.debug("Session is: null");
            }
            log.debug("URL is: " + url);
        }

        boolean isAjaxRequest = false;
        // New session
        if (session == null) {
            // A session is created here so the flag has somewhere to live; it holds no security
            // context yet.
            session = hreq.getSession();
            if (log.isDebugEnabled()) {
                log.debug("Session was null. New session: " + session.getId() + " / " + new Date(session.getCreationTime()));
            }
            // login.jsf is exempt, so a first visit there is not flagged.
            if (url != null && !url.endsWith("login.jsf")) {
                // if not logging in, we've timed out. Notify the page.
                session.setAttribute("sessionTimedOut", Boolean.TRUE);
                isAjaxRequest = hreq.getHeader("alui_request_type") != null;
            }
        }
        else {
            // The mere presence of this attribute is taken as the sign of a logged-in session.
            Object useless = session.getAttribute("ACEGI_SECURITY_CONTEXT");
            if (url != null && !url.endsWith("login.jsf")) {
                if (useless == null) {
                    // timed out
                    session.setAttribute("sessionTimedOut", Boolean.TRUE);
                    isAjaxRequest = hreq.getHeader("alui_request_type") != null;
                }
            } else if (useless != null) {
                ((HttpServletResponse)response).sendRedirect(hreq.getContextPath()+"/ui/cm.jsf");
                return;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Session timeout is: " + session.getAttribute("sessionTimedOut"));
        }
        // The forward replaces the chain, so the requested resource never runs for a flagged AJAX
        // request.
        if (isAjaxRequest) {
            // ajax requests get a page that triggers a reload
            hreq.getRequestDispatcher("/ajaxReload.jsp").forward(request, response);
        }
        else {
            chain.doFilter(request, response);
        }
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }
}

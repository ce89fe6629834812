/*
 * Marks every response passing through it as not cacheable by browsers or proxies, then continues
 * the chain unchanged.
 */
package com.bea.cm.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ResponseHeaderFilter implements Filter {

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
        ServletException {
        // Assumes an HTTP request, since the cast fails for any other response type.
        HttpServletResponse hresp = (HttpServletResponse) response;
        hresp.setHeader("Cache-Control", "private,no-cache,no-store,max-age=0");
        hresp.setHeader("Pragma", "no-cache");

        // A date header of 0 is the epoch, so the response is already expired.
        hresp.setDateHeader("Expires", 0);

        chain.doFilter(request, hresp);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }
}

/*
 * Serves the same resource files as ResourcePhaseListener, but as a standalone servlet that
 * handles every HTTP method in service. It picks the locale from lang and country or from the
 * request, reads the resource name from the r parameter, refuses names with a ".." segment, and
 * streams the XPResource it finds. The content type comes from ResourcePhaseListener's extension
 * table, and browsers may cache the result for an hour. Missing or refused resources get a 404.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPInputStream;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet for returning resource (css, images, js, etc.) files.
 */
public class ResourceServlet extends HttpServlet {
	private static IOKLogger logger = OpenControls.GetUtilLogger(ResourceServlet.class);

	/**
	 * Same rule as in ResourcePhaseListener: any segment between slashes or backslashes that trims
	 * to .. counts.
	 */
	private static boolean containsParentSegment(String path) {
		String[] segments = path.split("[/\\\\]");
		for (int i = 0; i < segments.length; i++) {
			if ("..".equals(segments[i].trim())) {
				return true;
			}
		}
		return false;
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.Debug("ResourceServlet.service()");
		String lang = request.getParameter("lang");
		String country = request.getParameter("country");

		XPLocale locale = null;

		// As in the phase listener, a country alone is ignored and the request locale is used.
		if (lang != null) {
			if (country != null) {
				locale = new XPLocale(lang, country);
			} else {
				locale = new XPLocale(lang);
			}
		}

		if (locale == null) {
			locale = new XPLocale(request.getLocale());
		}

		String path = request.getParameter("r");
		logger.Debug("ResourceServlet-path="+path);

		// text/plain remains only when the name has no dot; an extension missing from the shared
		// table gives null, and then no content type is set.
		String contentType = "text/plain";
		int idx = path.lastIndexOf(".");
		if (idx != -1) {
			String ext = path.toLowerCase().substring(idx);
			contentType = com.bea.opencontrols.ResourcePhaseListener.getContentType(ext);
		}

		XPResource resource = containsParentSegment(path) ? null : XPResource.GetResource(path, ResourceServlet.class, locale);
		if (resource == null) {
			try {
				// If sendError itself fails, the failure is only logged and service returns
				// normally.
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} catch (IOException io) {
				logger.Error(io, "Error sending 404 for missing resource file.");
			}
		} else {
			if (contentType != null) {
				response.setContentType(contentType);
			}

			// Allow browser to cache resources for all components:
			response.setHeader("Cache-Control", "max-age=3600");

			XPInputStream xpin = resource.GetInputStream();
			InputStream in = xpin.GetUnderlyingObject();

			byte[] buff = new byte[1024];
			int read = -1;

			OutputStream out = null;
			try {
				out = response.getOutputStream();

				while ((read = in.read(buff)) != -1) {
					out.write(buff, 0, read);
				}
			} catch (IOException io) {
				logger.Error(io, "Error writing resource file to ResourceServlet output stream.");
			} finally {
				// The output is flushed and closed in its own try, then the input is closed in
				// another, so a failure in one does not skip the other.
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (Exception e) {
					logger.Error(e, "Error writing resource file to ResourceServlet output stream.");
				}
				try {
					in.close();
				} catch (IOException e) {
					logger.Error(e, "Error closing resource file input stream.");
				}
			}
		}
	}
}

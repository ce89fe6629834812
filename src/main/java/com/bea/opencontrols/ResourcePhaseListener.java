/*
 * Serves static resource files from inside the JSF lifecycle, before the view is restored. On a
 * request whose URI contains "webresource" in any letter case, it builds a locale from the lang
 * and country parameters or from the request, looks up the file named by the r parameter through
 * XPResource, and streams it with a content type chosen by its extension. A path with a ".."
 * segment, or a resource that is not found, gets a 404. Both the 404 branch and the streaming
 * branch mark the response complete so JSF renders no page. The extension table is shared with
 * ResourceServlet through getContentType.
 */
package com.bea.opencontrols;

import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPInputStream;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// This PhaseListener looks for phase RESTORE_VIEW and determines if the requested resource is a framework resource.  If so, 
// it handles the request itself and completes the response.  Otherwise, it leaves the request alone.
public class ResourcePhaseListener implements PhaseListener {

	static final long serialVersionUID = 5649118838410955375L;

	private static IOKLogger logger = OpenControls.GetUtilLogger(ResourcePhaseListener.class);

	/**
	 * Maps lower-case extensions, leading dot included, to MIME types; it is filled once in the
	 * static block and only read afterwards.
	 */
	private static HashMap contentTypes = new HashMap();

	static {
		contentTypes.put(".js", "text/javascript");
		contentTypes.put(".css", "text/css");
		contentTypes.put(".jpg", "image/jpeg");
		contentTypes.put(".jpeg", "image/jpeg");
		contentTypes.put(".jpe", "image/jpeg");
		contentTypes.put(".gif", "image/gif");
		contentTypes.put(".png", "image/png");
		contentTypes.put(".svg", "image/svg+xml");
		contentTypes.put(".xml", "text/xml");
	}

	public void beforePhase(PhaseEvent evt) {
		FacesContext context = evt.getFacesContext();
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();

		// Only intervene if it's a WebResource request...
		String path = request.getRequestURI();
		// Both sides are lower-cased, so /app/webresource.jsf and /x/WEBRESOURCE both match; any
		// other request passes through untouched.
		if ((path != null) && (path.toLowerCase().indexOf("WebResource".toLowerCase()) != -1)) {
			String lang = request.getParameter("lang");
			String country = request.getParameter("country");

			XPLocale locale = null;

			// A country is used only together with a language; a country on its own is ignored and
			// the request locale applies.
			if (lang!=null)
			{
				if (country != null) {
					locale = new XPLocale(lang, country);
				} else {
					locale = new XPLocale(lang);
				}
			}

			if (locale == null) {
				locale = new XPLocale(request.getLocale());
			}

			// From here path holds the resource name from the r parameter, not the request URI.
			path = request.getParameter("r");

			String contentType = "text/plain";
			int idx = path.lastIndexOf(".");
			if (idx != -1) {
				String ext = path.toLowerCase().substring(idx);
				contentType = (String) contentTypes.get(ext);
			}

			// The name is split on / and \ and refused when any segment is .., so it is answered
			// as missing without a lookup.
			XPResource resource = containsParentSegment(path) ? null : XPResource.GetResource(path, ResourcePhaseListener.class, locale);
			HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
			if (resource == null) {
				try {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				} catch (IOException io) {
					logger.Error(io, "Error sending 404 for missing resource file.");
				} finally {
					// In finally, so the response is marked complete even when sendError throws.
					context.responseComplete();
				}
				return;
			}

			// A null type, from an unknown extension, leaves the content type unset.
			if (contentType != null) {
				response.setContentType(contentType);
			}

			// Allow browser to cache resources for all components:
			response.setHeader("Cache-Control", "max-age=3600");

			XPInputStream xpin = resource.GetInputStream();
			InputStream in = xpin.GetUnderlyingObject();

			// Copies in 1024-byte chunks and writes only the count each read returned, so the last
			// partial chunk is not padded.
			byte[] buff = new byte[1024];
			int read = -1;

			OutputStream out = null;
			try {
				out = response.getOutputStream();

				while ((read = in.read(buff)) != -1) {
					out.write(buff, 0, read);
				}
			} catch (IOException io) {
				logger.Error(io, "Error writing resource file to FacesServlet output stream.");
			} finally {
				// In finally, so a failed copy still stops the rest of the JSF lifecycle.
				context.responseComplete();
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (Exception e) {
					logger.Error(e, "Error writing resource file to FacesServlet output stream.");
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					logger.Error(e, "Error closing resource file input stream.");
				}
			}
		}
	}

	public void afterPhase(PhaseEvent evt) {
	}

	/**
	 * Ties beforePhase to RESTORE_VIEW, so the file is sent before any view is built.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}

	/**
	 * Expects the extension lower-cased with its leading dot, as the keys are stored; returns null
	 * for unknown ones.
	 */
	protected static String getContentType(String extension) {
		return (String) contentTypes.get(extension);
	}

	/**
	 * Segments are trimmed, so "a/ .. /b" and "a\..\b" both return true, while "a..b" does not.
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
}

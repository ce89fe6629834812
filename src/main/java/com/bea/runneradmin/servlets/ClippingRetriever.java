/*
 * Serves the clipping pop-up of the pagelet editor, working on the EditPageletBean kept in the
 * HTTP session as "editpagelet". A request with clipPreviewURL has the preview bean fetch that
 * page, then redirects to the retriever view. A later request with clipPreviewSelectedTagId
 * records the chosen tag on the location bean and returns a page that closes its own window.
 * Without either parameter it answers with a localized error paragraph.
 */
package com.bea.runneradmin.servlets;

import com.bea.runneradmin.beans.editors.EditPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.LocationPageletBean;
import com.bea.runneradmin.beans.editorsections.pagelet.clipping.ClippingRetrieverBean;
import com.bea.runneradmin.util.LocalizationString;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.i18n.II18NService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class for Servlet: ClippingRetriever
 *
 */
 public class ClippingRetriever extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET and POST are handled identically.
		doPost(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, 
	IOException
	{
		String previewURLValue = request.getParameter("clipPreviewURL");
		String previewTagIdValue = request.getParameter("clipPreviewSelectedTagId");
		
		if (null != previewURLValue && !previewURLValue.equals("")){
			previewURLValue=previewURLValue.replaceAll("\\s", "");
			retrieveForm(request, response, previewURLValue);
		}
		else if (null != previewTagIdValue && !previewTagIdValue.equals("")){
			previewTagIdValue = previewTagIdValue.replaceAll("\\s", "");
			previewURLValue = request.getParameter("clipPreviewSelectedURL");
			receiveSelectedTag(request,previewURLValue,previewTagIdValue);
			// The empty page runs self.close() on load, closing the pop-up once the tag is stored.
			response.getWriter().write("<html><body onload=\"self.close();\"></body></html>");
			response.getWriter().flush();
			response.getWriter().close();
		}
		else{
			II18NService i18service = RunnerApplication.INSTANCE.getRunnerManager().getI18NService();		
			String userLanguage = i18service.GetUserLanguage(request, null);
			// Message 391 is looked up in the language the i18n service derives from the request.
			String msg = i18service.GetMessage(new LocalizationString(391), userLanguage);
			msg = "<p style='color:red;font-weight:bold;'>" + msg + "</p>"; 
			response.getWriter().write(msg);
			response.getWriter().flush();
			response.getWriter().close(); 
		}
	}
	/*
	 * Retrieve inputs on retriever form
	 */	
	private void retrieveForm(HttpServletRequest request, HttpServletResponse response, String url)throws IOException {
			
		// getSession(false) never creates a session, so a session already holding "editpagelet" is
		// required.
		EditPageletBean myEditPageletBean = (EditPageletBean)request.getSession(false)
			.getAttribute("editpagelet");

		ClippingRetrieverBean clipPreviewBean = myEditPageletBean.getLocation().getClippingPreviewBean();
		// The preview bean fetches the URL before the redirect, so the retriever view shows the
		// freshly fetched data; the two steps keep this order.
		clipPreviewBean.retrieveURLData(url, request);

		// Touch the response
		response.setContentType("text/html");
		response.sendRedirect("../run/pagelets/urlretriever.faces"); // TODO: make URL not Weblogic specific
	}

	/*
	 * Receive selected HTML tag ID and load data to legacy SaveFieldBeans
	 */
	private void receiveSelectedTag(HttpServletRequest request, String previewURLValue,String selectedTagValue)throws IOException {
			
		EditPageletBean myEditPageletBean = (EditPageletBean)request.getSession(false).getAttribute("editpagelet");
		LocationPageletBean locationBean = myEditPageletBean.getLocation();
		locationBean.setSelectedClipTagId(selectedTagValue);
		// doSelectClipTag takes no argument and runs on the same bean, so the tag id has to be set
		// first.
		locationBean.doSelectClipTag();						
	}

}

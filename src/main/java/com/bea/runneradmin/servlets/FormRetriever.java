/*
 * Drives the remote-login form capture for the resource editor over two requests that share the
 * EditResourceBean kept in the session as "editresource". A request carrying formURL records which
 * RemoteLoginInfoBean to fill by its index in the RemoteLoginInfoManager. It then has the
 * manager's form retriever fetch that URL and redirects to the retriever view. A later request
 * without formURL is the submitted form: loadFields copies every parameter into the chosen bean,
 * with actionURL handled separately.
 */
package com.bea.runneradmin.servlets;

import com.bea.runneradmin.beans.editors.EditResourceBean;
import com.bea.runneradmin.beans.editorsections.resource.login.RemoteLoginInfoBean;
import com.bea.runneradmin.beans.editorsections.resource.login.RemoteLoginInfoManager;
import com.plumtree.runner.resource.LoginInputFieldType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class for Servlet: FormRetriever
 *
 */
 public class FormRetriever extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, 
		IOException
	{
		String formURLValue = request.getParameter("formURL");
		// An empty or missing formURL marks the request as the form submission, handled by
		// loadFields.
		if (null != formURLValue && !formURLValue.equals("")){	
			
			// Whitespace anywhere in the URL is removed, not only at the ends.
			formURLValue=formURLValue.replaceAll("\\s", "");
			String index = request.getParameter("index");

			//To loadFields we need the corresponding RemoteLoginInfoBean controlled by
			//EditResourceBean about to be created and stored in its RemoteLoginInfoManager's RemoteLoginInfoBeans
			//The correct RemoteLoginInfoBean is retrieved internally through its index in the RemoteLoginInfoManager's list
			//safely held in its RemoteLoginInfoManager
			
			EditResourceBean myEditResourceBean = (EditResourceBean)request.getSession(false).getAttribute("editresource");
			RemoteLoginInfoManager myLoginInfos = myEditResourceBean.getResourceAuthInfo().getRemoteLoginInfoManager();

			if (null != index && !index.equals("")){
				// The index stays on the manager for the later loadFields request; a non-numeric
				// value throws NumberFormatException, and a missing one stores -1.
				myLoginInfos.setRemoteLoginInfoBeanIndex(Integer.parseInt(index));
			}else{
				myLoginInfos.setRemoteLoginInfoBeanIndex(-1);
			}
			retrieveForm(request, response, formURLValue);
		}
		else {
			loadFields(request);
		}
	}
	/*
	 * Retrieve inputs on retriever form
	 */	
	private void retrieveForm(HttpServletRequest request, HttpServletResponse response, String url)throws IOException {
			
		EditResourceBean myEditResourceBean = (EditResourceBean)request.getSession(false)
		.getAttribute("editresource");
		
		RemoteLoginInfoManager myLoginInfoManager = myEditResourceBean.getResourceAuthInfo().getRemoteLoginInfoManager();
		// The form is fetched first, then the redirect shows the view of the retrieved form.
		myLoginInfoManager.getFormRetrieverBean().retrieveURLData(url, request);

		// Touch the response
		response.setContentType("text/html");
		response.sendRedirect("../run/resources/urlretriever.faces"); // TODO: make URL not Weblogic specific
	}

	/*
	 * Receive inputs on retriever form and load data to legacy SaveFieldBeans
	 */
	private void loadFields(HttpServletRequest request)
	{

		EditResourceBean myEditResourceBean = 
			(EditResourceBean)request.getSession(false).getAttribute("editresource");
		RemoteLoginInfoManager myLoginInfos = myEditResourceBean.getResourceAuthInfo().getRemoteLoginInfoManager();
		List myLoginBeans = myLoginInfos.getRemoteLoginInfoBeans();
		// With no RemoteLoginInfoBeans the submission is ignored; otherwise the index stored by
		// the earlier formURL request picks the bean.
		if (null != myLoginBeans && !myLoginBeans.isEmpty()){
			RemoteLoginInfoBean myRemoteLoginInfoBean = 
				(RemoteLoginInfoBean)myLoginBeans.get(myLoginInfos.getRemoteLoginInfoBeanIndex());
			
			Enumeration myEnum = request.getParameterNames();
			String name = null;
			String value = null;
			// Every request parameter is taken, so the submitted form's field names become the
			// login field names.
			while (myEnum.hasMoreElements()){
				name = (String)myEnum.nextElement();
				value = request.getParameter(name);
				
				// The suffix is stripped, so "user_remove_padding" becomes "user"; replace removes
				// every occurrence in the name.
				if (name.endsWith("_remove_padding")){
				    name = name.replace("_remove_padding", "");
				}
				
				if ("actionURL".equals(name)){
					String asUrl = value;
					boolean isUrl = true;
					// Building a URL serves only as a test of whether the value parses as one.
					try{
					    new URL(asUrl);
				    } catch(MalformedURLException ex) {
					    isUrl = false;
				    }
					if (isUrl) {
						myRemoteLoginInfoBean.setActionURL(asUrl);					    
				    }else{
				        // A value that does not parse as a URL must be an integer key into the
				        // action URL repository; anything else throws NumberFormatException.
				        final int key    = new Integer(value).intValue();
				        final String actionURL = RemoteLoginInfoManager.getActionURLFromRepository(key);
						myRemoteLoginInfoBean.setActionURL(actionURL);
				    }
				}else{
					// Every other field is stored as a CONSTANT login input with its submitted
					// value.
					myRemoteLoginInfoBean.addLoginInputFieldBean(name,value,LoginInputFieldType.CONSTANT.GetTypeID());
				}
			}
		}
	}
}

/*
 * Base for modules served by the container. A subclass registers URL patterns and resource classes
 * in mapResource, and createRoot turns that table into a Router, putting an HTTP basic guard in
 * front of each secured entry. Registrations made after createRoot has run are not attached by
 * that call.
 */
package com.bea.alui.remoting.rest.impl;

import com.bea.alui.remoting.security.auth.AluiHttpBasicAuth;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.restlet.Application;
import org.restlet.Context;
import org.restlet.Restlet;
import org.restlet.Router;
import org.restlet.data.ChallengeScheme;

/**
 * Every modules wants to register itself with container needs to extends from this class. Individual modules needs to
 * implement the method mapResource to do the resource mapping
 * 
 *  */
public abstract class AluiApplication extends Application  {

	private static Log _log = LogFactory.getLog(AluiApplication.class);

	/**
	 * Maps each URL pattern to an AluiResourceInfo; registering the same URL again replaces the
	 * earlier entry.
	 */
	private Hashtable resourcesUrl;

	/**
	 * Field initializers run after the superclass constructor, so the router takes whatever
	 * context the Application holds at that point.
	 */
	private Router router=new Router(getContext());
	
	private AluiUser userObj;

	public AluiApplication() {
		this.resourcesUrl = new Hashtable();
	}

	public AluiApplication(Context context) {
		super(context);
		this.resourcesUrl = new Hashtable();
	}

	public abstract void mapResource();

	public void registerResources(String url, Class resource, boolean secured) {
		AluiResourceInfo resourceObj=new AluiResourceInfo(resource,secured);
		this.resourcesUrl.put(url, resourceObj);
	}

	class AluiResourceInfo {

		Class resource;

		boolean secured;

		public AluiResourceInfo(Class resource, boolean secured) {
			this.resource = resource;
			this.secured = secured;
		}

		/**
		 * @return the resource
		 */
		public Class getResource() {
			return resource;
		}

		/**
		 * @return the secured
		 */
		public boolean isSecured() {
			return secured;
		}

	}

	public Restlet createRoot() {
		_log.debug("Call the mapping resource for the calling application");
		mapResource();
		_log.debug("Start Securing All the resources");
		// Hashtable keys come back in no defined order, so routes are attached in an order
		// unrelated to registration.
		Enumeration urlList = this.resourcesUrl.keys();
		while (urlList.hasMoreElements()) {
			String url = (String) urlList.nextElement();
			AluiResourceInfo resourceObj = (AluiResourceInfo) this.resourcesUrl
					.get(url);
			if (resourceObj != null) {
				Class resource = resourceObj.getResource();
				if (resourceObj.isSecured()) {
					// Each secured URL gets its own guard with realm Security. The router sends
					// the request to that guard, which passes it on to the resource class only
					// after authentication succeeds.
					AluiHttpBasicAuth securityObj = new AluiHttpBasicAuth(
							getContext(), ChallengeScheme.HTTP_BASIC,
							"Security");
					router.attach(url, securityObj);
					securityObj.setNext(resource);
					_log.debug("Securing Resource" + resource.getName());
				} else {
					router.attach(url, resource);
					_log.debug("UnSecured Resource" + resource.getName());
				}
			}
		}
		_log.debug("Securing of all the resources done");
		return this.router;
	}
}

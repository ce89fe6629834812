package com.bea.runneradmin.webapp;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.bea.baseappkit.manager.BaseLoaderFactoryMgr;

public class RunnerAdminContextListener implements ServletContextListener {

	/**
	 * Context init-params (web.xml) naming the application, its openconfig context and the
	 * component type of its imageserver settings, for the base application's startup tasks.
	 */
	public static final String PARAM_APPLICATION_NAME = "baseappkit.ApplicationName";
	public static final String PARAM_OPENCONFIG_CONTEXT = "baseappkit.OpenConfigContext";
	public static final String PARAM_IMAGESERVER_TYPE = "baseappkit.ImageServerComponentType";

	public void contextDestroyed(ServletContextEvent contextEvent) {
		System.out.println("Shutting down Ensemble...");
	}

	public void contextInitialized(ServletContextEvent contextEvent) {
		// The startup tasks read their settings folder from -Dbid.application.config and fill
		// BaseApp's services (the open log service among them) that RunnerApplication uses.
		ServletContext context = contextEvent.getServletContext();
		BaseLoaderFactoryMgr.INSTANCE.getBaseLoaderImpl().init(context.getInitParameter(PARAM_APPLICATION_NAME),
				context.getInitParameter(PARAM_OPENCONFIG_CONTEXT), context.getInitParameter(PARAM_IMAGESERVER_TYPE));
		// Must complete before JSFSecuritySessionManager is loaded.
		RunnerApplication.init();
	}
}

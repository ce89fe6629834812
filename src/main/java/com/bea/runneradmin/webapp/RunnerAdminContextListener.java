package com.bea.runneradmin.webapp;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class RunnerAdminContextListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent contextEvent) {
		System.out.println("Shutting down Ensemble...");
		// Ends the entire JVM, container included, whenever this context is destroyed.
		System.exit(0);
	}

	public void contextInitialized(ServletContextEvent contextEvent) {
		// Must complete before JSFSecuritySessionManager is loaded.
		RunnerApplication.init();
	}
}

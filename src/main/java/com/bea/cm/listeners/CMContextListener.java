/*
 * On application shutdown, stops the application's own LogManager and then log4j's, while startup
 * does nothing.
 */
package com.bea.cm.listeners;

import com.bea.cm.service.LogManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This listener handles some shutdown stuff
 * 
 */
public class CMContextListener implements ServletContextListener{


    public void contextDestroyed(ServletContextEvent scEvent) {
        LogManager.shutdown();
        // Fully qualified because the imported LogManager name already refers to the application
        // class.
        org.apache.log4j.LogManager.shutdown();
    }

    public void contextInitialized(ServletContextEvent arg0) {
    }
}

package com.bea.cm.servlet;

import javax.faces.FactoryFinder;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.myfaces.renderkit.html.util.AutoScrollPhaseListener;

/**
 * This servlet does the startup of the web application.
 */
public class StartupServlet extends HttpServlet
{
    private ServletConfig servletConfig;

    public static final String LIFECYCLE_ID_ATTR = "javax.faces.LIFECYCLE_ID";

    /***
     * Get the current lifecycle id
     * @return current lifecycle id
     */
    private String getLifecycleId()
    {
        String lifecycleId =
            servletConfig.getServletContext().getInitParameter(LIFECYCLE_ID_ATTR);
        return lifecycleId != null ? lifecycleId : LifecycleFactory.DEFAULT_LIFECYCLE;
    }

    /**
     * Init the servlet.
     * @param servletConfig servletConfig
     * @throws ServletException when intialization fails
     */
    public void init(ServletConfig servletConfig) throws ServletException
    {
        // Must be stored before getLifecycleId, which reads the init parameter through it.
        this.servletConfig = servletConfig;

        LifecycleFactory lifecycleFactory = (LifecycleFactory)
                FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
        // Uses the lifecycle named by the context parameter, or the default lifecycle when none is
        // set.
        Lifecycle lifecycle = lifecycleFactory.getLifecycle(getLifecycleId());
        
        // remove the MyFaces auto scroll phase listener from the lifecycle
        PhaseListener[] phaseListeners = lifecycle.getPhaseListeners();
        // Matches by exact class name, so subclasses of AutoScrollPhaseListener are kept, and a
        // copy loaded by another class loader still matches.
        for (int x = 0; x < phaseListeners.length; x++)
            if (phaseListeners[x].getClass().getName().equals(AutoScrollPhaseListener.class.getName()))
                lifecycle.removePhaseListener(phaseListeners[x]);
    }
}

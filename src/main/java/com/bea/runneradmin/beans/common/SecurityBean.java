/*
 * Answers, for one user session, whether the user holds each of several admin capabilities, so
 * pages can show or hide areas. The security session is taken from the HTTP session when the bean
 * is constructed. Each is-getter asks hasCapability once and caches the 0 or 1 answer in its own
 * field, so later calls during the bean's lifetime reuse it even if the user's rights change. The
 * setters ignore their arguments and exist so each check reads as a bean property. hasCapability
 * maps a null argument, a missing session, an unknown capability or any exception to 0.
 */
package com.bea.runneradmin.beans.common;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.securityservice.SecurityCapability;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.ICapability;

public class SecurityBean {
	
	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService( "Runner Admin UI", SecurityBean.class );
	
	/**
	 * Resolved once when the bean is built; if it is null, every capability check returns 0 and is
	 * cached as denied.
	 */
	private ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
	// Cached capability checks: -1 not checked yet, 0 denied, 1 granted
	private int resViewable = -1;
	private int authViewable = -1;
	private int expViewable = -1;
	private int auditViewable = -1;
	private int polViewable = -1;
	private int roleListViewable = -1;
	private int objectOwnersListViewable = -1;
	private int resCreator = -1;

    public boolean isRoleListViewable()
    {
      // The first call stores 0 or 1, so the capability lookup runs at most once per bean.
      if( -1 == roleListViewable )
      {
    	roleListViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_ROLES_LIST );
      	
      }
      logger.Debug("SecurityBean:isRoleListViewable returning "+(1==roleListViewable));
      return (1==roleListViewable);
    }
    
    /**
     * Ignores its argument; the value always comes from the cached capability check.
     */
    public void setRoleListViewable( boolean roleListViewable )
    {
    }

    public boolean isObjectOwnersListViewable()
    {
      if( -1 == objectOwnersListViewable )
      {
    	objectOwnersListViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_OBJECT_OWNERS_LIST );
      	
      }
      logger.Debug("SecurityBean:isObjectOwnersListViewable returning "+(1==objectOwnersListViewable));
      return (1==objectOwnersListViewable);
    }
    
    public void setObjectOwnersListViewable( boolean objectOwnersListViewable )
    {
    }
    
    public boolean isAuditViewable()
    {
      if( -1 == auditViewable )
      {
    	auditViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_AUDIT );
      }
      logger.Debug("SecurityBean:isAuditViewable returning "+(1==auditViewable));
      return (1==auditViewable);
    }
    
    public void setAuditViewable( boolean auditViewable )
    {
    }
    
    public boolean isAuthViewable()
    {

    	if( -1 == authViewable )
    	{
    		authViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_AUTHENTICATION );
      	}
      logger.Debug("SecurityBean:isAuthViewable returning "+(1==authViewable));
      return (1==authViewable);
    }
    
    public void setAuthViewable( boolean authViewable )
    {
    }
    
    public boolean isExpViewable()
    {
    	
    	if( -1 == expViewable )
        {
    		expViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_EXPERIENCES );
        }
    	
    	logger.Debug("SecurityBean:isExpViewable returning "+(1==expViewable));
    	return (1==expViewable);
    }
    
    public void setExpViewable( boolean expViewable )
    {
    }
    
    public boolean isPolViewable()
    {
    	
    	// Tests below zero rather than equal to -1; since hasCapability returns only 0 or 1, both
    	// forms behave the same.
    	if( polViewable < 0 )
        {
    		polViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_POLICIES );
        }
    	logger.Debug("SecurityBean:isPolViewable returning "+(polViewable>0));
    	// Any positive cached value counts as granted, which here can only be 1.
    	return (polViewable>0);
    }
    
    public void setPolViewable( boolean polViewable )
    {
    }
    
    public boolean isResViewable()
    {
    	
    	if( resViewable < 0 )
        {
    		resViewable = hasCapability( SecurityCapability.CAPABILITY_NAME_VIEW_RESOURCES );
        }
    	logger.Debug("SecurityBean:isResViewable returning "+(resViewable>0));
    	return (resViewable>0);
    }
    
    public void setResViewable( boolean resViewable )
    {
    }
    
    public boolean isResCreator()
    {
    	
    	if( resCreator < 0 )
        {
    		resCreator = hasCapability( SecurityCapability.CAPABILITY_NAME_CREATE_RESOURCE );
        }
    	logger.Debug("SecurityBean:isResCreator returning "+(resCreator>0));
    	return (resCreator>0);
    }
    
    public void setResCreator( boolean resViewable )
    {
    }
    
    /**
     * Return the first admin page the user may open
     * @return the administrators page if the role list is viewable, otherwise the resource owners page
     */
    public String getAdminURL()
    {
    	// Calling isRoleListViewable runs and caches the role list check if it has not run yet.
    	if( isRoleListViewable() )
    		return "administrators.faces";
    	else
    		return "resourceowners.faces";
    }

	/**
	 * Returns an int rather than a boolean so the getters can tell a cached denial (0) from an
	 * unchecked field (-1).
	 */
	public int hasCapability(SecurityCapability securityCapability)
	{
		try {
			if( null == securityCapability )
			{
				logger.Warn( "SecurityBean:hasCapability Bad parameter was passed, returning false." );
				return 0;
			}
			if( null == session )
			{
				logger.Warn( "SecurityBean:hasCapability Session not found, returning false." );
				return 0;
			}
			// The capability is first resolved for this session; a null result means it is not
			// defined there and counts as denied.
			ICapability capability = RunnerApplication.INSTANCE.getRunnerManager().getSecurityLoader().getCapability(session, securityCapability);
		    if(null == capability)
		    {
				logger.Warn( "SecurityBean:hasCapability Capability {0} not found, returning false.", securityCapability.getName() );
		      return 0;
		    }
		    else
		    {
		    	// The check is made against the session's user, using the capability object
		    	// resolved above.
		    	boolean hasCap = RunnerApplication.INSTANCE.getRunnerManager().getSecurityLoader().doesSessionUserHaveCapability(session.getSessionUser(), capability);
		    	if( !hasCap )
		    		return 0;
		    	else
		    		return 1;
		    }
		} catch (Exception e) {
			// Any failure, for example from the security loader, is logged and treated as denied,
			// and the calling getter caches that 0 for the bean's lifetime.
			logger.Error(e, "SecurityBean:hasCapability An error occured while trying to retrieve capability {0}.",	securityCapability.getName() );
	    	return 0;
		}
	}
	
}

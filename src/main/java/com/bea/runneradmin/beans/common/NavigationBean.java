/*
 * Tracks which top-level tab and sub tab of the admin UI are selected, for pages to read as
 * properties. findCurrentSelectedTabs reads the URI of the current JSF request and matches it
 * against known page names. It sets both tab ids from that match and records the URI as the
 * previous page URL. Besides empty strings, findCurrentSelectedTabs assigns only the constants
 * declared below, while the setters accept any value.
 */
package com.bea.runneradmin.beans.common;

import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class NavigationBean {

	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService( "Runner Admin UI", NavigationBean.class );
	/**
	 * Id of the selected top-level tab: one of the constants below, an empty string when no page
	 * matched, or any value given to the setter.
	 */
	private	String selectedTabId;
	private	String selectedSubTabId;
	private String prevPageURL;
	/**
	 * Each id constant holds a string equal to its own name.
	 */
	private static String RESOURCES_TAB_ID = "RESOURCES_TAB_ID";
	private static String POLICIES_TAB_ID = "POLICIES_TAB_ID";
	private static String AUDIT_TAB_ID = "AUDIT_TAB_ID";
	private static String EXPERIENCES_TAB_ID = "EXPERIENCES_TAB_ID";
	private static String AUTHENTICATION_TAB_ID = "AUTHENTICATION_TAB_ID";
	private static String ADMIN_TAB_ID = "ADMIN_TAB_ID";
	private static String RESOURCE_DEFINITIONS_TAB_ID = "RESOURCE_DEFINITIONS_TAB_ID";
	private static String WEBINJECTOR_TAB_ID = "WEBINJECTOR_TAB_ID";	
	private static String PAGELETS_TAB_ID = "PAGELETS_TAB_ID";
	private static String POLICIES_SUB_TAB_ID = "POLICIES_SUB_TAB_ID";
	private static String POLICIES_RULE_LIBRARY_TAB_ID = "POLICIES_RULE_LIBRARY_TAB_ID";
	private static String EXPERIENCE_DEFINITIONS_TAB_ID = "EXPERIENCE_DEFINITIONS_TAB_ID";
	private static String EXPERIENCE_RULES_TAB_ID = "EXPERIENCE_RULES_TAB_ID";
	private static String EXPERIENCE_RULE_LIBRARY_TAB_ID = "EXPERIENCE_RULE_LIBRARY_TAB_ID";
	private static String ADMINISTRATORS_TAB_ID = "ADMINISTRATORS_TAB_ID";
	private static String RESOURCE_OWNERS_TAB_ID = "RESOURCE_OWNERS_TAB_ID";
	private static String POLICY_OWNERS_TAB_ID = "POLICY_OWNERS_TAB_ID";
	private static String AUDITORS_TAB_ID = "AUDITORS_TAB_ID";
	private static String MANAGERS_TAB_ID = "MANAGERS_TAB_ID";
	private static String MIGRATION_TAB_ID = "MIGRATION_TAB_ID";
	
	public String getSelectedTabId()
	{
		return selectedTabId;
	}
	
	public void setSelectedTabId( String selectedTabID )
	{
		this.selectedTabId = selectedTabID;
	}
	
	public String getSelectedSubTabId()
	{
		return selectedSubTabId;
	}
	
	public void setSelectedSubTabId( String selectedSubTabID )
	{
		this.selectedSubTabId = selectedSubTabID;
	}
	
  // Selects the tab and sub tab that match the page of the current request
  public void findCurrentSelectedTabs()
  {
	    // Must run inside a JSF request in a servlet container, because the external request is
	    // cast to HttpServletRequest.
	    HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
      String path = request.getRequestURI();
    
      // Matching tests for a substring in the order below, and the first hit wins, so a new page
      // name that contains an earlier key would be caught by that earlier branch. For example, a
      // URI ending in /resources.faces selects the resources tab with the resource definitions sub
      // tab.
      if( path.indexOf( "resources.faces" ) > -1 )
      {
      	selectedTabId = RESOURCES_TAB_ID;
    	selectedSubTabId = RESOURCE_DEFINITIONS_TAB_ID;
      }
      else if( ( path.indexOf( "migration.faces" ) > -1 ) || ( path.indexOf( "migration.jsp" ) > -1 ) )
      {
      	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = MIGRATION_TAB_ID;
      }
      else if( path.indexOf( "htmlinjectors.faces" ) > -1 )
      {
      	selectedTabId = RESOURCES_TAB_ID;
    	selectedSubTabId = WEBINJECTOR_TAB_ID;
      }
      else if( path.indexOf( "pagelets.faces" ) > -1 )
      {
      	selectedTabId = RESOURCES_TAB_ID;
    	selectedSubTabId = PAGELETS_TAB_ID;
      }	  
      else if( path.indexOf( "audit.faces" ) > -1 )
      	selectedTabId = AUDIT_TAB_ID;
      else if( path.indexOf( "experiencedefs.faces" ) > -1 )
      {
    	selectedTabId = EXPERIENCES_TAB_ID;
    	selectedSubTabId = EXPERIENCE_DEFINITIONS_TAB_ID;
      }
      else if( path.indexOf( "administrators.faces" ) > -1 )
      {
    	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = ADMINISTRATORS_TAB_ID;
      }
      else if( path.indexOf( "resourceowners.faces" ) > -1 )
      {
    	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = RESOURCE_OWNERS_TAB_ID;
      }
      else if( path.indexOf( "policyowners.faces" ) > -1 )
      {
    	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = POLICY_OWNERS_TAB_ID;
      }
      else if( path.indexOf( "auditors.faces" ) > -1 )
      {
    	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = AUDITORS_TAB_ID;
      }
      else if( path.indexOf( "managers.faces" ) > -1 )
      {
    	selectedTabId = ADMIN_TAB_ID;
    	selectedSubTabId = MANAGERS_TAB_ID;
      }
      else if( path.indexOf( "exprulelibrary.faces" ) > -1 )
      {
    	selectedTabId = EXPERIENCES_TAB_ID;
    	selectedSubTabId = EXPERIENCE_RULE_LIBRARY_TAB_ID;
      }
      else if( path.indexOf( "experiencerules.faces" ) > -1 )
      {
    	selectedTabId = EXPERIENCES_TAB_ID;
    	selectedSubTabId = EXPERIENCE_RULES_TAB_ID;
      }
      else if( path.indexOf( "authentications.faces" ) > -1 )
      {
    	// Authentication has no separate sub tab id, so the same id is used for both levels.
    	selectedTabId = AUTHENTICATION_TAB_ID;
    	selectedSubTabId = AUTHENTICATION_TAB_ID;
      }
      else if( path.indexOf( "policies.faces" ) > -1 )
      {
    	selectedTabId = POLICIES_TAB_ID;
    	selectedSubTabId = POLICIES_SUB_TAB_ID;
      }
      else if( path.indexOf( "policyrulelibrary.faces" ) > -1 )
      {
    	selectedTabId = POLICIES_TAB_ID;
    	selectedSubTabId = POLICIES_RULE_LIBRARY_TAB_ID;
      }
      else
      {
    	// Unknown pages clear both ids to empty strings rather than null.
    	selectedTabId = "";
    	selectedSubTabId = "";
      }
      
      // Recorded for every request, matched or not, so this field holds the URI of the last page
      // this method saw.
      prevPageURL = path;
      
      // Both ids are logged only at debug level after the match.
      logger.Debug("NavigationBean:findCurrentSelectedTabs selectedTabID = "+selectedTabId );
      logger.Debug("NavigationBean:findCurrentSelectedTabs selectedSubTabID = "+selectedSubTabId );
  }
	
  public String getPrevPageURL()
  {
	  return prevPageURL;
  }
  
}

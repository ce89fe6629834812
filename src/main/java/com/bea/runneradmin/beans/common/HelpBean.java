/*
 * Builds help links and a JavaScript array of help topics for the admin pages. init stores the
 * page bean that supplies page-specific anchors and topics. Each URL is the fixed help prefix,
 * then the user's language, then the index page, then the page's anchor, or the main admin anchor
 * when no page bean is set. The language is looked up once and cached until clearHelpBean resets
 * both fields.
 */
package com.bea.runneradmin.beans.common;

import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

public class HelpBean {

	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", HelpBean.class);

	// Relative path of the help directory; the user's language is inserted between the two parts
	final private static String sHelpUrlA = "../run/help/std/";
	final private static String sHelpUrlB = "/WebHelp/index.htm";
	
    private PageBean pageBean;
    private String sLang;
    
    public void init(PageBean pb)
    {
    	pageBean = pb;
    }
    
	public String getRoboHelpJSCall()
    {
        // Returned as a fixed onclick handler string; currentHelpTopic and currentHelpPage must
        // already exist as JavaScript variables on the page, and the trailing return false stops
        // the link's default navigation.
        return "PTRoboHelp.launchHelp( currentHelpTopic, currentHelpPage, '600', '600' ); return false;";
    }
    
    public String getMainHelpPage()
    {
    	// Default is the the main page for all of runneradmin
        StringBuilder sb = new StringBuilder(300);
		sb.append( sHelpUrlA );
		sb.append( getLanguage() );
		sb.append( sHelpUrlB );
    	
    	// For example, with language en and no page bean, the result is
    	// ../run/help/std/en/WebHelp/index.htm#runneradminui/rr_adminmain.htm.
    	if( null != pageBean )
        	sb.append( pageBean.getMainHelpPage() );
    	else
    		sb.append( "#runneradminui/rr_adminmain.htm" );
    	
        return sb.toString();        
    }

    public String getEditHelpPage()
    {
    	
    	// Default is the the main page for all of runneradmin
        StringBuilder sb = new StringBuilder(300);
		sb.append( sHelpUrlA );
		sb.append( getLanguage() );
		sb.append( sHelpUrlB );
    	
    	if( null != pageBean )
    		sb.append( pageBean.getEditHelpPage() );
    	else
    		sb.append( "#runneradminui/rr_adminmain.htm" );
    	
        return sb.toString();
    }

    public String getHelpTopics()
    {
        String helpTopics = "new Array(";
        
        if( null != pageBean )
        {
            String[] helpTopicsArray = pageBean.getHelpTopics();
            
            // Each topic is single-quoted, and a comma is added after every topic but the last, so
            // topics a and b give new Array('a','b'); with no page bean the result is new Array().
            for( int i=0; i < helpTopicsArray.length; i++)
            {
                helpTopics = helpTopics + "'" + helpTopicsArray[i] + "'";
                
                if( helpTopicsArray.length != i+1 )
                    helpTopics = helpTopics + ",";
            }
        }
        
        helpTopics = helpTopics + ")";
        
        return helpTopics;
    }
    
    private String getLanguage()
    {
    	// The cached value is kept even if init later supplies another page bean; only
    	// clearHelpBean forces a new lookup.
    	if( null == sLang )
    	{
	        if( null != pageBean )
	        {
		        try
		        {
		            sLang = pageBean.getLocalizationBean().getUserLanguage();
		        }
		        catch( Exception ex )
		        {
		            // A failure here is logged and not rethrown, so the lookup falls through to
		            // the managed bean below.
		            logger.Error( ex, "HelpBean:init could not retrieve the user's locale." );
		        }
	        }
	        // Fall back to the managed localization bean
	        if( null == sLang )
	        {
	        	VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
	        	LocalizationStringsBean localizationBean = (LocalizationStringsBean)vr.resolveVariable(FacesContext.getCurrentInstance(), "localizationbean");
	            sLang = localizationBean.getUserLanguage();
	        }
    	}
        // Reached when both lookups returned null, leaving English as the last default.
        if( null == sLang )
        {
        	sLang = "en";
        }
        return sLang;
    }

    public void clearHelpBean()
    {
    	// Resetting sLang makes the next URL call look up the language again.
    	pageBean = null;
    	sLang = null;
    }
}

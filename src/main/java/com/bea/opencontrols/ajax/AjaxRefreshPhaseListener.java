package com.bea.opencontrols.ajax;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPControlWrapper;
import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.XPRenderUtility;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openkernel.log.IOKLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.StateManager;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.MethodBinding;
import javax.faces.el.ReferenceSyntaxException;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AjaxRefreshPhaseListener implements PhaseListener
{
	static final long serialVersionUID = 4057217151401473407L;
	private static final Pattern INPUT_PATTERN = Pattern.compile(
			"<input[^>]*[\\s]name=\\\"([^\\\"]*)\\\"[^>]*>",
			Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
	private static final Pattern VALUE_PATTERN = Pattern.compile(
			"[\\s]value=\\\"([^\\\"]*)\\\"",
			Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
	
	private static final Pattern DATALISTID_PATTERN = Pattern.compile("\\:[0-9]+\\:");
	private static final Pattern OC_DATACONTROLID_PATTERN = Pattern.compile("\\:_OCID[^\\:]+\\:");
	
	private static IOKLogger logger = OpenControls.GetAJAXLogger(AjaxRefreshPhaseListener.class);
	

	public void beforePhase(PhaseEvent event)
	{
		//If this is an AJAX callback, then handle it. 
		// - Execute any page events in the context of the calling control, if applicable.
		// - Refresh any controls.
		// - Pass the response back to the client.

		FacesContext context = event.getFacesContext();
        ExternalContext exContext = context.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) exContext.getRequest();
        
        String requestType = request.getHeader("ALUI_REQUEST_TYPE");

        if (requestType != null && requestType.equals("AJAX_CALLBACK"))
        {
            HttpServletResponse response = (HttpServletResponse) exContext.getResponse();
            IXPPageContext pageContext = XPPageContextFactory.GetFactory().GetPageContext(context);
            XPAjaxResponse ajax = pageContext.GetAjaxResponse();
            
            UIViewRoot root = context.getViewRoot();
            
            if(root !=null && root.getChildCount() > 0)
            {
                String eventRefs = request.getHeader("ALUI_PAGE_EVENTS");
                if (eventRefs != null)
                {
                    ProcessPageEvents(eventRefs.split(","), request, response, context);
                }
                
                String refreshIdsHeader = request.getHeader("ALUI_REFRESH_CONTROLS");
                if (refreshIdsHeader != null)
                {
                    String[] refreshIds = refreshIdsHeader.split(",");
                    for(int i=0; i< refreshIds.length; i++)
                    {
                        UIComponent refreshComp = context.getViewRoot().findComponent(refreshIds[i]);
                        if(refreshComp !=null & refreshComp instanceof IXPRefreshControl)
                        {
                            ajax.AddRefresh((IXPRefreshControl) refreshComp);
                        }
                        else
                            logger.Warn("Unable to refresh AJAX control [" + refreshIds[i] + "]. Control doesn't exist on the page or is not an IXPRefreshControl.");
                    }
                }
                
                // Mark any validated ajax controls as refreshing.  So that they will show any messages
                // that get generated during validation.
                
                Iterator itr = context.getClientIdsWithMessages();
                
                while(itr.hasNext())
                {
                	String validateId = (String)itr.next();
                	Matcher m = DATALISTID_PATTERN.matcher(validateId);
                	validateId = m.replaceAll(":");
                	m = OC_DATACONTROLID_PATTERN.matcher(validateId);
                	validateId = m.replaceAll(":");
                	
                	UIComponent validateComp = context.getViewRoot().findComponent(validateId);
                	if(validateComp !=null)
                	{
                		IXPControl validateCtrl = new XPControlWrapper(validateComp);
                		IXPRefreshControl refreshable = (IXPRefreshControl) XPRenderUtility.GetParentControlByType(validateCtrl,IXPRefreshControl.class);
                 		
                		if(refreshable != null && refreshable.isValidated())
                		{
                			ajax.AddRefresh(refreshable);
                		}
                	}
                }

            }
            //Session timeout
            else
            {
                String portalType = pageContext.GetPortalType();
                if(portalType == null && !"WebLogic".equals(portalType))
                {
                    ajax.AddError("opencontrols", "onerror", "SESSION_TIMED_OUT");
                }
                logger.Debug("No UIViewRoot found in AjaxRefreshPhaseListener.  Typically this means that the user's session has timed-out.");
            }
            
            // process the controls render sections and generate the necessary
            // HTML that shall be returned back to the user

            try
            {
            	if(root !=null && root.getChildCount() > 0)
    			{
            		try
            		{
            			ajax.ProcessControlRefreshHTML(pageContext);
            		}
            		// catch any runtime exceptions rendering the refreshed controls
            		// and package them to be sent back to the client.
            		catch(RuntimeException re) {
            			logger.Error(re, "An error occurred rendering refreshed controls: " + re.getMessage());
        				HashMap errorObject = new HashMap();
        				errorObject.put("name", re.getClass().getName());
        				errorObject.put("message", re.getMessage());
        				StringWriter sw = new StringWriter();
        				re.printStackTrace(new PrintWriter(sw));
        				try {
							sw.close();
							errorObject.put("stacktrace", sw.toString());
						} catch (IOException closeEx) { /* ignore */ }
            			ajax.AddError("opencontrols", "onerror", errorObject);
            		}
            		saveState(context, ajax);
    			}

                // send the final result back to the client
                Writer writer = response.getWriter();
                if (pageContext.IsPortalRequest())
                	response.setContentType("text/html");
                else
                	response.setContentType("text/xml");
                if (!ajax.IsEmpty())
                {
	                String ajaxXML = ajax.ToXML(pageContext);
	                logger.Info("-----XPAjaxResponse XML-----\n" + ajaxXML);
	                writer.write(ajaxXML);
	                writer.flush();
	                writer.close();
                }
            }
            catch (Exception ex)
            {
                logger.Error(ex, "Error writing XPAjaxResponse XML.");
            } finally {
	            if (ajax != null)
	            	ajax.expire();
	            context.responseComplete();
	            request.removeAttribute("com.bea.opencontrols.AJAX_RESPONSE");
            }
        }
	}

	public void afterPhase(PhaseEvent evt) {
	}

	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	@SuppressWarnings("unchecked")
	protected void ProcessPageEvents(String[] eventRefs, HttpServletRequest request,
			HttpServletResponse response, FacesContext context)
	{
		// Extract the parameters and headers from the
		// request and create new maps out of them so that
		// either side doesn't have any external visibility
		// into their version. Single parameter values are
		// unwrapped to Strings as for control events.

		Hashtable params = JSFUtility.toRequestMap(request.getParameterMap());
		Hashtable headers = new Hashtable();
		
		Enumeration headerNames = request.getHeaderNames();
		while(headerNames.hasMoreElements())
		{
			String headerName = (String)headerNames.nextElement();
			headers.put(headerName, request.getHeader(headerName));
		}

		IXPDictionary xpParams = new XPHashtable(params);
		IXPDictionary xpHeaders = new XPHashtable(headers);
		
		IXPPageContext pageContext = XPPageContextFactory.GetFactory().GetPageContext(
				context);
		XPAjaxResponse ajax = pageContext.GetAjaxResponse();

		// only a reference the server rendered for this session (XPAjaxRequest.AddPageEvent) is run
		Set declared = (Set) context.getExternalContext().getSessionMap().get(XPAjaxRequest.PAGE_EVENTS_ATTRIBUTE);
		for (int i = 0; i < eventRefs.length; i++)
		{
			if (eventRefs[i] != null && declared != null && declared.contains(eventRefs[i]))
			{
				Class[] paramTypes = new Class[] { com.bea.opencontrols.ajax.XPAjaxResponse.class,
						IXPDictionary.class, IXPDictionary.class };
				try
				{
					MethodBinding binding = context.getApplication()
							.createMethodBinding(eventRefs[i], paramTypes);
					Object[] args = new Object[] { ajax, xpParams, xpHeaders };
					
					if(ajax == null)
					{
						ajax = new XPAjaxResponse();
					}
					
					binding.invoke(context, args);
				}
				catch (ReferenceSyntaxException rse)
				{
					
					logger.Warn("Unable to create AJAX page event MethodBinding for reference "
							+ eventRefs[i]);
				}
			}
		}
	}
	
	private static void saveState(FacesContext context, XPAjaxResponse ajax)
    	throws IOException
    {
        StateManager stateManager = context.getApplication().getStateManager();

            StateManager.SerializedView serializedView = stateManager.saveSerializedView(context);
            StringWriter sw = new StringWriter();

            // hold on to the original response writer (none yet when no control was refreshed)
            if (context.getResponseWriter() == null)
                context.setResponseWriter(context.getRenderKit().createResponseWriter(new StringWriter(), "text/html", "UTF-8"));
            ResponseWriter origRespWriter = context.getResponseWriter();
            ResponseWriter bufferedResponse = origRespWriter.cloneWithWriter(sw);
            context.setResponseWriter(bufferedResponse);

            // capture the state written by the state manager for us to pull out as a String
            stateManager.writeState(context, serializedView);

            // restore the original response writer
            context.setResponseWriter(origRespWriter);
            String html = sw.toString();

            // parse the String to look for input elements and their data.
            Matcher m = INPUT_PATTERN.matcher(html);
            while(m.find())
            {
            	String name = m.group(1);
            	if(name == null || "".equals(name))
            		continue;
            	String tag = m.group();
            	if(tag == null || "".equals(tag))
            		continue;
        		Matcher vM = VALUE_PATTERN.matcher(tag);
        		if(vM.find()) {
        			String value = vM.group(1);
        			if(value == null || "".equals(value))
        				continue;
        			ajax.AddState(name, value);
        		}
            }

            // get all the forms on the page so that the returned state
            // can get serialized back in the response
            addForms(context, context.getViewRoot(), ajax);
    }

    private static void addForms(FacesContext context, UIComponent root, XPAjaxResponse ajax)
    {
        // if it's a form we get the client id and add it to the list
        if(root instanceof UIForm)
        {
            ajax.AddForm(root.getClientId(context));
            return;
        }
        // if it's not a form we add all the children
        else
        {
            List children = root.getChildren();
            for(int i=0; i<children.size(); i++)
            {
                addForms(context,(UIComponent)children.get(i),ajax);
            }
        }
    }
    
    protected static UIForm GetFirstChildForm(UIComponent comp)
    {
        // if it's a form we return it
        if(comp instanceof UIForm)
        {
            return (UIForm)comp;
        }
        // if it's not a form we search the children
        else
        {
        	List children = comp.getChildren();
            for(int i=0; i<children.size(); i++)
            {
            	UIForm form = GetFirstChildForm((UIComponent)children.get(i));
            	if(form !=null) return form;
            }
        }
        return null;
    }
}

/*
 * Decoding and event handling for controls that fire by posting a value. Decode reads the request
 * parameter keyed by the unique id and queues an ActionEvent in the phase that Immediate selects.
 * The later broadcast runs the two stored method bindings in order. AJAX events are passed to the
 * control's renderer instead.
 */
package com.bea.opencontrols;

import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.util.Map;

import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

/**
 * Base of the controls that post the page back to run an action (buttons, links, menu items,
 * listeners). The client writes a value into the hidden field named by the control's unique id
 * and submits the form (oc.ajax.jsf.doPostBack); a non-empty value queues an ActionEvent, whose
 * broadcast runs the "ActionListener" and then the "Action" method binding and hands the action's
 * outcome to the navigation handler.
 */
public abstract class XPCommand extends XPControl implements IXPAjaxControl
{
	/**
	 *  Queues an ActionEvent when the request carries a non-empty value for this control.
	 */
	public void decode(FacesContext context)
	{
		super.decode(context);
		// A disabled control ignores its posted value, so no action fires even if the client sends
		// one.
		if (!isEnabled())
			return;
		Map params = context.getExternalContext().getRequestParameterMap();
		Object value = params.get(getUniqueId());
		// Both a missing parameter and "" count as not fired; any other value, such as "1", queues
		// the event.
		if (value != null && !"".equals(value))
		{
			ActionEvent event = new ActionEvent(this);
			// Immediate commands act during apply request values, before other inputs are
			// validated; otherwise the event waits for invoke application.
			event.setPhaseId(isImmediate() ? PhaseId.APPLY_REQUEST_VALUES : PhaseId.INVOKE_APPLICATION);
			queueEvent(event);
		}
	}

	/**
	 *  Runs the action listener binding and then the action binding of an ActionEvent; the
	 *  action's result is the outcome given to the application's navigation handler.
	 */
	public void broadcast(FacesEvent event) throws AbortProcessingException
	{
		super.broadcast(event);
		if (!(event instanceof ActionEvent))
			return;
		FacesContext context = getFacesContext();
		// The listener runs first and receives the event; the action runs after it, so the
		// listener can prepare state that the action reads.
		MethodBinding listener = getEventMethod("ActionListener");
		if (listener != null)
			listener.invoke(context, new Object[] {event});
		MethodBinding action = getEventMethod("Action");
		if (action != null)
		{
			Object outcome = action.invoke(context, new Object[0]);
			NavigationHandler nav = context.getApplication().getNavigationHandler();
			// The binding's expression text is passed as the from-action, and a null outcome is
			// passed as null, which JSF navigation treats as staying on the current view.
			nav.handleNavigation(context, action.getExpressionString(), outcome != null ? outcome.toString() : null);
			// Jumps straight to render response, skipping any phases still left in this request.
			context.renderResponse();
		}
	}

	/**
	 *  Hands an AJAX event to the control's renderer when that renderer takes AJAX events.
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
	{
		IXPRenderer renderer = getControlRenderer();
		if (renderer instanceof IXPAjaxRenderer)
			((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this, ajax, parameters, headers);
	}

	/**
	 * @param binding method binding taking no argument whose result is the navigation outcome
	 */
	public void setAction(MethodBinding binding)
	{
		setEventMethod("Action", binding);
	}

	/**
	 * @param binding method binding taking the ActionEvent
	 */
	public void setActionListener(MethodBinding binding)
	{
		setEventMethod("ActionListener", binding);
	}

	/**
	 * The id of the element (such as a portlet container) the postback targets; null for the page.
	 */
	public String getActionTarget()
	{
		return (String) getPropertyValue("ActionTarget");
	}

	public void setActionTarget(String actionTarget)
	{
		setPropertyValue("ActionTarget", actionTarget);
	}

	/**
	 * True to run the action (and AJAX events) in the apply request values phase.
	 */
	public boolean isImmediate()
	{
		return getBooleanPropertyValue("Immediate", false);
	}

	public void setImmediate(boolean immediate)
	{
		setBooleanPropertyValue("Immediate", immediate);
	}
}

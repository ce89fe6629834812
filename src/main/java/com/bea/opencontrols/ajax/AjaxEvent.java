/*
 * A FacesEvent that carries only its source component and never matches a listener.
 */
package com.bea.opencontrols.ajax;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Queued on a control named in the ALUI_AJAX_CONTROLS header of an AJAX callback. Its broadcast
 * runs the control's broadcastAjaxEvent; no FacesListener takes it.
 */
public class AjaxEvent extends FacesEvent
{
	public AjaxEvent(UIComponent component)
	{
		super(component);
	}

	public boolean isAppropriateListener(FacesListener listener)
	{
		// Returning false means the standard listener dispatch never calls processListener, so
		// that method is left empty.
		return false;
	}

	public void processListener(FacesListener listener)
	{
	}
}

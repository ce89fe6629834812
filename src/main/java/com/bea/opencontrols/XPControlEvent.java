package com.bea.opencontrols;

import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;

/**
 *  Simple wrapper DataEvent class
 */
public class XPControlEvent extends FacesEvent implements IXPControlEvent
{
	private Object[] args = null;
	private String eventName = null;
	
	/**
	 * Event constructor
	 * @param eventName - String used to identify the name of the event
	 * @param control - XPControl that raised this event
	 * @param args - Object array of arguments to pass to the listener
	 */
	public XPControlEvent(String eventName, XPControl control, Object[] args)
	{
		super(control);
		this.eventName = eventName;
		this.args = args;
	}
	
	
	/**
	 *  Get the name of the control event
	 *  @return The eventName value
	 */
	public String getEventName()
	{
		return eventName;
	}

	/**
	 * Get the server control that raised this event
	 * @return The server control that raised this event
	 */
	public IXPControl getControl()
	{
		// Safe cast, since the constructor only accepts an XPControl source.
		return (XPControl) this.getComponent();
	}

	/**
	 * Get the object array of arguments to pass to the listener.
	 * @return Object[] array of arguments to be passed to the listener
	 */
	public Object[] getArguments()
	{
		return args;
	}
	
	public boolean isAppropriateListener(FacesListener listener)
	{
		// No standard listener ever receives this event. It reaches the control through
		// XPControl.broadcastControlEvent.
		return false;
	}
	public void processListener(FacesListener listener)
	{
	}
	public PhaseId getPhaseId()
	{
		// Queued control events are delivered in the invoke application phase.
		return PhaseId.INVOKE_APPLICATION;
	}
}

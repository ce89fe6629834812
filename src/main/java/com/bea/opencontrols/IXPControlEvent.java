package com.bea.opencontrols;

/**
 * An event raised on a control, carrying its event name, the control that raised it and its
 * arguments.
 */
public interface IXPControlEvent {
	
	/**
	 * Gets the name of the event that was published to Java Server Faces
	 * 
	 * @return Returns the name of the event. This will be the unique identifier used by the implementing library to track the event.
	 */	
	public String getEventName();
	
	/**
	 * @return Returns the control on which the event was actually activated.
	 */
	public IXPControl getControl();
	
	/**
	 * Gets the collection of arguments associated with the event 
	 * 
	 * @return Returns the collection of arguments associated with the event
	 */
	public Object[] getArguments();
}

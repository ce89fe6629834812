/*
 * Keeps a listener's settings in the property store and its Broadcast binding under the event name
 * "Broadcast". The event object is the one piece of state held in a field instead: it stays null
 * until SetEventObject is called, and GetEventObject returns whatever was set last. The field is
 * transient, so it is not kept when the component is serialized.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IBroadcastListener;
import com.bea.opencontrols.XPCommand;

import javax.faces.el.MethodBinding;

/**
 * Listens on the client to the named events of a broadcaster (ListenTo: its id or broadcast
 * name). On each event it calls FunctionName with the event object and either posts the page back
 * (Action/ActionListener) or makes an AJAX callback that runs the "Broadcast" binding (Object
 * event, Listener, IXPControl broadcaster); the event object reaches the server as JSON.
 */
public class Listener extends XPCommand implements IBroadcastListener
{
	// request scoped: the decoded event of the current request
	private transient Object eventObject = null;

	public Listener()
	{
		setRendererType("com.bea.opencontrols.general.Listener");
	}

	public String getFamily()
	{
		return "com.bea.opencontrols.general.Listener";
	}

	/**
	 * @param binding method binding taking (Object event, Listener, IXPControl broadcaster)
	 */
	public void setBroadcast(MethodBinding binding)
	{
		setEventMethod("Broadcast", binding);
	}

	/**
	 * @return the decoded event object (IXPDictionary, IXPList or a value) of this request
	 */
	public Object GetEventObject()
	{
		// Returns null until SetEventObject runs, and null again after deserialization, because
		// the field is transient.
		return eventObject;
	}

	public void SetEventObject(Object eventObject)
	{
		// The object is held by reference, with no copying or checking, and replaces any earlier
		// one.
		this.eventObject = eventObject;
	}

	/**
	 * The id or broadcast name of the broadcaster listened to.
	 */
	public String getListenTo()
	{
		return (String) getPropertyValue("ListenTo");
	}

	public void setListenTo(String listenTo)
	{
		setPropertyValue("ListenTo", listenTo);
	}

	/**
	 * The comma separated names of the events listened to.
	 */
	public String getEventNames()
	{
		// EventNames is stored as one string; this class never splits it on commas.
		return (String) getPropertyValue("EventNames");
	}

	public void setEventNames(String eventNames)
	{
		setPropertyValue("EventNames", eventNames);
	}

	/**
	 * A script function called with each event object, or null.
	 */
	public String getFunctionName()
	{
		return (String) getPropertyValue("FunctionName");
	}

	public void setFunctionName(String functionName)
	{
		setPropertyValue("FunctionName", functionName);
	}

	/**
	 * How deep the event object is encoded for the server (10 by default).
	 */
	public int getEncodingDepth()
	{
		return getIntPropertyValue("EncodingDepth", 10);
	}

	public void setEncodingDepth(int encodingDepth)
	{
		setIntPropertyValue("EncodingDepth", encodingDepth);
	}

}

/*
 * Paired accessors only: listenTo names the source control, and eventNames holds the whole list as
 * one string.
 */
package com.bea.opencontrols;

/**
 * A control that listens to the client-side broadcasts of another control (named by its broadcast
 * name or id) for a comma separated list of event names.
 */
public interface IBroadcastListener
{
	public String getListenTo();

	public void setListenTo(String listenTo);

	public String getEventNames();

	public void setEventNames(String eventNames);
}

package com.bea.opencontrols;


/**
 * Exposes a settable display name and a settable descriptive info string for a broadcaster.
 */
public interface IXPBroadcaster {

	/**
	 * Get the name of the broadcaster
	 */
	public String getBroadcastName();

	/**
	 * Set the name of the broadcaster
	 */
	public void setBroadcastName(String broadcastName);

	/**
	 * Get the information about this broadcaster
	 */
	public String getBroadcastInfo();

	/**
	 * Set the information about this broadcaster
	 */
	public void setBroadcastInfo(String broadcastInfo);

}

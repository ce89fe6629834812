package com.bea.opencontrols.ajax;

/**
 * Represents an object that implements JSON.
 * 
 *
 */
public interface IXPJsonObject
{
	/**
	 * Returns this object as a JSON encoded message.
	 */
	public String EncodeAsJson();
}

/*
 * Declares the single accessor a container exposes for the URL used in Ajax communication with it.
 */
package com.bea.opencontrols.ajax;

/**
 * Provides a mechanism for communicating with a parent control
 * or container that provides utilities for communicating back
 * to it via Ajax.
 * 
 *
 */
public interface IXPAjaxContainer
{
	public String GetAjaxURL();
}

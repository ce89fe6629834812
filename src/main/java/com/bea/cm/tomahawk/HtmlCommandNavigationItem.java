package com.bea.cm.tomahawk;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;

/**
 * Custom implementation for navigation menu items.
 * 
 *
 */
public class HtmlCommandNavigationItem extends org.apache.myfaces.custom.navmenu.htmlnavmenu.HtmlCommandNavigationItem
{
	/** 
	 * {@link HtmlCommandNavigationItem#isImmediate immediate} mode is not supported. 
	 * 
	 * @return Always false.
	 */
	@Override
	public boolean isImmediate()
	{
		// Returning false keeps action events out of the early apply-request-values phase, so they
		// are broadcast in the normal invoke-application phase.
		return false;
	}
	
	/**
	 * Handles the opening/closing of the menu items.
	 */
	@Override
	public void broadcast(FacesEvent event) throws AbortProcessingException
	{
		// when the item is clicked, toggle its open state before passing the event on
		if (event instanceof ActionEvent) {
			final ActionEvent actionEvent = (ActionEvent) event;
			
			// The event's component must be this subclass, otherwise the cast throws
			// ClassCastException.
			final HtmlCommandNavigationItem navItem =
				(HtmlCommandNavigationItem) actionEvent.getComponent();
			// Toggling before super.broadcast lets action listeners already see the new open
			// state.
			navItem.toggleOpen();
		}
			
		super.broadcast(event);
	}
}

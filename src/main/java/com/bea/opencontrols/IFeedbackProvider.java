package com.bea.opencontrols;

/**
 * A control that offers an element in which a Feedback control shows its message.
 */
public interface IFeedbackProvider
{
	/**
	 * @return the client id of the element that holds the feedback, or null for none
	 */
	public String GetFeedbackContainerID();
}

package com.bea.uiframework.beans.lifecycle;

/**
 * This interface perpetuates a number of interesting JSF lifecycle points.
 * 
 */
public interface IPageLifeCycleAwareBean {
	/**
	 * This callback is called after the {@link Phase#PROCESS_VALIDATIONS} phase ends
	 */
	void afterProcessValidators();

	/**
	 * This callback is called after the {@link Phase#UPDATE_MODEL_VALUES} phase ends
	 */	
	void afterProcessUpdates();
	
	/**
	 * This callback is called before the {@link Phase#RENDER_RESPONSE} phase starts
	 */
	void beforeRenderResponse();
	
	/**
	 * This callback is called after the {@link Phase#RENDER_RESPONSE} phase ends
	 */
	void afterRenderResponse();
}

package com.bea.uiframework.beans.lifecycle;

/**
 * This helper class can be extended from by any class wanting to become lifecycle aware
 * 
 */
public abstract class AbstractPageLifeCycleAwareBean implements IPageLifeCycleAwareBean {
	
	/**
	 * Transient, so it reads false again after deserialization.
	 */
	private transient boolean notValidated;

	protected void init() {}

	@Override
	public void afterProcessValidators() {
		// Stays true only if no update callback follows, as when validation fails.
		this.setNotValidated(true);
	}

	@Override
	public void afterProcessUpdates() {
		this.setNotValidated(false);
	}
	
	@Override
	public void beforeRenderResponse() {
		this.init();
	}

	public boolean isNotValidated() {
		return notValidated;
	}

	public void setNotValidated(boolean notValidated) {
		this.notValidated = notValidated;
	}

	public void setConfigured(boolean isConfigured) {
		if (isConfigured) {
			this.init();
		}
	}
}

/*
 * Tag that creates a component of type com.bea.faces.PageLifeCycle and passes it the tag's bean
 * attribute through TagUtils.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * This tag exposes page lifecycle events for a bean
 * 
 */
public class PageLifeCycleTag extends UIComponentTag {
	private String bean;

	public void setBean(String bean) {
		this.bean = bean;
	}

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);

		TagUtils.setValueBinding(component, "bean", this.bean, this
				.getFacesContext());
	}

	public String getComponentType() {
		return "com.bea.faces.PageLifeCycle";
	}
	
	/**
	 * A null renderer type tells JSF the component does its own rendering, with no separate
	 * renderer.
	 */
	public String getRendererType() {
		return null;
	}

}

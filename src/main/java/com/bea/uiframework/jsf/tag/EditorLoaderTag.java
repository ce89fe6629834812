/*
 * Provides the JSP tag that creates an EditorLoader component, rendered by the standard button
 * renderer, with three extra string attributes. Setters store the attribute values, setProperties
 * hands them to TagUtils under matching property names after the inherited button properties, and
 * release clears them for tag reuse.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;

import org.apache.myfaces.shared_impl.taglib.html.HtmlCommandButtonTagBase;

public class EditorLoaderTag extends HtmlCommandButtonTagBase {

	private String _loadKeyInputId;
	private String _jsLoadFunction;
	private String _jsConfirmFunction;
	
	@Override
	public String getComponentType() {
		return "com.bea.uiframework.EditorLoader";
	}

	@Override
	public String getRendererType() {
		return "javax.faces.Button";
	}		

	/**
	 * Clears the three custom fields after the base release so a reused tag carries no stale
	 * values.
	 */
	@Override
		public void release() {

			super.release();
			_loadKeyInputId = null;
			_jsLoadFunction = null;
			_jsConfirmFunction = null;
		}

	@Override
	protected void setProperties(UIComponent component) {

		super.setProperties(component);
		
		// Applied after super.setProperties, so the inherited button properties are already in
		// place.
		TagUtils.setStringProperty(component, "loadKeyInputId", _loadKeyInputId, getFacesContext());
		TagUtils.setStringProperty(component, "jsLoadFunction", _jsLoadFunction, getFacesContext());
		TagUtils.setStringProperty(component, "jsConfirmFunction", _jsConfirmFunction, getFacesContext());		
	}

	public void setLoadKeyInputId(String loadKeyInputId) {

		_loadKeyInputId = loadKeyInputId;
	}
	
	public void setJsLoadFunction(String jsLoadFunction) {
		
		_jsLoadFunction = jsLoadFunction;
	}
	
	public void setJsConfirmFunction(String jsConfirmFunction) {

		_jsConfirmFunction = jsConfirmFunction;
	}
}

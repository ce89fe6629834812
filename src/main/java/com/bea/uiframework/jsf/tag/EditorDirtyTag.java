/*
 * Provides the JSP tag that creates an EditorDirty component, rendered by the standard
 * hidden-input renderer, and copies four string attributes onto it. The container calls each
 * setter for the page attributes, and setProperties then pushes the stored values onto the
 * component through TagUtils. release clears them so a reused tag instance keeps nothing from
 * earlier use.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;

import org.apache.myfaces.shared_impl.taglib.html.HtmlInputHiddenTagBase;

public class EditorDirtyTag extends HtmlInputHiddenTagBase {

	private String _confirmIds;
	private String _showIds;
	private String _hideIds;
	private String _confirmMsg;

	@Override
	public String getComponentType() {
		return "com.bea.uiframework.EditorDirty";
	}

	@Override
	public String getRendererType() {
		return "javax.faces.Input";
	}

	/**
	 * Resets the four custom fields after the base tag state, as the container may reuse this tag
	 * instance.
	 */
	@Override
	public void release() {

		super.release();
		_confirmIds = null;
		_hideIds = null;
		_showIds = null;
		_confirmMsg = null;
	}

	@Override
	protected void setProperties(UIComponent component) {

		super.setProperties(component);

		// Each attribute is passed under the component property name that TagUtils sets.
		TagUtils.setStringProperty(component, "confirmIds", _confirmIds, getFacesContext());
		TagUtils.setStringProperty(component, "showIds", _showIds, getFacesContext());
		TagUtils.setStringProperty(component, "hideIds", _hideIds, getFacesContext());
		TagUtils.setStringProperty(component, "confirmMsg", _confirmMsg, getFacesContext());
	}

	public void setConfirmIds(String confirmIds) {

		_confirmIds = confirmIds;
	}

	public void setHideIds(String hideIds) {

		_hideIds = hideIds;
	}

	public void setShowIds(String showIds) {

		_showIds = showIds;
	}

	public void setConfirmMsg(String confirmMsg) {
		_confirmMsg = confirmMsg;
	}
}

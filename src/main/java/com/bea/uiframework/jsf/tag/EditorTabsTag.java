/*
 * Provides the JSP tag that creates an EditorTabs component and supplies its default page id.
 * EditorTabsRenderer falls back to that id whenever no page is selected.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.component.EditorTabs;

import javax.faces.component.UIComponent;

import org.apache.myfaces.shared_impl.taglib.html.HtmlComponentTagBase;

public class EditorTabsTag extends HtmlComponentTagBase {

	private String _defaultPageId;

	@Override
	public String getComponentType() {
		return "com.bea.uiframework.EditorTabs";
	}

	@Override
	public String getRendererType() {
		return "com.bea.uiframework.EditorTabs";
	}
	
	@Override
	public void release() {

		super.release();
		_defaultPageId = null;
	}

	@Override
	protected void setProperties(UIComponent component) {

		super.setProperties(component);
		((EditorTabs)component).setDefaultPageId(_defaultPageId);
	}

	/**
	 * The setter name's casing defines the attribute name the tag accepts.
	 */
	public void setDefaultpageid(String tab) {
		_defaultPageId = tab;
	}
}

/*
 * Provides the JSP tag that creates an EditorPage component with its own renderer type, adding a
 * single tabLabel attribute. The label becomes the text EditorTabsRenderer writes inside each tab
 * link.
 */
package com.bea.uiframework.jsf.tag;

import com.bea.uiframework.jsf.util.TagUtils;

import javax.faces.component.UIComponent;

import org.apache.myfaces.shared_impl.taglib.html.HtmlComponentTagBase;

public class EditorPageTag extends HtmlComponentTagBase {

	private String _tabLabel;

	@Override
	public String getComponentType() {
			return "com.bea.uiframework.EditorPage";
	}

	@Override
	public String getRendererType() {
			return "com.bea.uiframework.EditorPage";
	}

	@Override
	public void release() {

		super.release();
		_tabLabel = null;
	}

	@Override
	protected void setProperties(UIComponent component) {

		super.setProperties(component);

		// TagUtils sets the label on the component under the property name "tabLabel".
		TagUtils.setStringProperty(component, "tabLabel", _tabLabel, getFacesContext());
	}

	public void setTabLabel(String tabLabel) {
		_tabLabel = tabLabel;
	}
}

/*
 * Renders an EditorTabs component as a clickable tab strip that switches its EditorPage children
 * on the client without a round trip, and reads the chosen page back on the next request.
 * encodeChildren marks the selected page as displayed and writes a list item per page. It then
 * writes a script with a per-component page id array and show function, a hidden input holding the
 * selected id, and finally the children. The script stores the clicked id in the field keyed by
 * the enclosing naming container's client id plus "_selectedPageId", and decode reads that same
 * key back into the component.
 */
package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.EditorPage;
import com.bea.uiframework.jsf.component.EditorTabs;
import com.bea.uiframework.jsf.util.RendererUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.shared_impl.renderkit.html.HtmlRenderer;

/**
 * Renderer class for the EditorTabs component.
 */
public class EditorTabsRenderer extends HtmlRenderer {

	/**
	 * Suffix shared by the hidden input id, the key decode reads and the element id the script
	 * writes to, so these three must stay in step.
	 */
	private final static String SELECTED_PAGE_ID_HIDDEN_INPUT_ID = "_selectedPageId";
	private final static String JS_FUNCTION_SHOW_PAGE = "showPage";
	
	/**
	 * Initialize the component's selected page id with the value from the request
	 */
	public void decode(FacesContext facesContext, UIComponent component) {

		super.decode(facesContext, component);

		Map requestMap = facesContext.getExternalContext().getRequestParameterMap();
		String selectedPageIdParamKey = RendererUtils.findParentNamingContainer(component, true).getClientId(facesContext)
			+ ":" + SELECTED_PAGE_ID_HIDDEN_INPUT_ID; 
		// When the parameter is absent the component keeps whatever selected id it already had.
		if (requestMap.containsKey(selectedPageIdParamKey)) {
			((EditorTabs) component).setSelectedPageId((String)requestMap.get(selectedPageIdParamKey));			
		}
	}

	/**
	 * Returning true makes the framework call encodeChildren, so each page's displayed flag is set
	 * before the children are rendered.
	 */
	public boolean getRendersChildren() {
		return true;
	}

	public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
		
		// Get selectedPageId
		String selectedPageId = ((EditorTabs)component).getSelectedPageId();
		// A null or empty selection falls back to the tag-supplied default page id.
		if (null == selectedPageId || "".equals(selectedPageId)) {
			selectedPageId = ((EditorTabs)component).getDefaultPageId();
		}
		
		// Render tabs
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("ul", component);
		writer.writeAttribute("id", component.getId(), null);
		List children = component.getChildren();
		List<String> pageIds = new ArrayList<String>();
		for (int i = 0; i < children.size(); ++i) {
			UIComponent child = (UIComponent) children.get(i);
			// Only EditorPage children get a tab; other children are still rendered by
			// renderChildren at the end.
			if (child instanceof EditorPage) {
				String tabClass = "unselected";
				// Exactly the page whose id equals the selected id is marked displayed and gets
				// the "selected" class; every other page is hidden.
				if (selectedPageId.equals(child.getId())) {
					((EditorPage)child).setDisplayed(true);
					tabClass = "selected";
				} else {
					((EditorPage)child).setDisplayed(false);
				}
				pageIds.add(child.getId());
				writer.startElement("li", component);
					writer.writeAttribute("id", child.getId() + "Tab", null);
					writer.writeAttribute("class", tabClass, null);
					writer.startElement("a", component);
						writer.writeAttribute("id", child.getId(), null);
						// The empty href is never followed, because the onclick handler's function
						// returns false.
						writer.writeAttribute("href", "", null);
						writer.writeAttribute("onclick",
								"return " + JS_FUNCTION_SHOW_PAGE + component.getClientId(context).replace(':', '_') + "('" + child.getId() + "');", null);
						writer.write(((EditorPage)child).getTabLabel());
					writer.endElement("a");
				writer.endElement("li");
			}			
		}
		writer.endElement("ul");
		// Render showPage function
		writer.startElement("script", component);
			writer.writeAttribute("type", "text/javascript", null);
			StringBuilder sb = new StringBuilder();
			// Suffixing the array and function names with the client id lets several tab
			// components share one page.
			sb.append("var pageIds").append(component.getClientId(context).replace(':', '_')).append(" = [");
			for (int i = 0; i < pageIds.size(); ++i) {
				if (0 != i) {
					sb.append(",");
				}
				sb.append("'").append(pageIds.get(i).toString()).append("'");				
			}
			sb.append("];\n");
			sb.append("function ").append(JS_FUNCTION_SHOW_PAGE).append(component.getClientId(context).replace(':', '_')).append("(pageId) {\n");
			sb.append("  var pageIds = pageIds").append(component.getClientId(context).replace(':', '_')).append(";\n");
			sb.append("  for (i = 0; i < pageIds.length; i++) {\n");
			// Pages are looked up as id + "Page" and tabs as id + "Tab", matching the li id
			// written above.
			sb.append("    pageElem = document.getElementById(pageIds[i] + 'Page');\n");
			sb.append("    if (pageElem) {\n");
			sb.append("      if ('block' == pageElem.style.display) {\n");
			sb.append("        pageElem.style.display = 'none';\n");
			sb.append("      }\n");
			sb.append("    }\n");
			sb.append("    tabElem = document.getElementById(pageIds[i] + 'Tab');\n");
			sb.append("    if (tabElem) {\n");
			sb.append("      if ('selected' == tabElem.className) {\n");
			sb.append("        tabElem.className = 'unselected';\n");
			sb.append("      }\n");
			sb.append("    }\n");
			sb.append("  }\n");
			sb.append("  pageElem = document.getElementById(pageId + 'Page');\n");
			sb.append("  pageElem.style.display = 'block';\n");
			sb.append("  tabElem = document.getElementById(pageId + 'Tab');\n");
			sb.append("  tabElem.className = 'selected';\n");
			sb
				.append("  document.getElementById('")
				.append(RendererUtils.findParentNamingContainer(component, true)
						.getClientId(context) + ":")
				.append(SELECTED_PAGE_ID_HIDDEN_INPUT_ID).append("').value = pageId;\n");
			// An optional global hook on window is called after each switch.
			sb.append("  if (window.onShowPageExtra) {\n");
			sb.append("  \tonShowPageExtra(pageId);\n");
			sb.append("  }\n");
			sb.append("  return false;\n");
			sb.append("}\n");
			writer.write(sb.toString());			
		writer.endElement("script");
		// Write the hidden selected page id input
		UIComponent selectedPageIdHiddenInput = getSelectedPageIdHiddenInput(context, (EditorTabs)component); 
		// The hidden input is not in the component tree, so it is encoded explicitly here.
		selectedPageIdHiddenInput.encodeBegin(context);
		selectedPageIdHiddenInput.encodeEnd(context);		
		
		RendererUtils.renderChildren(context, component);
	}
	
	/**
	 * Builds a fresh HtmlInputHidden on every call, parented to the tabs component, whose value is
	 * the component's selected page id rather than the default fallback.
	 */
	protected UIComponent getSelectedPageIdHiddenInput(FacesContext context, EditorTabs  editorTabs) {
		Application application = context.getApplication();
		HtmlInputHidden selectedPageIdHiddenInput = (HtmlInputHidden) application
			.createComponent(HtmlInputHidden.COMPONENT_TYPE);
		selectedPageIdHiddenInput.setParent(editorTabs);
		selectedPageIdHiddenInput.setId(SELECTED_PAGE_ID_HIDDEN_INPUT_ID);
		selectedPageIdHiddenInput.setValue(editorTabs.getSelectedPageId());
		return selectedPageIdHiddenInput;
	}
}

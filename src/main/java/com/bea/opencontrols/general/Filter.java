/*
 * Gives the filter control its server-side behaviour without a renderer type of its own; it asks
 * the enclosing IRendererContainer for one, so the same class renders differently in a table and
 * in a tree. On a post, decode copies the query text and open state from the request into the
 * property store, and updateModel then pushes both to their value bindings. AJAX events are passed
 * to the renderer only when it implements IXPAjaxRenderer. The remaining members are plain
 * property pairs.
 */
package com.bea.opencontrols.general;

import com.bea.opencontrols.IHTMLFormElement;
import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.IXPAjaxRenderer;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.layout.IToolbarItem;
import com.plumtree.openfoundation.util.IXPDictionary;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/**
 * A search box for the table or tree it sits in (the container picks its renderer: TableFilter or
 * TreeFilter). Searching runs the "FilterData" binding (String query, control, Filter) and the
 * model's IFilterModel.ApplyFilter; clearing runs "ClearFilter" (control, Filter) and
 * IFilterModel.ClearFilter. A collapsible filter is shown only while active.
 */
public class Filter extends XPControl implements IXPAjaxControl, IHTMLFormElement, IToolbarItem
{
	public String getFamily()
	{
		return "com.bea.opencontrols.general.Filter";
	}

	/**
	 * @return the renderer type the enclosing table or tree gives the filter
	 */
	public String getRendererType()
	{
		// A renderer type that has been explicitly set wins; only a null or empty one defers to
		// the parent.
		String type = super.getRendererType();
		UIComponent parent = getParent();
		// With no parent, or a parent that is not an IRendererContainer, the null or empty type is
		// returned as it is.
		if ((type == null || "".equals(type)) && parent instanceof IRendererContainer)
			return ((IRendererContainer) parent).GetChildRendererType(this);
		return type;
	}

	/**
	 * Takes the posted query terms (field named by the unique id) and active state (field
	 * "<unique id>_Active").
	 */
	public void decode(FacesContext context)
	{
		// The base decode always runs, even for a disabled filter; being disabled skips only the
		// filter's own two fields.
		super.decode(context);
		if (!isEnabled())
			return;
		Map params = context.getExternalContext().getRequestParameterMap();
		// A missing parameter leaves the stored query untouched, while an empty parameter sets it
		// to "", which clears the query.
		String terms = (String) params.get(getUniqueId());
		if (terms != null)
			setQueryTerms(terms);
		String active = (String) params.get(getUniqueId() + "_Active");
		// Only a case-insensitive "true" opens the filter: "TRUE" opens it, "1" or "on" closes it,
		// and an absent field keeps the current state.
		if (active != null)
			setActive("true".equalsIgnoreCase(active));
	}

	/**
	 *  Writes the query terms and the active state to their bindings.
	 */
	public void updateModel()
	{
		super.updateModel();
		// A filter that is not rendered pushes nothing to its bindings, although super.updateModel
		// has already run.
		if (!isRendered())
			return;
		// Sends the values decode stored under these two names back through their bindings, so a
		// bound bean sees the typed query and open state after the post.
		updatePropertyValue("QueryTerms");
		updatePropertyValue("Active");
	}

	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers)
	{
		// If the renderer does not implement IXPAjaxRenderer, the event is dropped and nothing is
		// written to the AJAX response.
		IXPRenderer renderer = getControlRenderer();
		if (renderer instanceof IXPAjaxRenderer)
			((IXPAjaxRenderer) renderer).broadcastAjaxEvent(getPageContext(), this, ajax, parameters, headers);
	}

	public boolean isImmediate()
	{
		return getBooleanPropertyValue("Immediate", false);
	}

	public void setImmediate(boolean immediate)
	{
		setBooleanPropertyValue("Immediate", immediate);
	}

	/**
	 * @param binding method binding taking (String query, IXPControl table or tree, Filter), returning true when the data changed
	 */
	public void setFilterData(MethodBinding binding)
	{
		setEventMethod("FilterData", binding);
	}

	/**
	 * @param binding method binding taking (IXPControl table or tree, Filter), returning true when the data changed
	 */
	public void setClearFilter(MethodBinding binding)
	{
		setEventMethod("ClearFilter", binding);
	}

	/**
	 * The text to search for.
	 */
	public String getQueryTerms()
	{
		return (String) getPropertyValue("QueryTerms");
	}

	public void setQueryTerms(String queryTerms)
	{
		setPropertyValue("QueryTerms", queryTerms);
	}

	/**
	 * True while a collapsible filter is open.
	 */
	public boolean isActive()
	{
		return getBooleanPropertyValue("Active", false);
	}

	public void setActive(boolean active)
	{
		setBooleanPropertyValue("Active", active);
	}

	/**
	 * True to open and close the filter from the toolbar's search button.
	 */
	public boolean isCollapsible()
	{
		return getBooleanPropertyValue("Collapsible", false);
	}

	public void setCollapsible(boolean collapsible)
	{
		setBooleanPropertyValue("Collapsible", collapsible);
	}

	public String getCssStyle()
	{
		return (String) getPropertyValue("CssStyle");
	}

	public void setCssStyle(String cssStyle)
	{
		setPropertyValue("CssStyle", cssStyle);
	}

	/**
	 * The side (left or right) of a toolbar the filter sits on.
	 */
	public String getPosition()
	{
		return (String) getPropertyValue("Position");
	}

	public void setPosition(String position)
	{
		setPropertyValue("Position", position);
	}

	/**
	 * Each On* pair only stores and returns a String under its own key; nothing here checks it.
	 */
	public String getOnBlur()
	{
		return (String) getPropertyValue("OnBlur");
	}

	public void setOnBlur(String onBlur)
	{
		setPropertyValue("OnBlur", onBlur);
	}

	public String getOnClick()
	{
		return (String) getPropertyValue("OnClick");
	}

	public void setOnClick(String onClick)
	{
		setPropertyValue("OnClick", onClick);
	}

	public String getOnContextMenu()
	{
		return (String) getPropertyValue("OnContextMenu");
	}

	public void setOnContextMenu(String onContextMenu)
	{
		setPropertyValue("OnContextMenu", onContextMenu);
	}

	public String getOnDblClick()
	{
		return (String) getPropertyValue("OnDblClick");
	}

	public void setOnDblClick(String onDblClick)
	{
		setPropertyValue("OnDblClick", onDblClick);
	}

	public String getOnFocus()
	{
		return (String) getPropertyValue("OnFocus");
	}

	public void setOnFocus(String onFocus)
	{
		setPropertyValue("OnFocus", onFocus);
	}

	public String getOnKeyDown()
	{
		return (String) getPropertyValue("OnKeyDown");
	}

	public void setOnKeyDown(String onKeyDown)
	{
		setPropertyValue("OnKeyDown", onKeyDown);
	}

	public String getOnKeyPress()
	{
		return (String) getPropertyValue("OnKeyPress");
	}

	public void setOnKeyPress(String onKeyPress)
	{
		setPropertyValue("OnKeyPress", onKeyPress);
	}

	public String getOnKeyUp()
	{
		return (String) getPropertyValue("OnKeyUp");
	}

	public void setOnKeyUp(String onKeyUp)
	{
		setPropertyValue("OnKeyUp", onKeyUp);
	}

	public String getOnMouseDown()
	{
		return (String) getPropertyValue("OnMouseDown");
	}

	public void setOnMouseDown(String onMouseDown)
	{
		setPropertyValue("OnMouseDown", onMouseDown);
	}

	public String getOnMouseMove()
	{
		return (String) getPropertyValue("OnMouseMove");
	}

	public void setOnMouseMove(String onMouseMove)
	{
		setPropertyValue("OnMouseMove", onMouseMove);
	}

	public String getOnMouseOut()
	{
		return (String) getPropertyValue("OnMouseOut");
	}

	public void setOnMouseOut(String onMouseOut)
	{
		setPropertyValue("OnMouseOut", onMouseOut);
	}

	public String getOnMouseOver()
	{
		return (String) getPropertyValue("OnMouseOver");
	}

	public void setOnMouseOver(String onMouseOver)
	{
		setPropertyValue("OnMouseOver", onMouseOver);
	}

	public String getOnMouseUp()
	{
		return (String) getPropertyValue("OnMouseUp");
	}

	public void setOnMouseUp(String onMouseUp)
	{
		setPropertyValue("OnMouseUp", onMouseUp);
	}

}

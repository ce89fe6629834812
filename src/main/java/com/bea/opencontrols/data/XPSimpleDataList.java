/*
 * A control that runs the JSF phases once for each element of a plain list, repeating all of its
 * children for every element. Unlike XPDataList, there is no template split and no model cursor:
 * setItemIndex reads the element straight from the list and updates the request-scope variable and
 * the client ids inside. Phases start and end at index -1, which puts back the variable's earlier
 * value.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPNamingContainer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.faces.JSFUtility;
import com.plumtree.openfoundation.util.IXPList;

import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A control that repeats its children once for each element of an IXPList (the "Model" binding).
 * The current element is exposed to EL under the name given by "Var". As a naming container it
 * puts the element index into the client ids of the controls inside it ("form:list:2:text").
 */
public abstract class XPSimpleDataList extends XPControl implements IXPNamingContainer
{
	// request scoped iteration state, not saved
	private int itemIndex = -1;
	private boolean varSaved = false;
	private Object savedVarValue = null;

	public IXPList getModel()
	{
		return (IXPList) getPropertyValue("Model");
	}

	public String getVar()
	{
		return (String) getPropertyValue("Var");
	}

	public void setVar(String var)
	{
		setPropertyValue("Var", var);
	}

	/**
	 * Moves to an element: it becomes the value of the "Var" name (-1 puts back the value the name
	 * had before) and the client ids inside are recomputed.
	 *
	 * @param index the element index, or -1 for none
	 */
	public void setItemIndex(int index)
	{
		itemIndex = index;
		IXPList model = getModel();
		String var = getVar();
		if (var != null && !"".equals(var))
		{
			Map requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
			// Only an index inside the list sets the variable. With three elements, index 3
			// restores the earlier value just as -1 does, although the client id still carries 3.
			if (index >= 0 && model != null && index < model.GetSize())
			{
				if (!varSaved)
				{
					savedVarValue = requestMap.get(var);
					varSaved = true;
				}
				Object data = model.GetElement(index);
				// A null element removes the name instead of storing null.
				if (data != null)
					requestMap.put(var, data);
				else
					requestMap.remove(var);
			}
			else if (varSaved)
			{
				if (savedVarValue != null)
					requestMap.put(var, savedVarValue);
				else
					requestMap.remove(var);
				savedVarValue = null;
				varSaved = false;
			}
		}
		// Needed because client ids include itemIndex, so each element's controls post apart.
		XPDataList.ResetClientIds(this);
	}

	/**
	 * Drops the current element so that the children read the model's data afresh.
	 */
	public void updateData()
	{
		setItemIndex(-1);
	}

	public String getContainerClientId(FacesContext context)
	{
		String id = super.getContainerClientId(context);
		return (itemIndex >= 0) ? id + SEPARATOR_CHAR + itemIndex : id;
	}

	public void processDecodes(FacesContext context)
	{
		if (!isRendered())
			return;
		// Phase codes are plain ints here: 0 decodes, 1 validates, 2 updates, and Process treats
		// any other value as an update.
		ProcessItems(context, 0);
		decode(context);
		JSFUtility.processAjaxDecodes(context, this);
	}

	public void processValidators(FacesContext context)
	{
		if (!isRendered())
			return;
		ProcessItems(context, 1);
	}

	/**
	 *  The update model phase runs over the facets and each element's children.
	 */
	public void updateModel()
	{
		if (!isRendered())
			return;
		ProcessItems(FacesContext.getCurrentInstance(), 2);
	}

	private void ProcessItems(FacesContext context, int phase)
	{
		setItemIndex(-1);
		try
		{
			// Facets run once, outside any element.
			for (Iterator it = getFacets().values().iterator(); it.hasNext();)
				Process(context, (UIComponent) it.next(), phase);
			IXPList model = getModel();
			// GetSize is read on each pass and a null model skips the loop; every child runs once
			// per element.
			for (int i = 0; model != null && i < model.GetSize(); i++)
			{
				setItemIndex(i);
				for (Iterator it = getChildren().iterator(); it.hasNext();)
					Process(context, (UIComponent) it.next(), phase);
			}
		}
		finally
		{
			// Ends at -1 even on an exception, so the variable and client ids are put back.
			setItemIndex(-1);
		}
	}

	private static void Process(FacesContext context, UIComponent kid, int phase)
	{
		if (phase == 0)
			kid.processDecodes(context);
		else if (phase == 1)
			kid.processValidators(context);
		else
			kid.processUpdates(context);
	}
}

/*
 * A control that runs the decode, validate and update phases over the items of a list model,
 * setting a current item index before each pass over the item templates. setItemIndex keeps the
 * model's index, a request-scope EL variable and the cached client ids inside in step. ExposeVar
 * saves whatever the variable held before the first item and puts it back at index -1.
 * PrepareAddData and ClearAddData use the same variable handling for a new-item row without moving
 * the index. Each phase starts and ends at index -1.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPNamingContainer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.faces.JSFUtility;

import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A control that repeats its item templates over the items of an IXPDataListModel (the "Model"
 * binding). The current item index is pushed to the model and the current item is exposed to EL
 * under the name given by "Var". As a naming container it puts the item index into the client
 * ids of the controls inside it ("form:table:3:link"), so each item's controls post apart.
 */
public abstract class XPDataList extends XPControl implements IXPNamingContainer, IXPAjaxControl
{
	/**
	 * Phase codes given to process; subclasses that override processFacets or
	 * processDataListChildren receive them too.
	 */
	protected static final int PROCESS_DECODES = 0;
	protected static final int PROCESS_VALIDATORS = 1;
	protected static final int PROCESS_UPDATES = 2;

	// request scoped iteration state, not saved
	private int itemIndex = -1;
	/**
	 * Marks that savedVarValue holds the earlier value, which may itself be null.
	 */
	private boolean varSaved = false;
	private Object savedVarValue = null;

	/**
	 * @return the data of the new item that an add row edits, or null
	 */
	protected abstract Object GetAddItemData();

	public IXPDataListModel getModel()
	{
		return (IXPDataListModel) getPropertyValue("Model");
	}

	public String getVar()
	{
		return (String) getPropertyValue("Var");
	}

	public void setVar(String var)
	{
		setPropertyValue("Var", var);
	}

	public int getItemIndex()
	{
		return itemIndex;
	}

	/**
	 * Moves to an item: the model's index is set, the item data is put under the "Var" name (the
	 * value the name had before is put back by -1) and the client ids inside are recomputed.
	 *
	 * @param index the item index, or -1 for none
	 */
	public void setItemIndex(int index)
	{
		itemIndex = index;
		IXPDataListModel model = getModel();
		if (model != null)
			model.setItemIndex(index);
		Object data = null;
		// Item data is read only for a non-negative index that the model reports as available.
		if (index >= 0 && model != null && model.isItemAvailable())
			data = model.getItemData();
		// Index 3 with data d puts d under Var; index 3 with no item available removes Var but
		// still counts as set; -1 puts back the earlier value.
		ExposeVar(index >= 0, data);
		// Needed because client ids include itemIndex; without it, controls would keep the id
		// built under an earlier item.
		ResetClientIds(this);
	}

	/**
	 * Puts the data of the new item (GetAddItemData) under the "Var" name for rendering an add row.
	 */
	public void PrepareAddData()
	{
		// The variable is set without touching itemIndex, so the client ids stay those of whatever
		// item is current.
		ExposeVar(true, GetAddItemData());
	}

	/**
	 * Undoes PrepareAddData.
	 */
	public void ClearAddData()
	{
		ExposeVar(false, null);
	}

	/**
	 * Drops the current item so that the templates read the model's data afresh.
	 */
	public void updateData()
	{
		setItemIndex(-1);
	}

	public String getContainerClientId(FacesContext context)
	{
		String id = super.getContainerClientId(context);
		// Index 3 under "form:table" gives "form:table:3"; at -1 the plain id is used.
		return (itemIndex >= 0) ? id + SEPARATOR_CHAR + itemIndex : id;
	}

	private void ExposeVar(boolean set, Object value)
	{
		String var = getVar();
		if (var == null || "".equals(var))
			return;
		Map requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		if (set)
		{
			// The earlier value is saved only on the first set after a restore, so repeated sets
			// keep the original.
			if (!varSaved)
			{
				savedVarValue = requestMap.get(var);
				varSaved = true;
			}
			// Null data removes the name instead of storing null.
			if (value != null)
				requestMap.put(var, value);
			else
				requestMap.remove(var);
		}
		else if (varSaved)
		{
			// A restore with nothing saved does nothing.
			if (savedVarValue != null)
				requestMap.put(var, savedVarValue);
			else
				requestMap.remove(var);
			savedVarValue = null;
			varSaved = false;
		}
	}

	/**
	 * Makes every control inside recompute its client id (JSF caches client ids).
	 */
	static void ResetClientIds(UIComponent component)
	{
		for (Iterator it = component.getFacetsAndChildren(); it.hasNext();)
		{
			UIComponent kid = (UIComponent) it.next();
			// The recursion reaches every control inside, not only the direct children, since
			// nested controls build their ids from this one's.
			kid.setId(kid.getId());
			ResetClientIds(kid);
		}
	}

	public void processDecodes(FacesContext context)
	{
		if (!isRendered())
			return;
		ProcessItems(context, PROCESS_DECODES);
		// The list's own decode and its AJAX decodes run after the items, at index -1.
		decode(context);
		JSFUtility.processAjaxDecodes(context, this);
	}

	public void processValidators(FacesContext context)
	{
		if (!isRendered())
			return;
		ProcessItems(context, PROCESS_VALIDATORS);
	}

	/**
	 *  The update model phase runs over the facets and the items like the other phases.
	 */
	public void updateModel()
	{
		if (!isRendered())
			return;
		ProcessItems(FacesContext.getCurrentInstance(), PROCESS_UPDATES);
	}

	private void ProcessItems(FacesContext context, int processAction)
	{
		// Starting at -1 means the facets are processed outside any item.
		setItemIndex(-1);
		try
		{
			processFacets(context, processAction);
			// Facets run first, then the children.
			processDataListChildren(context, processAction);
		}
		finally
		{
			setItemIndex(-1);
		}
	}

	/**
	 * Runs one phase on the facets, outside any item.
	 */
	protected void processFacets(FacesContext context, int processAction)
	{
		for (Iterator it = getFacets().values().iterator(); it.hasNext();)
			process(context, (UIComponent) it.next(), processAction);
	}

	/**
	 * Runs one phase on the children: the item templates once for each item of the model's
	 * current range, the other children once outside any item.
	 */
	protected void processDataListChildren(FacesContext context, int processAction)
	{
		for (Iterator it = getChildren().iterator(); it.hasNext();)
		{
			UIComponent kid = (UIComponent) it.next();
			// Ordinary children run once, before any item is set.
			if (!(kid instanceof XPItemTemplate))
				process(context, kid, processAction);
		}
		IXPDataListModel model = getModel();
		if (model == null)
			return;
		// An end index of -1 means no bound, and the loop stops only when the model has no item
		// available; with start 2 and end 5, items 2, 3 and 4 are processed, and a negative start
		// is raised to 0.
		int last = model.getEndIndex();
		for (int row = Math.max(model.getStartIndex(), 0); last == -1 || row < last; row++)
		{
			setItemIndex(row);
			// The check follows setItemIndex because availability depends on the index just set.
			if (!model.isItemAvailable())
				break;
			for (Iterator it = getChildren().iterator(); it.hasNext();)
			{
				UIComponent kid = (UIComponent) it.next();
				// Templates that are not rendered are skipped for this item.
				if (kid instanceof XPItemTemplate && kid.isRendered())
					process(context, kid, processAction);
			}
		}
		// Leaves no item current, so the client ids and variable match the outer scope again.
		setItemIndex(-1);
	}

	/**
	 * Runs one phase (PROCESS_DECODES, PROCESS_VALIDATORS or PROCESS_UPDATES) on one component.
	 */
	protected void process(FacesContext context, UIComponent kid, int processAction)
	{
		// An unknown action code does nothing.
		switch (processAction)
		{
			case PROCESS_DECODES: kid.processDecodes(context); break;
			case PROCESS_VALIDATORS: kid.processValidators(context); break;
			case PROCESS_UPDATES: kid.processUpdates(context); break;
		}
	}
}

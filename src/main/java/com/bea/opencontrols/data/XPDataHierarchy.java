/*
 * A control that runs the decode, validate and update phases once for each node of a hierarchy
 * model, moving a current-node cursor before each node template is processed. setNodeData keeps
 * three things in step: the model's node, a request-scope EL variable and the cached client ids of
 * every control inside. The nodes and their templates come from XPNodeTemplateWalker. Each phase
 * starts and ends with no current node, so whatever the variable held before is back in place
 * afterwards.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPNamingContainer;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.faces.JSFUtility;

import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A control that shows the nodes of an IXPDataHierarchyModel (the "Model" binding) through its
 * node templates. The current node is pushed to the model and exposed to EL under the name given
 * by "Var". As a naming container it puts the current node's id into the client ids of the
 * controls inside it ("form:tree:_OCIDn1_:link").
 */
public abstract class XPDataHierarchy extends XPControl implements IXPNamingContainer
{
	/**
	 * Phase codes passed from the phase methods through ProcessNodes to Process.
	 */
	protected static final int PROCESS_DECODES = 0;
	protected static final int PROCESS_VALIDATORS = 1;
	protected static final int PROCESS_UPDATES = 2;

	// request scoped iteration state, not saved
	private IXPNodeModel nodeData = null;
	/**
	 * Tells whether savedVarValue holds the earlier value; the flag is needed because that value
	 * may itself be null.
	 */
	private boolean varSaved = false;
	private Object savedVarValue = null;

	public IXPDataHierarchyModel getModel()
	{
		return (IXPDataHierarchyModel) getPropertyValue("Model");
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
	 * Moves to a node: it becomes the model's node data and the value of the "Var" name (null puts
	 * back the value the name had before), and the client ids inside are recomputed.
	 */
	public void setNodeData(IXPNodeModel node)
	{
		nodeData = node;
		IXPDataHierarchyModel model = getModel();
		if (model != null)
			model.setNodeData(node);
		String var = getVar();
		if (var != null && !"".equals(var))
		{
			Map requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
			if (node != null)
			{
				// Only the first node of a walk saves the earlier value, so later nodes overwrite
				// the variable without losing it.
				if (!varSaved)
				{
					savedVarValue = requestMap.get(var);
					varSaved = true;
				}
				requestMap.put(var, node);
			}
			else if (varSaved)
			{
				// A name that had no value before is removed rather than left holding null.
				if (savedVarValue != null)
					requestMap.put(var, savedVarValue);
				else
					requestMap.remove(var);
				savedVarValue = null;
				varSaved = false;
			}
		}
		// Runs on every move, including the move to null, so no control keeps an id built for an
		// earlier node.
		XPDataList.ResetClientIds(this);
	}

	/**
	 * Drops the current node so that the templates read the model's data afresh.
	 */
	public void updateData()
	{
		setNodeData(null);
	}

	public String getContainerClientId(FacesContext context)
	{
		String id = super.getContainerClientId(context);
		String nodeId = (nodeData != null) ? nodeData.getNodeID() : null;
		// A node with id "n1" under "form:tree" gives "form:tree:_OCIDn1_"; with no current node,
		// or a node with no id, the plain container id is used.
		return (nodeId != null) ? id + SEPARATOR_CHAR + "_OCID" + nodeId + "_" : id;
	}

	public void processDecodes(FacesContext context)
	{
		if (!isRendered())
			return;
		ProcessNodes(context, PROCESS_DECODES);
		// The control's own decode and its AJAX decodes run after the nodes, when no node is
		// current.
		decode(context);
		JSFUtility.processAjaxDecodes(context, this);
	}

	public void processValidators(FacesContext context)
	{
		if (!isRendered())
			return;
		ProcessNodes(context, PROCESS_VALIDATORS);
	}

	/**
	 *  The update model phase runs over the facets, children and nodes like the other phases.
	 */
	public void updateModel()
	{
		if (!isRendered())
			return;
		ProcessNodes(FacesContext.getCurrentInstance(), PROCESS_UPDATES);
	}

	// facets and the children that are not node templates once, each node's template per node
	private void ProcessNodes(FacesContext context, int processAction)
	{
		// Starts from no node, so facets and ordinary children are processed in the outer scope.
		setNodeData(null);
		try
		{
			for (Iterator it = getFacetsAndChildren(); it.hasNext();)
			{
				UIComponent kid = (UIComponent) it.next();
				// Node templates are skipped here; they only run once per node in the walk below.
				if (!(kid instanceof XPNodeTemplate))
					Process(context, kid, processAction);
			}
			IXPDataHierarchyModel model = getModel();
			// Without a model or a root node, only the facets and ordinary children are processed.
			if (model == null || model.getRootNodeData() == null)
				return;
			XPNodeTemplateWalker walker = new XPNodeTemplateWalker(this, false);
			while (walker.MoveNext())
			{
				IXPControl template = walker.GetCurrent();
				// Each step yields the template for one node; templates that are not components or
				// not rendered are skipped.
				if (template instanceof UIComponent && template.isRendered())
					Process(context, (UIComponent) template, processAction);
			}
		}
		finally
		{
			// The finally block puts the EL variable and client ids back even when a phase throws.
			setNodeData(null);
		}
	}

	private static void Process(FacesContext context, UIComponent kid, int processAction)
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

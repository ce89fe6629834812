/*
 * Edits only the audit flag of a resource, choosing the resource from the object the
 * "editresource" bean last showed. On init it takes that object's id, or the owning resource's id
 * for a policy, then loads it; the inherited save writes the flag back through onBeforeSaveObject.
 */
package com.bea.runneradmin.beans.editors;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

public class EditAuditConfigBean extends EditBean
{
	private int id;
	private boolean auditEnabled;
	private String name;

	protected void additionalInits()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		VariableResolver vr = context.getApplication().getVariableResolver();
		EditResourceBean resourceEditBean = (EditResourceBean) vr.resolveVariable(context, "editresource"); //$NON-NLS-1$
		name = "";
		// With nothing last viewed, id keeps its old value and no load runs, so the editor stays
		// hidden.
		if (resourceEditBean.lastViewedPO != null)
		{
			if ((resourceEditBean.lastViewedPO) instanceof IRunnerResource)
			{
				// id must be set before load, since load asks for id -1 and getObjectFromServer
				// falls back to this field.
				id = resourceEditBean.lastViewedPO.getId();
				load();
			}
			else if ((resourceEditBean.lastViewedPO) instanceof IPolicy)
			{
				id = ((IPolicy) resourceEditBean.lastViewedPO).getOwningResource().getId();
				load();
			}
			else
			{
				// Any other object type is dropped, so the shared bean no longer points at
				// something this editor cannot show.
				resourceEditBean.lastViewedPO = null;
			}
		}

	}

	protected IPersistentObject getObjectFromServer(int objectId) throws Exception
	{
		if (objectId < 0)
			objectId = id;
		return RunnerApplication.INSTANCE.getRunnerManager().getResourceForAuditViewing(
				JSFSecuritySessionManager.INSTANCE.getCurrentUser(), objectId);
	}

	protected void loadHelper()
	{
		id = object.getId();
		auditEnabled = ((IRunnerResource) object).getAuditFlag();
		FacesContext context = FacesContext.getCurrentInstance();
		VariableResolver vr = context.getApplication().getVariableResolver();
		EditResourceBean resourceEditBean = (EditResourceBean) vr.resolveVariable(context, "editresource"); //$NON-NLS-1$
		// Points the shared bean at the loaded resource, so the next init of this editor picks the
		// same resource.
		resourceEditBean.lastViewedPO = object;
		name = object.getName();
	}

	protected boolean onBeforeSaveObject(List<String> failureMessages) throws Exception
	{
		((IRunnerResource) object).setAuditFlag(auditEnabled);
		return true;
	}

	protected IPersistentObject createNewObjectInstance() throws Exception
	{
		// Audit configuration cannot be created new. It always exists
		// for each resource, so the user is never allowed to create one.
		return null;
	}

	public boolean isAuditEnabled()
	{
		return auditEnabled;
	}

	public void setAuditEnabled(boolean auditFlag)
	{
		this.auditEnabled = auditFlag;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String inputName)
	{
		this.name = inputName;
	}
}

package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.IdNameValueBean;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.resource.IResourceRole;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.ListDataModel;

/**
 * Backing bean that exposes the roles of a resource
 */
public class RoleInfoResourceBean implements IEditSectionBean
{

	// each role has a name/value pair where the name will be an identifier and
	// the
	// value will be what shows up in the list
	private List<IdNameValueBean> rolesList; // resource roles associated with
	// current resource

	private ListDataModel rolesListDataModel;

	/**
	 * Pending text from the input box; addRole consumes it and resets it to "".
	 */
	private String newRole;

	private boolean noRoles;

	private EditBean editBean;

	public RoleInfoResourceBean(EditBean bean)
	{
		this.editBean = bean;
	}

	public void save(IPersistentObject object) throws Exception
	{
		// Flushes any typed but unadded role, so it is saved too.
		addRole();

		IRunnerResource resource = (IRunnerResource) object;

		List<IResourceRole> resourceRoles = resource.getRoles();

		// if it's new, we need to add the new roles.
		if (!editBean.exists())
		{
			// A new resource must already hold at least one role, and rolesList must be non-empty;
			// the first stored role is renamed rather than a new one created.
			resourceRoles.get(0).setName(
					rolesList.get(0).getValue());

			for (int i = 1; i < rolesList.size(); i++)
			{
				IResourceRole role = resource.createResourceRole();
				role.setName(rolesList.get(i).getValue());
				resource.addRole(role);
			}
		}
		else
		// existing, we need to update the name of the statement and
		// create the new ones added to the editor, and also remove
		// ones that were removed
		{
			// The first list entry replaces removed roles in policy rules. If that entry is new
			// (id -1), get returns null and those rules get a null role.
			IResourceRole defaultRole = get(rolesList.get(0),
					resource.getRoles());

			// removed missing roles
			for (int i = 0; i < resourceRoles.size(); i++)
			{
				IResourceRole currOldRole = resourceRoles.get(i);
				if (!contains(currOldRole, rolesList))
				{
					resource.removeRole(currOldRole);
					removeRoleFromPolicyRules(resource, currOldRole, defaultRole);
					// Steps back so the element that shifted into index i is checked, since
					// removeRole shrinks this list.
					i--;
				}
			}

			// because we removed some roles, maybe, re-grab the list of roles
			// from resource to this method-level variable
			resourceRoles = resource.getRoles();

			// update existing and add new roles
			for (IdNameValueBean currNewRole : rolesList) {
				// Matched by id; new entries carry id -1, which get never matches, so they are
				// created.
				IResourceRole currRole = get(currNewRole, resourceRoles);
				if (null == currRole)
				{ // create the new one
					IResourceRole role = resource.createResourceRole();
					role.setName(currNewRole.getValue());
					resource.addRole(role);
				}
				else
				{ // update existing
					// A blank name never overwrites an existing role's name.
					if (null != currNewRole.getValue()
							&& !currNewRole.getValue()
									.equals(""))
					{
						currRole.setName(currNewRole
								.getValue());
					}
				}
			}
		}
	}

	private IResourceRole get(IdNameValueBean roleBean, List<IResourceRole> roleList)
	{
		for (Iterator<IResourceRole> iterator = roleList.iterator(); iterator.hasNext();)
		{
			IResourceRole currRole = iterator.next();
			// The id > -1 test keeps unsaved entries from matching.
			if(currRole.getId() == roleBean.getId() && currRole.getId() > -1)
			{
				return currRole;
			}
		}

		return null;
	}
	
	/**
	 * tests if the resource role is contained in the list
	 */
	private boolean contains(IResourceRole role, List<IdNameValueBean> roleList)
	{
		for (Iterator<IdNameValueBean> iterator = roleList.iterator(); iterator
				.hasNext();)
		{
			IdNameValueBean currRole = iterator.next();

			// Matches by id alone; list entries with id -1 match no stored role.
			if(currRole.getId() == role.getId())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * removes the given role from the policy rules in the resource. pls note
	 * that the role is deleted here
	 */
	private void removeRoleFromPolicyRules(IRunnerResource resource, IResourceRole roleToRemove, IResourceRole defaultRole)
	{
		Iterator<IPolicyRule> iterator = resource.getAuthorizationPolicy().getRules().iterator();
		while (iterator.hasNext())
		{
			IPolicyRule policyRule = iterator.next();
			if (null != policyRule.getRole())
			{
				if (policyRule.getRole().getId() == roleToRemove.getId())
				{
					policyRule.setRole(defaultRole);
				}
			}
		}

		// Deleted only after every rule pointing at it has been moved to the default role.
		roleToRemove.delete();
	}

	public void load(IPersistentObject object)
	{
		// A fresh list and model on each load, so unsaved page edits are discarded.
		rolesList = new ArrayList<IdNameValueBean>();
		rolesListDataModel = new ListDataModel(rolesList);

		IRunnerResource resource = (IRunnerResource) object;

		List<IResourceRole> roles = resource.getRoles();
		
		if (null != roles && !roles.isEmpty())
		{
			for (int i = 0; i < roles.size(); i++)
			{
				// The name part stays empty; the value holds the role name shown in the list.
				rolesList.add(new IdNameValueBean(roles.get(i).getId(), "", roles.get(i).getName()));
			}
			noRoles = false;
		}
		else
		{
			noRoles = true;
		}
	}

	public String addRole()
	{
		if (null != newRole && !"".equals(newRole))
		{// add content to role list if textbox is validated not null
			IdNameValueBean roleName = new IdNameValueBean(-1, "", newRole);

			// The duplicate check relies on IdNameValueBean equality.
			if (!rolesList.contains(roleName))
			{
				rolesList.add(roleName);
			}
			
			newRole = "";
			noRoles = false;
		}
		return null;
	}

	// delete selected roles
	public String removeSelectedRoles()
	{
		for (int i = 0; i < rolesList.size(); i++)
		{
			if (rolesList.get(i).isSelected())
			{
				rolesList.remove(i);
				// Steps back so the entry that shifted into index i is also tested.
				i--;
			}
		}

		if (rolesList.isEmpty())
		{
			noRoles = true;
		}
		return null;
	}

	public ListDataModel getRoles()
	{
		return rolesListDataModel;
	}

	public String getNewRole()
	{
		// Always blank, so the text box empties after each request.
		return "";
	}

	public void setNewRole(String role)
	{
		this.newRole = role;
	}

	public boolean isNoRoles()
	{
		return noRoles;
	}

	public void setNoRoles(boolean noRoles)
	{
		this.noRoles = noRoles;
	}

}

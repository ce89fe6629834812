/*
 * Edits the direct membership of one named role in the "Runner Admin" security application through
 * a JSF list page. createListModel loads the role's direct groups and users into a list of string
 * maps and wraps it in a sorted static list model. addUsers and addPrincipals append principals to
 * that list, and deleteObject moves rows into a separate deleted list. The security store is only
 * changed when saveList walks both lists, adding and removing role membership. Both lists are
 * shared state that createListModel must build before any other method is called.
 */
package com.bea.runneradmin.beans.lists.administration;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.table.ListPicker;
import com.bea.runneradmin.beans.lists.RunnerListBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupModel;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.SortFilter;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.IRoleManager;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;
import com.plumtree.security.entity.util.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.faces.context.FacesContext;

public class RoleListBean extends RunnerListBean {

	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager()
			.getLoggingService("Runner Admin UI", RoleListBean.class);

	/**
	 * Keys of each row map: Name is the only displayed and sorted column, ControlID is what
	 * deleteObject matches against, UUID is what the duplicate check compares, and Type tells
	 * saveList which manager to use.
	 */
	private static final String MAP_KEY_UUID = "UUID";
	private static final String MAP_KEY_CONTROL_ID = "ControlID";
	private static final String MAP_KEY_NAME = "Name";
	private static final String MAP_KEY_TYPE = "Type";
	private static final String MAP_VALUE_USER = "User";
	private static final String MAP_VALUE_GROUP = "Group";

	/** This is a semicolon separated string */
	private String usersToBeAdded = null;

	/**
	 * Rows shown on the page and pushed to the role by saveList; the model wraps this same list,
	 * so changes to it appear once the model is marked modified.
	 */
	private List<HashMap<String, String>> currentUsersList;
	/**
	 * Rows removed since the last save; saveList revokes their membership and then replaces this
	 * with an empty list.
	 */
	private List<HashMap<String, String>> deletedUsersList;

	/**
	 * Besides choosing the role, the value "Administrators" makes saveList also grant or revoke
	 * "Application write role".
	 */
	private String roleName = "Administrators";
	private String title = "";
	/**
	 * Extra comma-separated control IDs appended after the session user's ID by getDisabledIds.
	 */
	private String listDisabledIds;

	@Override
	protected void createListModel() throws Exception {
		// Build name and type attributes
		currentUsersList = getUsersList();

		// Rebuilding the model starts a fresh deleted list, so pending deletions from an earlier
		// load are discarded.
		deletedUsersList = new ArrayList<HashMap<String, String>>();
		columnList = new String[] { MAP_KEY_NAME };

		model = new StaticListModel(columnList, currentUsersList);
		// Ascending sort by display name; groups and users are mixed in one ordering.
		SortFilter sortFilter = new SortFilter(new String[] { MAP_KEY_NAME }, new Boolean(true));

		model.addFilter(sortFilter);
	}

	@Override
	public IListModel getList() {
		return model;
	}

	//Always returns an empty string
	public String getUsersToBeAdded() {
		return "";
	}

	public void setUsersToBeAdded(String usersToBeAdded) {
		this.usersToBeAdded = usersToBeAdded;
	}

	public String getDisabledIds() {
		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		//Prepopulate with the current logged in user
		String disabledIds = UUIDHelper.convertToControlID(session.getSessionUser().getUUID());
		// With no extra IDs the result is only the session user's control ID, e.g. "u1"; with
		// listDisabledIds "g2,u3" it becomes "u1,g2,u3".
		if (null != listDisabledIds) {
			disabledIds = disabledIds + "," + listDisabledIds;
		}
		// Logs only the extra IDs, not the session user's ID that is always prepended.
		logger.Debug("RoleListBean:getDisabledIds The following ids cannot be deleted: " + listDisabledIds);
		return disabledIds;
	}

	//Posted back values are ignored
	public void setDisabledIds(String disabledIds) {
	}

	/**
	 * Takes the semicolon-separated IDs posted into usersToBeAdded, resolves each as a group or
	 * else a user, and appends those not already listed; returns null so the page stays put.
	 */
	public String addUsers() {

		pageBean.clearMessages();

		//Only need to deal with the users, and do not need to save automatically

		try {
			// Null or empty input changes nothing and leaves the model unmarked.
			if (null != usersToBeAdded && !(usersToBeAdded.equals(""))) {
				String[] uuids = usersToBeAdded.split(";");
				ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
				IUserManager um = session.getUserManager();
				IGroupManager gm = session.getGroupManager();

				//Add each group or user that is not already in the current list (keyed by UUID)
				for (int i = 0; i < uuids.length; i++) {
					//check if group first (type 1 = group, 0 = user)
					IGroup group = null;
					// The ID is first decoded as a group; if the found group's UUID differs from
					// the decoded one, it is treated as not a group and retried as a user below.
					UUID groupUUID = UUIDHelper.convertToUUID(uuids[i], 1);
					group = gm.findGroupByUuid(groupUUID, null);

					if (group != null) {
						if (!group.getUUID().equals(groupUUID)) {
							group = null;
						}
					}

					if (null != group && !userTypeExistInCurrentList(group)) {
						addUserTypeToList(group, currentUsersList);
						dirty = true;
					} else if (null == group) {
						IUser user = um.findUserByUuid(UUIDHelper.convertToUUID(uuids[i], 0), null);

						if (null != user && !userTypeExistInCurrentList(user)) {
							addUserTypeToList(user, currentUsersList);
							dirty = true;
						}
					}
				}

				// Clears the pending input so a repeated call does not add the same IDs again.
				setUsersToBeAdded("");

				model.setDataSetModified(true);
			}
		} catch (Exception e) {			
			// An exception ends the loop; rows added before it stay in the list and the error
			// message is shown.
			logger.Error(e,
					"RoleListBean:addUsers Unexpected error while trying to add unknown users/groups to role: "
							+ roleName + ".");
			
			pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Add_Role(), e, null);			
		}

		return null;
	}

	public void addPrincipals(ListPicker listPicker, IXPList selectedItems) {
		addPrincipals(selectedItems);
		
		// After adding, the page region "listAndEditor" is refreshed through the Ajax response so
		// the new rows appear.
		XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance())
				.GetAjaxResponse();
		response.AddRefresh("listAndEditor");
	}

	public void addPrincipals(IXPList selectedItems) {

		pageBean.clearMessages();

		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		try {
			for (int i = 0; i < selectedItems.GetSize(); i++) {
				// Each selected item is cast to StandaloneUserGroupModel; any other element type
				// throws and is reported through the catch below.
				StandaloneUserGroupModel element = (StandaloneUserGroupModel) selectedItems.GetElement(i);
				UUID uuid = UUIDHelper.convertFromSecurityControlUid(element.getUID());

				IPrincipal principal;

				//Type 1 is a group
				if (uuid.getUUIDType() == 1) {
					IGroupManager grpMgr = session.getGroupManager();
					principal = grpMgr.findGroupByUuid(uuid, new String[0]);
				} else {
					IUserManager usrMgr = session.getUserManager();
					principal = usrMgr.findUserByUuid(uuid, new String[0]);
				}

				// Principals whose UUID is already listed are skipped, so choosing an existing
				// member twice adds no duplicate row.
				if (!userTypeExistInCurrentList(principal)) {
					addUserTypeToList(principal, currentUsersList);
					dirty = true;
				}
			}

			// The model is marked modified even when every selection was a duplicate.
			model.setDataSetModified(true);

		} catch (Exception e) {			
			logger.Error(e,
					"RoleListBean:addPrincipals Unexpected error while trying to add unknown users/groups to role: "
							+ roleName + ".");
			
			pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Add_Role(), e, null);
		}
	}

	/**
	 * Scans the current rows for the first one whose control ID equals objectID, moves it to the
	 * deleted list and stops; an unknown ID changes nothing. It always returns false.
	 */
	@Override
	protected boolean deleteObject(String objectID) throws Exception {

		int i = 0;

		while (i < currentUsersList.size()) {
			HashMap<String, String> userMap = currentUsersList.get(i);
			String controlId = userMap.get(MAP_KEY_CONTROL_ID);

			if (objectID.equals(controlId)) {
				currentUsersList.remove(i);
				deletedUsersList.add(userMap);
				dirty = true;
				logger.Debug("RoleListBean:deleteObject Object with UUID: " + userMap.get(MAP_KEY_UUID)
						+ " to be removed from role: " + roleName);
				model.setDataSetModified(true);

				break;
			}

			i++;
		}
		return false;
	}

	public String saveList() {

		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		// The role is resolved by name inside the "Runner Admin" application; every add and remove
		// below is applied to that role.
		IApplication app = session.getApplicationManager().findApplicationByName("Runner Admin");
		IRoleManager rm = session.getRoleManager();
		IRole role = rm.findRoleByName(roleName, app);

		IUserManager um = session.getUserManager();
		IGroupManager gm = session.getGroupManager();

		//Based on role need to add admin control
		IRole adminPowerRole = null;
		if ("Administrators".equals(roleName)) {
			adminPowerRole = rm.findRoleByName("Application write role", app);
		}
		
		pageBean.clearMessages();
		
		ArrayList<String> failedToAddUsersGroups = new ArrayList<String>();
		ArrayList<String> failedToRemoveUsersGroups = new ArrayList<String>();

		// Every current row is applied, not only new ones; rows whose principal already holds the
		// role directly are skipped, and a UUID that finds no principal is skipped silently but
		// still logged as added.
		for (int i = 0; i < currentUsersList.size(); i++) {
			HashMap<String, String> userMap = currentUsersList.get(i);
			
			try {
				String uuid = userMap.get(MAP_KEY_UUID);
				String type = userMap.get(MAP_KEY_TYPE);
				// Only the exact value "Group" selects group handling; any other Type, including
				// "User", is treated as a user.
				if (type.equals(MAP_VALUE_GROUP)) {
					IGroup group = gm.findGroupByUuid(UUIDHelper.convertToUUID(uuid.trim(),
							1), null);

					if (null != group) {
						//Need to check if already in role
						if (group.hasDirectRole(role)) {
						} else {
							group.addToRole(role);
							if ("Administrators".equals(roleName)) {
								group.addToRole(adminPowerRole);
							}
						}
					}
				} else {
					IUser user = um.findUserByUuid(UUIDHelper.convertToUUID(uuid, 0),
							null);
					//Need to check if already in role
					if (null != user) {
						if (user.hasDirectRole(role)) {
						} else {
							user.addToRole(role);
							if ("Administrators".equals(roleName)) {
								user.addToRole(adminPowerRole);
							}
						}
					}
				}

				logger.Debug("Object with UUID: " + uuid + " added to role: " + roleName);
			} catch (Exception e) {			
				// A failure affects only its own row; the name is collected for the summary
				// message and the loop continues.
				if (null != userMap && null != userMap.get(MAP_KEY_NAME)){
					logger.Error(e,
						"RoleListBean:saveList Unexpected error while trying to add user/group: " + userMap.get(MAP_KEY_NAME) + " to role: "
								+ roleName + ".");
										
					failedToAddUsersGroups.add(userMap.get(MAP_KEY_NAME));
				}
				else {
					logger.Error(e,
						"RoleListBean:saveList Unexpected error while trying to add unknown user/group to role: "
						+ roleName + ".");
				}
			}
		}

		for (int i = 0; i < deletedUsersList.size(); i++) {
			HashMap<String, String> userMap = deletedUsersList.get(i);
			try {
				String uuid = userMap.get(MAP_KEY_UUID);
				// Each deleted row is tried as a group first and as a user only when no group is
				// found; membership is revoked only if held directly.
				IGroup group = gm.findGroupByUuid(UUIDHelper.convertToUUID(uuid.trim(),
						1), null);

				if (null != group && group.hasDirectRole(role)) {
					group.removeFromRole(role);
					if ("Administrators".equals(roleName)) {
						group.removeFromRole(adminPowerRole);
					}
				} else if (null == group) {
					IUser user = um.findUserByUuid(UUIDHelper.convertToUUID(uuid.trim(),
							0), null);
					if (null != user && user.hasDirectRole(role)) {
						user.removeFromRole(role);
						if ("Administrators".equals(roleName)) {
							user.removeFromRole(adminPowerRole);
						}
					}
				}

				logger.Debug("RoleListBean:saveList Object with UUID: " + uuid + " deleted from role: "
						+ roleName);
			} catch (Exception e) {
				if (null != userMap && null != userMap.get(MAP_KEY_NAME)){
					logger.Error(e,
						"RoleListBean:saveList Unexpected error while trying to remove user/group: " + userMap.get(MAP_KEY_NAME) + " to role: "
								+ roleName + ".");
										
					failedToRemoveUsersGroups.add(userMap.get(MAP_KEY_NAME));
				}
				else {
					logger.Error(e,
						"RoleListBean:saveList Unexpected error while trying to remove unknown user/group to role: "
						+ roleName + ".");
				}
			}
		}

		// Pending deletions and the dirty flag are reset even when some operations failed, so
		// failed removals are not retried by the next save and appear only in the message.
		deletedUsersList = new ArrayList<HashMap<String, String>>();
		dirty = false;
		
		// Success text is shown only when no add and no remove failed; otherwise each failing kind
		// contributes one line to the error message.
		if (failedToAddUsersGroups.isEmpty() && failedToRemoveUsersGroups.isEmpty()){
			pageBean.setNonErrorMessage(pageBean.getLocalizationBean().getSave_Successful(), null);
		}
		else {
			ArrayList<String> errorMessages = new ArrayList<String>();
			
			if (!(failedToAddUsersGroups.isEmpty())){
				String error = pageBean.getLocalizationBean().getFollowing_Users_Not_Added();
				
				error = createErrorMessages(error, failedToAddUsersGroups);
				
				errorMessages.add(error);
			}
			
			if (!(failedToRemoveUsersGroups.isEmpty())){
				String error = pageBean.getLocalizationBean().getFollowing_Users_Not_Removed();
				
				error = createErrorMessages(error, failedToRemoveUsersGroups);
				
				errorMessages.add(error);
			}
			
			pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Saving(), null, 
					errorMessages);
		}

		//No navigation
		return null;
	}

	/**
	 * Appends the names to the prefix, comma-separated and ending with a period: prefix "Not
	 * added: " with ["A","B"] gives "Not added: A, B.". An empty list returns the prefix
	 * unchanged.
	 */
	private String createErrorMessages(String error, ArrayList<String> failedToUsersGroups){
		for (int i = 0; i < failedToUsersGroups.size(); i++) {
			error += failedToUsersGroups.get(i);
			
			if (i != (failedToUsersGroups.size() - 1)) {
				error += ", ";
			}					
			else {
				error += ".";
			}
		}
		
		return error;
	}
	
	/**
	 * Collects direct groups first, then direct users; on any exception it prints the stack trace
	 * and returns whatever rows were built so far, possibly none.
	 */
	private List<HashMap<String, String>> getUsersList() {
		ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();

		//Only lists the direct groups and users of the role
		try {

			ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
			IApplication app = session.getApplicationManager().findApplicationByName("Runner Admin");

			IRoleManager rm = session.getRoleManager();
			IRole role = rm.findRoleByName(roleName, app);

			IGroup[] groups = role.getDirectGroups();

			if (null != groups) {
				for (int i = 0; i < groups.length; i++) {
					addUserTypeToList(groups[i], usersList);
				}
			}

			IUser[] users = role.getDirectUsers();

			if (null != users) {
				for (int i = 0; i < users.length; i++) {
					addUserTypeToList(users[i], usersList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}

		return usersList;
	}

	/**
	 * Builds one row from the principal; anything that is not an IGroup is typed as a user.
	 */
	private void addUserTypeToList(IPrincipal principal, java.util.List<HashMap<String, String>> usersList) {
		HashMap<String, String> userMap = new HashMap<String, String>();
		userMap.put(MAP_KEY_UUID, UUIDHelper.convertToString(principal.getUUID()));
		userMap.put(MAP_KEY_CONTROL_ID, UUIDHelper.convertToControlID(principal.getUUID()));
		userMap.put(MAP_KEY_NAME, principal.getDisplayName());
		if (principal instanceof IGroup) {
			userMap.put(MAP_KEY_TYPE, MAP_VALUE_GROUP);
		} else {
			userMap.put(MAP_KEY_TYPE, MAP_VALUE_USER);
		}
		usersList.add(userMap);
		logger.Debug("RoleListBean:addUserTypeToList Object with UUID: " + userMap.get(MAP_KEY_UUID)
				+ " to be added to role: " + roleName);
	}

	/**
	 * Compares the principal's UUID in string form against each row's UUID key, stopping at the
	 * first match.
	 */
	private boolean userTypeExistInCurrentList(IPrincipal user) {
		boolean retVal = false;

		for (int i = 0; i < currentUsersList.size(); i++) {
			HashMap userMap = currentUsersList.get(i);
			String uuid = (String) userMap.get(MAP_KEY_UUID);

			if (UUIDHelper.convertToString(user.getUUID()).equals(uuid)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	public void setListDisabledIds(String listDisabledIds) {
		this.listDisabledIds = listDisabledIds;
	}

	/**
	 * getUsersList and saveList both read roleName, so changing it after the lists are loaded
	 * makes saveList apply those rows to the new role.
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

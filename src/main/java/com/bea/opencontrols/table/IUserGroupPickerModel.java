package com.bea.opencontrols.table;

import com.plumtree.openfoundation.util.IXPDictionary;

/**
 * Interface that represents a UserGroupPickerModel (Principal Picker)
 * 
 */
public interface IUserGroupPickerModel extends IListPickerModel {
	public void SelectItem(String uid, boolean append);

	/**
	 * Names are queued one at a time; ResolveUsersAndGroups returns a dictionary.
	 */
	public void AddResolveName(String name);

	public IXPDictionary ResolveUsersAndGroups();
}

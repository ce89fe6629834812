package com.bea.opencontrols.table;

/**
 * Interface that represents a row of a ListPickerModel
 * 
 */
public interface IUserGroupModel extends IListPickerItemModel {
	/**
	 * Adds the UID, the same kind of key SelectItem takes.
	 */
	public String getUID();

}

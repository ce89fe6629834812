package com.bea.opencontrols.table;

/**
 * Interface that represents a row of a ListPickerModel
 * 
 */
public interface IListPickerItemModel {
	/**
	 * Value at position ndx of this row, separate from name and description.
	 */
	public Object GetElement(int ndx);

	public String getIconUrl();

	public String getDescription();

	public String getName();

	public boolean isEnabled();

	public void setEnabled(boolean val);
}

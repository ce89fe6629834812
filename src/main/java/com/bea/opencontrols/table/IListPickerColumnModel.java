package com.bea.opencontrols.table;

/**
 * Interface that represents a column of a ListPickerModel
 * 
 */
public interface IListPickerColumnModel {
	/**
	 * Pairs a column position with the label shown for it.
	 */
	public int getIndex();

	public String getLabel();
}

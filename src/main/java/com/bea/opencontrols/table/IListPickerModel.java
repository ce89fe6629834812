/*
 * Adds filtering, submit and cancel, column descriptors and selection summary text to the table
 * model, for the model behind a list picker.
 */
package com.bea.opencontrols.table;

/**
 * Interface that represents a ListPickerModel
 * 
 */
public interface IListPickerModel extends ITableModel {
	public boolean ApplyFilter(Object filter, ListPicker picker);

	public boolean ClearFilter(ListPicker picker);

	public void Submit();

	public void Cancel();

	public IListPickerColumnModel[] getColumns();

	public String getSelectionDisplay();

	public String getSelectionInfo();
}

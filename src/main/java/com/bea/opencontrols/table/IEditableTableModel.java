package com.bea.opencontrols.table;

/**
 * Interface for table cell editing
 * 
 */
public interface IEditableTableModel {
	/**
	 * Header counterpart of EditTableCell. Only the column index locates the header being edited.
	 */
	boolean EditTableHeader(String value, int columnIndex);

	/**
	 * Called when the table is about to display the edit screen for a cell
	 * 
	 * @param value
	 *            The initial value of the cell
	 * @param recordIndex
	 *            The row the cell is located in
	 * @param columnIndex
	 *            The column the cell is located in
	 * @return True if the table should display an in-place edit for the cell,
	 *         false otherwise
	 */
	boolean EditTableCell(String value, int recordIndex, int columnIndex);

	/**
	 * Adds a new row item to the table, with the settings from the indicated
	 * item, and the column values mapped to the indicated column indexes.
	 * 
	 * @param columns
	 *            Array of columns
	 * @return The index of the newly added row item, or -1 on failure
	 */
	public int AddRow(String[] columns);

	/**
	 * Gets the type of the table cell editor to show for the indicated column.
	 * Returns EMPTY_STRING to let the table determine the editor based on the
	 * type of the column.
	 */
	public String GetEditorTypeForColumn(int column);

	/**
	 * Data for a new row. It sits next to AddRow, which returns -1 on failure.
	 */
	public Object getAddItemData();
}

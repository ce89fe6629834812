package com.bea.opencontrols.table;

/**
 * Interface for a table that can be sorted by multiple columns simultaneously
 * 
 */
public interface IMultiSortTableModel {
	/**
	 * Called when the table performs a multiple column sort
	 * 
	 * @param column
	 *            The column to get the sort priority for
	 * @return The sort priority of the column. Sort priority increases with
	 *         more positive numbers
	 */
	public int GetSort(int column);

	/**
	 * Called when the table performs a multiple column sort, to notify the
	 * model that a column is to be added to the sort list
	 * 
	 * @param column
	 *            The column that was clicked
	 */
	public void SortColumn(int column);

	/**
	 * Called when the table performs a multiple column sort, to notify the
	 * model that sorting has been turned off for a particular column. This is
	 * done normally when a single column sort is performed, in which case the
	 * other column sorts (lower priority sorts) need to be cleared.
	 * 
	 * @param column
	 *            The column that was cleared
	 */
	public void ClearSort(int column);
}

package com.bea.opencontrols.table;

import com.bea.opencontrols.data.IXPDataListModel;
import com.plumtree.openfoundation.util.IXPList;

/**
 * Interface to a table or list model
 * 
 */
public interface ITableModel extends IXPDataListModel {

	/**
	 * Get the current page for pagination
	 * 
	 * @return The current page
	 */
	public int getPage();


	/**
	 * Set the current page for pagination
	 * 
	 * @param page
	 *            the new current page
	 */
	public void setPage(int page);


	/**
	 * Get the number of rows considered to be a page
	 * 
	 * @return The page size
	 */
	public int getPageSize();


	/**
	 * Set the number of rows considered to be a page
	 * 
	 * @param pageSize
	 *            The new page size
	 */
	public void setPageSize(int pageSize);


	/**
	 * Get the index of the column that is currently being sorted
	 * 
	 * @return The index column that is currently being sorted
	 */
	public int getSortIndex();


	/**
	 * Set the index of the column that is currently being sorted
	 * 
	 * @param sortIndex
	 *            The index column that is currently being sorted
	 */
	public void setSortIndex(int sortIndex);


	/**
	 * Get whether the table is sorted in ascending order
	 * 
	 * @return True if in sorted in ascending order, false otherwise
	 */
	public boolean isSortAscending();


	/**
	 * Set whether the table is sorted in ascending order
	 * 
	 * @param sortAscending
	 *            True if in sorted in ascending order, false otherwise
	 */
	public void setSortAscending(boolean sortAscending);


	/**
	 * Returns the index of the item detail panel that is currently active. An
	 * index of -1 is considered to have no item detail panel active
	 * 
	 * @return The currently selected index
	 */
	public int getDetailIndex();


	/**
	 * Sets the index of the item detail panel to make active. An index of -1 is
	 * considered to have no item detail panel active
	 * 
	 * @param detailIndex
	 *            The currently selected index
	 */
	public void setDetailIndex(int detailIndex);


	/**
	 * Get whether the item is selected or not. Initially, items are selected
	 * 
	 * @return Whether the item is selected or not
	 */
	public boolean isItemSelected();


	/**
	 * Set whether the item is selected or not. Initially, items are selected
	 * 
	 * @param itemSelected
	 *            Whether the item is selected or not
	 */
	public void setItemSelected(boolean itemSelected);


	/**
	 * Get the data associated with the currently selected row, or null if the
	 * feature is not supported or the row could not be obtained
	 * 
	 * @return The item selected state data
	 */
	public IXPList getSelectedItemData();


	/**
	 * Set the data associated with the currently selected row
	 * 
	 * @param itemData
	 *            The item selected state data
	 */
	public void setSelectedItemData(IXPList itemData);


	/**
	 * Gets the list of item modes that the table supports. Item modes are
	 * different ways of interpreting a table row, usually having to do with how
	 * the row is selected. These values are usually stored in the IConfigConsts
	 * interface, and can be any combination of EMPTY_STRING, ITEM_MODE_ADD,
	 * ITEM_MODE_DELETE, ITEM_MODE_MODIFY, and ITEM_MODE_PREVIEW. A null or
	 * array of length 0 indicates default behavior
	 * 
	 * @return The item modes that the table supports
	 */
	public String[] getItemModes();
}

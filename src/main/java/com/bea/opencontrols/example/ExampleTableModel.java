/*
 * Keeps every row in all and a filtered, sorted view in shown; ExecuteSelect rebuilds shown from
 * all using filter, sortIndex and sortAscending, and must run after those change for the view to
 * follow. Row cursors (itemIndex, recordIndex) and paging index into shown, while the selection
 * holds the items themselves, so a selected row stays selected when a filter hides it. Submit
 * copies the selection into submitted and Cancel puts it back. Typed names gather through
 * AddResolveName and are matched and cleared by ResolveUsersAndGroups.
 */
package com.bea.opencontrols.example;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.general.IFilterModel;
import com.bea.opencontrols.table.IEditableTableModel;
import com.bea.opencontrols.table.IListPickerColumnModel;
import com.bea.opencontrols.table.IUserGroupPickerModel;
import com.bea.opencontrols.table.ListPicker;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPHashtable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The example's in-memory list model: rows of text columns with paging, sorting, a detail row,
 * selection, a text filter, cell editing and added rows. The same model backs the table, the list
 * picker and the user/group picker (names typed into the picker resolve against the first column).
 */
public class ExampleTableModel implements IUserGroupPickerModel, IEditableTableModel, IFilterModel
{
	private final String[] labels;
	private final List<ExampleItem> all = new ArrayList<ExampleItem>();
	private List<ExampleItem> shown = new ArrayList<ExampleItem>();
	/**
	 * Insertion order keeps getSelectionDisplay in the order rows were picked; adding an item
	 * twice keeps one entry.
	 */
	private final Set<ExampleItem> selected = new LinkedHashSet<ExampleItem>();
	private IXPList submitted = new XPArrayList();
	private final List<String> namesToResolve = new ArrayList<String>();

	/**
	 * -1 means no current item; isItemAvailable checks the index against shown.
	 */
	private int itemIndex = -1;
	private int page = 0;
	private int pageSize = 5;
	private int sortIndex = -1;
	private boolean sortAscending = true;
	private int detailIndex = -1;
	private boolean multipleSelection = true;
	private String filter = "";
	/**
	 * Shared by the constructor and AddRow so uids run item0, item1, ... without repeats.
	 */
	private int nextId = 0;

	public ExampleTableModel(String[] labels, String[][] rows)
	{
		this.labels = labels;
		for (int i = 0; i < rows.length; i++)
			all.add(new ExampleItem("item" + (nextId++), rows[i].clone()));
		ExecuteSelect();
	}

	/** the column labels, as the table header takes them */
	public IXPList getLabels()
	{
		XPArrayList list = new XPArrayList();
		for (int i = 0; i < labels.length; i++)
			list.Add(labels[i]);
		return list;
	}

	public boolean isMultipleSelection()
	{
		return multipleSelection;
	}

	public void setMultipleSelection(boolean multipleSelection)
	{
		this.multipleSelection = multipleSelection;
	}

	/** the items chosen with the picker's OK button */
	public IXPList getSubmitted()
	{
		return submitted;
	}

	// ---- IXPDataListModel

	public int getItemIndex()
	{
		return itemIndex;
	}

	public void setItemIndex(int itemIndex)
	{
		this.itemIndex = itemIndex;
	}

	public boolean isItemAvailable()
	{
		return itemIndex >= 0 && itemIndex < shown.size();
	}

	public int getStartIndex()
	{
		// With 12 rows and pageSize 5, page 2 starts at 10 and getEndIndex gives 12; a page past
		// the end starts at the row count and shows nothing.
		return Math.min(page * pageSize, shown.size());
	}

	public int getEndIndex()
	{
		return Math.min(getStartIndex() + pageSize, shown.size());
	}

	public int getItemCount()
	{
		return shown.size();
	}

	public Object getItemData()
	{
		return isItemAvailable() ? shown.get(itemIndex) : null;
	}

	/** filters and sorts the rows */
	public void ExecuteSelect()
	{
		List<ExampleItem> rows = new ArrayList<ExampleItem>();
		String term = filter.toLowerCase();
		for (ExampleItem item : all)
		{
			// Case-insensitive substring match on name or description; an empty filter keeps every
			// row.
			if (term.length() == 0 || item.getName().toLowerCase().contains(term)
					|| item.getDescription().toLowerCase().contains(term))
				rows.add(item);
		}
		if (sortIndex >= 0)
		{
			final int col = sortIndex;
			Collections.sort(rows, (a, b) -> String.valueOf(a.GetElement(col)).compareToIgnoreCase(String.valueOf(b.GetElement(col))));
			// Descending order is the ascending sort reversed, so rows with equal keys also swap
			// order.
			if (!sortAscending)
				Collections.reverse(rows);
		}
		shown = rows;
		// A page that would start past the end goes back to 0: with 12 rows and size 5, page 3
		// starts at 15, so page becomes 0.
		if (page * pageSize >= shown.size())
			page = 0;
	}

	public void ExecuteUpdate()
	{
	}

	public void ExecuteDelete()
	{
	}

	public void QueryComplete()
	{
	}

	// ---- ITableModel

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page < 0 ? 0 : page;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	/** a second click on the sorted column turns the order round */
	public void setSortIndex(int sortIndex)
	{
		// Only records the order: clicking column 2 twice gives descending, then clicking column 1
		// gives ascending. The rows are re-sorted on the next ExecuteSelect.
		sortAscending = (sortIndex == this.sortIndex) ? !sortAscending : true;
		this.sortIndex = sortIndex;
	}

	public boolean isSortAscending()
	{
		return sortAscending;
	}

	public void setSortAscending(boolean sortAscending)
	{
		this.sortAscending = sortAscending;
	}

	public int getDetailIndex()
	{
		return detailIndex;
	}

	public void setDetailIndex(int detailIndex)
	{
		this.detailIndex = detailIndex;
	}

	public boolean isItemSelected()
	{
		return isItemAvailable() && selected.contains(shown.get(itemIndex));
	}

	public void setItemSelected(boolean itemSelected)
	{
		if (!isItemAvailable())
			return;
		ExampleItem item = shown.get(itemIndex);
		if (itemSelected)
		{
			// In single selection the new item replaces any earlier one.
			if (!multipleSelection)
				selected.clear();
			selected.add(item);
		}
		else
			selected.remove(item);
	}

	public IXPList getSelectedItemData()
	{
		return new XPArrayList(selected);
	}

	public void setSelectedItemData(IXPList itemData)
	{
		selected.clear();
		// A null list just clears the selection.
		for (int i = 0; itemData != null && i < itemData.GetSize(); i++)
			selected.add((ExampleItem) itemData.GetElement(i));
	}

	public String[] getItemModes()
	{
		return null;
	}

	// ---- IEditableTableModel

	public boolean EditTableHeader(String value, int columnIndex)
	{
		if (columnIndex < 0 || columnIndex >= labels.length)
			return false;
		labels[columnIndex] = value;
		return true;
	}

	public boolean EditTableCell(String value, int recordIndex, int columnIndex)
	{
		// recordIndex counts within shown, not within the page; a column out of range is ignored
		// by SetElement, yet the call still answers true.
		if (recordIndex < 0 || recordIndex >= shown.size())
			return false;
		shown.get(recordIndex).SetElement(columnIndex, value);
		return true;
	}

	/** adds a row at the end and answers its index */
	public int AddRow(String[] columns)
	{
		String[] values = new String[labels.length];
		for (int i = 0; i < values.length; i++)
			values[i] = (columns != null && i < columns.length && columns[i] != null) ? columns[i] : "";
		ExampleItem item = new ExampleItem("item" + (nextId++), values);
		all.add(item);
		// Added to shown directly, at the end whatever the sort or filter, until the next
		// ExecuteSelect places it.
		shown.add(item);
		return shown.size() - 1;
	}

	public String GetEditorTypeForColumn(int column)
	{
		return null;
	}

	public Object getAddItemData()
	{
		// A blank item with null cells, not added to either list.
		return new ExampleItem("new", new String[labels.length]);
	}

	// ---- IFilterModel (table filter) and IListPickerModel

	public boolean ApplyFilter(Object queryTerms, IXPControl parent, Filter filter)
	{
		return SetFilter(queryTerms);
	}

	public boolean ClearFilter(IXPControl parent, Filter filter)
	{
		return SetFilter(null);
	}

	public boolean ApplyFilter(Object filter, ListPicker picker)
	{
		return SetFilter(filter);
	}

	public boolean ClearFilter(ListPicker picker)
	{
		return SetFilter(null);
	}

	private boolean SetFilter(Object terms)
	{
		// Stores the trimmed text, with null meaning no filter, and sends the view back to the
		// first page.
		filter = (terms == null) ? "" : terms.toString().trim();
		page = 0;
		ExecuteSelect();
		return true;
	}

	public void Submit()
	{
		submitted = getSelectedItemData();
	}

	public void Cancel()
	{
		setSelectedItemData(submitted);
	}

	public IListPickerColumnModel[] getColumns()
	{
		IListPickerColumnModel[] columns = new IListPickerColumnModel[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			final int index = i;
			columns[i] = new IListPickerColumnModel()
			{
				public int getIndex()
				{
					return index;
				}

				public String getLabel()
				{
					return labels[index];
				}
			};
		}
		return columns;
	}

	public String getSelectionDisplay()
	{
		StringBuilder sb = new StringBuilder();
		for (ExampleItem item : selected)
			sb.append(sb.length() > 0 ? "; " : "").append(item.getName());
		return sb.toString();
	}

	public String getSelectionInfo()
	{
		return selected.size() + " selected";
	}

	// ---- IUserGroupPickerModel

	/** selects or clears the row with the uid (the picker posts one call per row shown) */
	public void SelectItem(String uid, boolean selected)
	{
		// Searches all rows, so a row hidden by the filter can still be selected; an unknown uid
		// changes nothing.
		for (ExampleItem item : all)
		{
			if (item.getUID().equals(uid))
			{
				if (!selected)
					this.selected.remove(item);
				else
				{
					if (!multipleSelection)
						this.selected.clear();
					this.selected.add(item);
				}
				return;
			}
		}
	}

	public void AddResolveName(String name)
	{
		// A name already queued is not queued again.
		if (!namesToResolve.contains(name))
			namesToResolve.add(name);
	}

	/** a typed name resolves when exactly one row's name starts with it */
	public IXPDictionary ResolveUsersAndGroups()
	{
		XPHashtable resolved = new XPHashtable();
		for (String name : namesToResolve)
		{
			ExampleItem match = null;
			int count = 0;
			for (ExampleItem item : all)
			{
				// Case-insensitive prefix match: with rows "Alice" and "Alan", "al" matches two
				// and stays unresolved, while "ali" resolves to Alice.
				if (item.getName().toLowerCase().startsWith(name.toLowerCase()))
				{
					match = item;
					count++;
				}
			}
			if (count == 1)
				resolved.PutElement(name, match);
		}
		// The queue empties after each call, so names must be added again for the next resolve.
		namesToResolve.clear();
		return resolved;
	}
}

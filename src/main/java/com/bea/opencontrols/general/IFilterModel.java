package com.bea.opencontrols.general;

import com.bea.opencontrols.IXPControl;

/**
 * A table or tree model that filters its own data. A Filter in a table or tree hands the typed
 * query to the model; a true result makes the control render its data again.
 */
public interface IFilterModel
{
	/**
	 * @param queryTerms the text typed in the filter
	 * @param parent the table or tree the filter belongs to
	 * @param filter the filter control
	 * @return true when the data changed
	 */
	public boolean ApplyFilter(Object queryTerms, IXPControl parent, Filter filter);

	/**
	 * @return true when the data changed
	 */
	public boolean ClearFilter(IXPControl parent, Filter filter);
}

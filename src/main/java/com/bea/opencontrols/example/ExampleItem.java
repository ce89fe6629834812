/*
 * Holds one list row as a uid and an array of text cells, read by column index. Cell 0 is the name
 * and cell 1 the description, or empty when there is only one cell; GetElement answers null and
 * SetElement does nothing for an index outside the array, so a bad column never throws.
 */
package com.bea.opencontrols.example;

import com.bea.opencontrols.table.IUserGroupModel;

/**
 * One row of the example's in-memory lists: a fixed number of text columns. The first column is
 * the name, the second the description, and the row's uid names it in pickers.
 */
public class ExampleItem implements IUserGroupModel
{
	private final String uid;
	private final String[] values;
	private boolean enabled = true;

	public ExampleItem(String uid, String[] values)
	{
		this.uid = uid;
		// Keeps the caller's array as it is, so SetElement writes into that same array.
		this.values = values;
	}

	public String[] getValues()
	{
		return values;
	}

	public Object GetElement(int ndx)
	{
		return (ndx >= 0 && ndx < values.length) ? values[ndx] : null;
	}

	void SetElement(int ndx, String value)
	{
		if (ndx >= 0 && ndx < values.length)
			values[ndx] = value;
	}

	public String getUID()
	{
		return uid;
	}

	public String getName()
	{
		return values[0];
	}

	public String getDescription()
	{
		return values.length > 1 ? values[1] : "";
	}

	public String getIconUrl()
	{
		return null;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean val)
	{
		enabled = val;
	}

	public String toString()
	{
		return getName();
	}
}

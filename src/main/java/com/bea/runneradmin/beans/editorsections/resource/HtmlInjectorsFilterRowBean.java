package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.util.ListItemBean;

/**
 * Each row corresponds to an injector filter bean that has the pattern and name
 * for this filter
 */
public class HtmlInjectorsFilterRowBean extends ListItemBean
{
	// id of the row
	private String id;
	// id of the injector
	private int injectorId;
	// name of the injector
	private String injectorName;
	// pattern this injector set will filter on
	private String filterPattern;

	/**
	 * Stores the given values as they are, with no checks; the row id is a String, while the
	 * injector id is an int.
	 */
	public HtmlInjectorsFilterRowBean(String id, int injectorId,
			String injectorName, String filterPattern)
	{
		super();

		setId(id);
		setInjectorId(injectorId);
		setInjectorName(injectorName);
		setFilterPattern(filterPattern);
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setInjectorId(int injectorId)
	{
		this.injectorId = injectorId;
	}

	public int getInjectorId()
	{
		return injectorId;
	}

	public void setInjectorName(String injectorName)
	{
		this.injectorName = injectorName;
	}

	public String getInjectorName()
	{
		return injectorName;
	}

	public void setFilterPattern(String filterPattern)
	{
		this.filterPattern = filterPattern;
	}

	public String getFilterPattern()
	{
		return filterPattern;
	}
}

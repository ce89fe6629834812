package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.impl.core.RunnerAssert;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorResourceFilter;
import com.plumtree.runner.webinjector.IInjectorSet;

import java.util.Iterator;
import java.util.List;

/**
 * This is the backing bean for the resource section that allows an author to
 * see the declared filters for this resource (if any).
 */
public class HtmlInjectorsBean2 implements IEditSectionBean
{

	protected List<IInjectorResourceFilter> injectorFiltersList;
	protected IListModel injectorFiltersListModel;
	protected String idsOfInjectorsToBeAdded = "";

	// we will need a handle to the parent resource to create injector filters
	// based on a url pattern
	protected IRunnerResource parentResource = null;

	/**
	 * When the resource is saved, we need to add the injector filters to the
	 * resource.
	 */
	public void save(IPersistentObject obj) throws Exception
	{
		// The list given to the resource is the same one adds and removes changed, so page edits
		// only take effect here.
		IRunnerResource res = (IRunnerResource) obj;
		res.setInjectorFilters(injectorFiltersList);
	}

	/**
	 * Given the resource, build up the list of declared injector filters
	 * 
	 * @param obj
	 *            The resource we're navigating
	 */
	public void load(IPersistentObject obj)
	{
		// Kept so that new filters can be built by URL pattern for this resource.
		this.parentResource = (IRunnerResource) obj;
		this.injectorFiltersList = parentResource.getInjectorFilters();

		// Given the same list as injectorFiltersList; doAddQueuedInjectorFilters and
		// removeSelectedInjectorFilters need this model, so load must run before either.
		injectorFiltersListModel = new StaticListModel(null,
				this.injectorFiltersList);
	}

	public IListModel getInjectorFilterList()
	{
		// Null before load, or if the resource returned no list.
		if (this.injectorFiltersList == null)
		{
			return null;
		}

		return this.injectorFiltersListModel;
	}

	public String getInjectorFiltersToBeAdded()
	{
		// Always blank, so the input renders empty; the queued ids live only in
		// idsOfInjectorsToBeAdded.
		return "";
	}

	public void setInjectorFiltersToBeAdded(String injectorsToBeAdded)
	{
		this.idsOfInjectorsToBeAdded = injectorsToBeAdded;
	}

	/**
	 * Adds to the global 'injector filter list' the injectors that are in the
	 * string 'idsOfInjectorsToBeAdded'
	 * 
	 * @return the String to navigate to
	 */
	public String doAddQueuedInjectorFilters()
	{
		try
		{
			boolean listChanged = false;
			if (null != idsOfInjectorsToBeAdded
				&& !idsOfInjectorsToBeAdded.equals(""))
			{
				// Example: "12; 7" gives ids 12 and 7 after trim. A non-numeric id throws, which
				// the catch below swallows, so ids before it stay added and the queue is not
				// cleared.
				String[] idArrayOfInjectorsToBeAdded = idsOfInjectorsToBeAdded
						.split(";");

				IRunnerManager rm = RunnerApplication.INSTANCE
						.getRunnerManager();
				// deal with each injector individually
				for (int i = 0; i < idArrayOfInjectorsToBeAdded.length; i++)
				{
					// this is the injector we have chosen to inject into this
					// resource handler
					int injectorId = Integer
							.parseInt(idArrayOfInjectorsToBeAdded[i].trim());

					// we really want to create a filter for this injector.
					// first, get the actual injector
					IInjectorContainer inj = rm.getInjectorContainer(
							JSFSecuritySessionManager.INSTANCE.getCurrentUser(),
							injectorId);

					// Ids the current user gets no container for are skipped silently.
					if (null != inj)
					{
						// only injector sets may be attached to a resource
						RunnerAssert
								.assertTrue(
										"We should not be allowing admins to attach resources to an injector that is NOT an injector set!",
										inj instanceof IInjectorSet);

						// this is the injector set
						IInjectorSet injSet = (IInjectorSet) inj;

						// filter is created by url pattern for the parent resource
						IInjectorResourceFilter injFilter = rm
								.createInjectorResourceFilterByUrlPattern(
										JSFSecuritySessionManager.INSTANCE.getCurrentUser(),
										parentResource);

						injFilter.setInjector(injSet);
						injectorFiltersList.add(injFilter);
						listChanged = true;
					}
				}// end of the loop that deals with the incoming queue of ids to
				// be added

				setInjectorFiltersToBeAdded("");

				// Flagged modified only when at least one filter was added.
				injectorFiltersListModel.setDataSetModified(listChanged);

			}// end of the code that actually does something with the
			// 'injectorsToBeAdded' string
		} catch (Exception e)
		{
			// print the exception to stdout
			e.printStackTrace(System.out);
		}

		// Null keeps the same view.
		return null;
	}

	public String removeSelectedInjectorFilters()
	{
		// Each select-map key is parsed as an injector id, e.g. "7" removes the filter whose
		// injector id is 7.
		if (null != this.injectorFiltersListModel.getSelectMap())
		{
			Iterator objectsToBeDeleted = this.injectorFiltersListModel
					.getSelectMap().keySet().iterator();

			while (objectsToBeDeleted.hasNext())
			{
				String objectID = (String) objectsToBeDeleted.next();

				removeSelectedInjectorFilter(Integer.parseInt(objectID));
			}

			this.injectorFiltersListModel.setDataSetModified(true);
		}

		return null;
	}

	/**
	 * Removes the first injector filter in the list whose injector has the
	 * given id.
	 * 
	 * @param objectId
	 *            The injector ID that we want removed from the list of injector
	 *            filters for this resource.
	 */
	private void removeSelectedInjectorFilter(int objectId)
	{
		// Stops at the first match, so a second filter for the same injector stays in the list.
		for (int i = 0; i < this.injectorFiltersList.size(); i++)
		{
			IInjectorResourceFilter hi = this.injectorFiltersList.get(i);
			// Every filter in the list must have an injector, or this throws NullPointerException.
			if (objectId == hi.getInjector().getId())
			{
				this.injectorFiltersList.remove(i);
				break;
			}
		}
	}
}

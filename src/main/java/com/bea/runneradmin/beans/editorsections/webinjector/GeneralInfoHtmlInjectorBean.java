/*
 * Edit-section bean for an injector set, whose children are edited on the page as a list of
 * HtmlInjectorChildBean. load copies the set's id, name and description and wraps each stored
 * child container in a child bean. The page then changes that list through removeChildInjector,
 * doAddChildInjector (an existing container by id) and doCreateChildInjector (a new injector under
 * a temporary prefixed id). save writes the name and description back and rebuilds the real child
 * list from the beans, looking up numeric ids and creating injectors for prefixed ones. The
 * list-editing methods use children, which stays null until load has run.
 */
package com.bea.runneradmin.beans.editorsections.webinjector;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.webinjector.IInjector;
import com.plumtree.runner.webinjector.IInjectorContainer;
import com.plumtree.runner.webinjector.IInjectorLocatorBasic;
import com.plumtree.runner.webinjector.IInjectorSet;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

public class GeneralInfoHtmlInjectorBean implements IEditSectionBean
{
	/**
	 * Marks ids of children created in this bean and not yet stored; at save, any id without this
	 * prefix is parsed as an int.
	 */
	public static final String PREFIX_INJECTOR_TEMPNEWID = "NSF_";

	protected int id;
	protected String name;
	protected String description;
	protected List<HtmlInjectorChildBean> children;

	// this is the currently selected injector to be added to an injector set
	protected int newInjectorId;

	public GeneralInfoHtmlInjectorBean()
	{
	}

	public void save( IPersistentObject object ) throws Exception
	{
		IInjectorSet injSet = (IInjectorSet) object;
		injSet.setName(name);
		injSet.setDescription(description);
		injSet.setChildren(getChildren(children));
	}


	/**
	 * Resolves each child bean in list order: a null id is skipped, an unprefixed id is looked up
	 * for the current user, and a prefixed id gets a freshly created injector. For example, ids
	 * "12" and "NSF_0" yield the stored container 12 plus one new injector. Integer.parseInt
	 * throws NumberFormatException for an unprefixed id that is not numeric.
	 */
	protected List<IInjectorContainer> getChildren( List<HtmlInjectorChildBean> children)
	{
        IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
         // The logger may be null, so every warning below checks it first.
         IOKLogger logger = rm.getLoggingService("Core", this);

		List<IInjectorContainer> results = new ArrayList<IInjectorContainer>();
		for (HtmlInjectorChildBean child: children)
		{
			String currId = child.getId();
			if (null != currId)
			{
				IInjectorContainer injector = null;

				if (currId.startsWith(GeneralInfoHtmlInjectorBean.PREFIX_INJECTOR_TEMPNEWID)==false)
				{
					// its an existing injector
					injector = rm.getInjectorContainer(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Integer.parseInt(child.getId()));
					// Only single injectors take the bean's edited fields; a looked-up injector
					// set is added to the results unchanged.
					if (injector instanceof IInjector)
						load((IInjector)injector, child);
				}
				else
				{
					// its a new injector
					injector = rm.createInjector(JSFSecuritySessionManager.INSTANCE.getCurrentUser());
					load((IInjector)injector, child);
				}

				// A lookup that returns null drops that child from the saved set instead of
				// failing the save.
				if (null != injector)
				{
					results.add(injector);
				}
                else if (null != logger)
                {
                    logger.Warn("During save, we discarded a child injector with an unacceptable id: {0}", currId);
                }
			}
			else
			{
				if (null != logger)
				{
					logger.Warn("During save, we discarded a child injector with an unacceptable id: {0}", currId);
				}
			}
		}
		return results;
	}

	/**
	 * Copies one child bean's form values onto an injector. Case sensitivity is the inverse of the
	 * bean's caseInsensitive flag, and getInjectActionObj turns INSERT_SPECIFIC back into the
	 * chosen text location. The locator cast assumes a basic locator. Every injector saved through
	 * here is made non-public and hidden from the library.
	 */
	protected void load (IInjector injector, HtmlInjectorChildBean bean)
	{
		injector.setInjectorAction(bean.getInjectActionObj());
		injector.setInjectorText(bean.getInjectMarkup());
		IInjectorLocatorBasic injectorLocator = (IInjectorLocatorBasic)injector.getInjectorLocator();
		injectorLocator.setScope(bean.getInjectScopeObj());
		injectorLocator.setTargetMarkup(bean.getTargetMarkup());
		injectorLocator.setIsCaseSensitive(!bean.isCaseInsensitive());
		injector.setAllowableContentTypes(bean.getAllowableContentTypes());
		injector.setApplyToPagelets(bean.isApplyToPagelets());
		injector.setIsPublic(false);
		injector.setIsVisibleInLibrary(false);
	}

	public void load( IPersistentObject object )
	{
		IInjectorSet injSet = (IInjectorSet) object;
		id = injSet.getId();
		name = injSet.getName();
		description = injSet.getDescription();

		// Replaces the whole child list, so any unsaved additions or removals on the page are
		// discarded by a reload.
		children = createChildrenBeans(injSet.getChildren());
	}

	protected List<HtmlInjectorChildBean> createChildrenBeans(List<IInjectorContainer> children)
	{
		List<HtmlInjectorChildBean> results = new ArrayList<HtmlInjectorChildBean>();
		for (IInjectorContainer child: children)
		{
			results.add(new HtmlInjectorChildBean(child));
		}
		return results;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int _id )
	{
		id = _id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String _name )
	{
		name = _name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String _description )
	{
		description = _description;
	}

	public List getChildren()
	{
		return children;
	}

	/**
	 * Removes the first child whose id equals the "injectorId" request parameter and does nothing
	 * when the parameter is absent. It returns right after the removal, which keeps the for-each
	 * loop from touching the list after it has changed. The null outcome keeps JSF on the same
	 * view.
	 */
	public String removeChildInjector()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		String injectorId = (String)context.getExternalContext().getRequestParameterMap().get("injectorId");
		if (null == injectorId)
		{
			return null;
		}
		for (HtmlInjectorChildBean currChild: children)
		{
			if (injectorId.equals(currChild.getId()))
			{
				children.remove(currChild);
				return null;
			}
		}
		return null;
	}

	public void setNewInjectorId(int id)
	{
		this.newInjectorId = id;
	}

	public int getNewInjectorId()
	{
		return newInjectorId;
	}

	public boolean isEditableByCurrentUser()
	{
		return RunnerApplication.INSTANCE.getRunnerManager().isInjectorSetEditableByUser(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), getId());
	}

	/**
	 * The container looked up may be a single injector or an injector set.
	 * The -1 clears the selection whether or not a child was added.
	 */
	public String doAddChildInjector()
	{
		IInjectorContainer newChild = RunnerApplication.INSTANCE.getRunnerManager().getInjectorContainer(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), newInjectorId);
		if (null != newChild)
		{
			children.add(new HtmlInjectorChildBean(newChild));
		}
		// Resets the selection to -1 whether or not the lookup found anything.
		newInjectorId = -1;
		return null;
	}

	/**
	 * Per-instance counter that is never reset by load, so temporary ids stay unique for the
	 * bean's lifetime: NSF_0, then NSF_1, and so on.
	 */
	protected int tempNewInjectorId = 0;

	public String doCreateChildInjector()
	{
		String newId = GeneralInfoHtmlInjectorBean.PREFIX_INJECTOR_TEMPNEWID + tempNewInjectorId++;
		children.add(new HtmlInjectorChildBean(newId));
		return null;
	}
}

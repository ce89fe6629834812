/*
 * Holds a pagelet's general fields between load and save: name, description, library name, code
 * sample, publish-docs flag, owning resource, inline-refresh flag and refresh interval. The page
 * picks a new owning resource by setting resourceId and calling changeResource. That method looks
 * the resource up for the current user and pushes its URL prefix into the location section of the
 * editpagelet bean, so both sections work from the same resource. id is read in load but not
 * written back by save.
 */
package com.bea.runneradmin.beans.editorsections.pagelet;

import com.bea.runneradmin.beans.editors.EditPageletBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;

public class GeneralInfoPageletBean implements IEditSectionBean {

	public GeneralInfoPageletBean() {
	}

	protected int id;
	protected String name;
	protected IRunnerResource resource;
	protected String description;
	protected String libraryName;
	protected String sampleCode;
	protected boolean publishDocs = true;
	/**
	 * Input only: set by the form for changeResource and never filled by load.
	 */
	protected String resourceId;
	private boolean addInlineRefresh;
	/**
	 * An Integer rather than an int, so the interval can be left unset as null.
	 */
	protected Integer refreshInterval;

	public void save(IPersistentObject object) throws Exception {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		_pagelet.setName(name);
		_pagelet.setDescription(description);
		_pagelet.setLibraryName(libraryName);
		_pagelet.setCodeSample(sampleCode);
		_pagelet.setPublishDocs(publishDocs);
		_pagelet.setResource(resource);
		_pagelet.setAddInlineRefreshToAllUrls(isAddInlineRefresh());
		_pagelet.setRefreshInterval(refreshInterval);
	}

	public void load(IPersistentObject object) {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		id = _pagelet.getId();
		name = _pagelet.getName();
		resource = _pagelet.getResource();
		description = _pagelet.getDescription();
		libraryName = _pagelet.getLibraryName();
		sampleCode = _pagelet.getCodeSample();
		publishDocs = _pagelet.getPublishDocs();
		setAddInlineRefresh(_pagelet.getAddInlineRefreshToAllUrls());
		refreshInterval = _pagelet.getRefreshInterval();
	}
	
	/**
	 * Resolves the editpagelet managed bean through the JSF variable resolver and reloads its
	 * location URL prefix from the given resource; needs an active FacesContext and that bean to
	 * exist.
	 */
	public void updateLocationBeanFromResource(IRunnerResource _parent) {
		// Get the location bean
		VariableResolver vr = FacesContext.getCurrentInstance().getApplication().getVariableResolver();
		EditPageletBean bean = (EditPageletBean) vr.resolveVariable(FacesContext.getCurrentInstance(), "editpagelet");
				
		bean.getLocation().loadURLsFromResource(_parent);
	}

	// accessors
	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public IRunnerResource getResource() {
		return resource;
	}
	
	/**
	 * Returns an empty string when no resource is set, so the page never shows null.
	 */
	public String getResourceName() {
		if (null == resource)
			return "";
		return resource.getName();
	}
	
	/**
	 * Kept empty so the resource name can be bound as a read-only field; the resource changes only
	 * through changeResource.
	 */
	public void setResourceName(String _resourceName) {
		// no changes possible here
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String _description) {
		description = _description;
	}

	public String getSampleCode() {
		return sampleCode;
	}

	public void setSampleCode(String _sampleCode) {
		sampleCode = _sampleCode;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String _libraryName) {
		libraryName = _libraryName;
	}

	public boolean getPublishDocs() {
		return publishDocs;
	}

	public void setPublishDocs(boolean _publishDocs) {
		publishDocs = _publishDocs;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int _id) {
		id = _id;
	}

	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	public String changeResource() {
		try {
			// For example, resourceId "42" while the current resource's id is 42 leaves everything
			// as is, and "43" fetches resource 43 and reloads the location prefix. A non-numeric
			// id throws NumberFormatException, which is printed and leaves the resource unchanged.
			if ((null != resourceId) && !(resourceId.equals(""))) {
				int rId = Integer.parseInt(resourceId);
				//only do this if this is actually a new resource.
				if ((null == resource) || (resource.getId() != rId)) {
					// The lookup is made for the current user; a null result is stored as is, and
					// the location prefix is then cleared.
					resource = RunnerApplication.INSTANCE.getRunnerManager().getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), rId);
					updateLocationBeanFromResource(resource);
				}
			}		
		}
		catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
			e.printStackTrace(System.out);
		}
		//No need to navigate, reload the page.
		return null;
	}

	public void setAddInlineRefresh(boolean addInlineRefresh) {
		this.addInlineRefresh = addInlineRefresh;
	}

	public boolean isAddInlineRefresh() {
		return addInlineRefresh;
	}

	public void setRefreshInterval(Integer _val) {
		refreshInterval = _val;
	}

	public Integer getRefreshInterval() {
		return refreshInterval;
	}	

}

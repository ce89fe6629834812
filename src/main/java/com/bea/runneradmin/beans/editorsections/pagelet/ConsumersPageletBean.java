/*
 * Edits which resources may consume a pagelet, plus a flag that allows every consumer. load takes
 * the pagelet's consuming-resource list and wraps that same list in a StaticListModel for the
 * page. addResources and deleteResources change the list in place and mark the model modified, and
 * save writes the list and the flag back. load must run before either action, since both use the
 * list and model it sets up.
 */
package com.bea.runneradmin.beans.editorsections.pagelet;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;

import java.util.Iterator;
import java.util.List;

public class ConsumersPageletBean implements IEditSectionBean {
	/**
	 * Built in load over consumersList itself, so adds and removes on the list show through it
	 * without a rebuild.
	 */
	protected IListModel consumersListModel;
    protected List<IRunnerResource> consumersList;
    protected boolean allowAllConsumers = false;

	public ConsumersPageletBean() {
	}

	public void save(IPersistentObject object) throws Exception {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		_pagelet.setConsumingResources(consumersList);
		_pagelet.setAllowAllConsumers(allowAllConsumers);
	}

	public void load(IPersistentObject object) {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		consumersList = _pagelet.getConsumingResources();
        consumersListModel = new StaticListModel(null, consumersList);
        allowAllConsumers = _pagelet.getAllowAllConsumers();
	}

	public IListModel getConsumersList() {
		return consumersListModel;
	}

    public boolean getAllowAllConsumers() {
        return this.allowAllConsumers;
    }

    public void setAllowAllConsumers(boolean _bAllowAllConsumers) {
        this.allowAllConsumers = _bAllowAllConsumers;
    }

    /**
     * Semicolon-separated resource ids typed into the form; reset to empty after a successful add.
     */
    protected String resourcesToBeAdded = "";

    /**
     * Always returns empty so the input field renders blank on each request, whatever was last
     * submitted.
     */
    public String getResourcesToBeAdded() {
        return "";
    }

    public void setResourcesToBeAdded(String resourcesToBeAdded) {
        this.resourcesToBeAdded = resourcesToBeAdded;
    }

    /**
     * For example "12; 7;12" adds resources 12 and 7 once each; ids that are already listed, or
     * that the current user's lookup returns as null, are skipped. A non-numeric id throws into
     * the catch, which keeps the ids added before it and leaves the input uncleared. Returns null
     * so the same view is shown again.
     */
    public String addResources(){
        try{
            boolean listChanged = false;
            if (null != resourcesToBeAdded&& !resourcesToBeAdded.equals("")){
                String[] resourceIds = resourcesToBeAdded.split(";");
                IRunnerManager rm = RunnerApplication.INSTANCE.getRunnerManager();
                for(int i=0; i<resourceIds.length; i++){
                    int resourceId = Integer.parseInt(resourceIds[i].trim());
                    IRunnerResource resource = rm.getResourceForResourceViewing(JSFSecuritySessionManager.INSTANCE.getCurrentUser(), resourceId);
                    if (null != resource && ! consumersList.contains(resource)) {
                        consumersList.add(resource);
                        listChanged = true;
                    }
                }
                setResourcesToBeAdded("");
                // Flags the model only when at least one resource was actually added.
                consumersListModel.setDataSetModified(listChanged);
            }
        }catch (Exception e){
            e.printStackTrace(System.out);
        }
        return null;
    }

    public String deleteResources(){
        // Select-map keys are resource ids held as strings; each is parsed and removed, and the
        // model is then flagged as modified even if no id matched.
        if (null != consumersListModel.getSelectMap()){
            Iterator objectsToBeDeleted = consumersListModel.getSelectMap().keySet().iterator();
            while(objectsToBeDeleted.hasNext()){
                String objectID = (String) objectsToBeDeleted.next();
                deleteResource(Integer.parseInt(objectID));
            }//while
            consumersListModel.setDataSetModified(true);
        }//if
        
        return null;
    }

    /**
     * Removes only the first entry with a matching id and returns at once; an id not in the list
     * leaves it unchanged.
     */
    private void deleteResource(int objectId){
        for (int i = 0; i<consumersList.size(); i++){
            IRunnerResource resource = consumersList.get(i);
            if (objectId == resource.getId()){
                consumersList.remove(i);
                return;
            }//if
        }//for
    }
}

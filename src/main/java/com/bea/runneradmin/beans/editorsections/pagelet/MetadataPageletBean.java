/*
 * Edits a pagelet's free-form name/value metadata. load turns the pagelet's metadata into
 * NameValueBean rows wrapped by a ListDataModel and clears the pending entry. addMetadata appends
 * the pending name and value, and removeMetadatas drops the selected rows. save adds any pending
 * entry and then converts the list back into the pagelet's metadata.
 */
package com.bea.runneradmin.beans.editorsections.pagelet;

import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.util.NameValueBean;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;

import java.util.List;

import javax.faces.model.ListDataModel;

public class MetadataPageletBean implements IEditSectionBean {

	private List<NameValueBean> metadataList;
	private ListDataModel metadataListModel;
	private String newMetadataName;
	private String newMetadataValue;	

	public MetadataPageletBean() {
	}

	public void save(IPersistentObject object) throws Exception {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		
		// add any pending entry that was not yet added
		addMetadata();
		
		_pagelet.setMetadata(NameValueBean.convertToMap(metadataList));
	}

	public void load(IPersistentObject object) {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		metadataList = NameValueBean.convertToList(_pagelet.getMetadata());
		metadataListModel = new ListDataModel(metadataList);
		newMetadataName = null;
		newMetadataValue = null;
	}

	public String addMetadata() {
		// Either part alone is enough, so a row may have a null name or value; nothing is added
		// until load has set up the model.
		if ( ((null != this.newMetadataName) && !"".equals(this.newMetadataName)) ||
				((null != this.newMetadataValue) && !"".equals(this.newMetadataValue)) ) {
			if (null != metadataListModel && null != metadataListModel.getWrappedData()) {
				metadataList.add(new NameValueBean(newMetadataName, newMetadataValue));				
				newMetadataName = null;
				newMetadataValue = null;		
			}
		}
		return null;
	}

	public String removeMetadatas() {
		// After a removal, i steps back so the row that shifted into index i is checked too.
		for(int i = 0; i < metadataList.size(); i++) {
			if (metadataList.get(i).isSelected()) {
				metadataList.remove(i);				
				i--; 
			}
		}
		return null;
	}

	// accessors
	public ListDataModel getMetadataList() {
		return metadataListModel;
	}
	
	public String getNewMetadataName() {
		return newMetadataName;
	}
	
	public String getNewMetadataValue() {
		return newMetadataValue;
	}

	/**
	 * Null or empty input is ignored, so the previous pending name stays until it is added or load
	 * clears it.
	 */
	public void setNewMetadataName(String _metadataName) {	
		if(null != _metadataName && !"".equals(_metadataName)) {
			newMetadataName = _metadataName;
		} 		
	}

	/**
	 * Same rule as the name setter: an empty submission keeps the previous pending value.
	 */
	public void setNewMetadataValue(String _metadataValue) {
		if (null != _metadataValue && !"".equals(_metadataValue)) {
			newMetadataValue = _metadataValue;
		}
	}
}

/*
 * Edits where a pagelet's content is fetched from and how it is clipped. The URL suffix is kept
 * apart from the prefix taken from the owning resource, and whether that prefix is secure decides
 * which pagelet URL field load reads and save writes. Clipping settings are a strategy (NONE,
 * STANPATH or TAG_ATTRIBUTES), a stan path, an include-head flag, a tag type and a list of
 * name/value tag attributes; the tag type travels inside the attribute map under the key
 * "__tagtype_". doSelectClipTag lets the user pick a tag in a preview and copies what the clipper
 * finds back into these fields. load must run before any attribute editing, because it creates the
 * attribute list and the ListDataModel wrapping it.
 */
package com.bea.runneradmin.beans.editorsections.pagelet;

import com.bea.opencontrols.XPPageContextFactory;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.beans.editorsections.pagelet.clipping.ClippingRetrieverBean;
import com.bea.runneradmin.beans.util.NameValueBean;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.http.IOKUrl;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.exceptions.RunnerException;
import com.plumtree.runner.pagelets.IPersistentPagelet;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resourceclipper.IHtmlClipperStrategy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.model.ListDataModel;

public class LocationPageletBean implements IEditSectionBean {
	/**
	 * Logger obtained from the runner manager once, when the class is loaded.
	 */
	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", LocationPageletBean.class);
	
	/**
	 * Path appended to resourceURLPrefix; stored on the pagelet unchanged.
	 */
	protected String URLSuffix; 
	/**
	 * Taken from the owning resource; its IsSecure flag picks the plain or the secure URL field.
	 */
	protected IOKUrl resourceURLPrefix;
	private IPersistentPagelet.CLIPPING_STRATEGY clippingMode;
	private String clippingTagStanPath;
	private boolean clippingIncludeHead;
	private String clippingTagType;
	private List<NameValueBean> clippingTagAttributes;
	/**
	 * Wraps clippingTagAttributes itself, so list changes show in the table without a new model.
	 */
	private ListDataModel clippingTagAttributesList;
	
	// these values are used to interface with data from the 
	// GUI and don't relate directly to the model
	private String selectedClipTagId;
	/**
	 * Strategy used by the tag picker; kept apart from clippingMode, which is the value that gets
	 * saved.
	 */
	private IPersistentPagelet.CLIPPING_STRATEGY selectedClipTagIdMode;
	private ClippingRetrieverBean clippingPreviewBean;
	
	public void save(IPersistentObject object) throws Exception {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		// With no prefix, for example when no resource is set, the suffix goes to the secure URL
		// field.
		if (null != this.resourceURLPrefix && !this.resourceURLPrefix.IsSecure()) {
			_pagelet.setPageletURL(this.URLSuffix);
		} else {
			_pagelet.setPageletSecureURL(this.URLSuffix);
		}
		_pagelet.setClippingMode(this.clippingMode);
		_pagelet.setClippingIncludeHead(clippingIncludeHead);
		_pagelet.setClippingStanPath(clippingTagStanPath);
		
		// Builds a fresh map, so if two rows share a name only the later value is kept.
		Map<String,String> map = convertAttributes(clippingTagAttributes);
		if (null != clippingTagType) {
			clippingTagType = clippingTagType.trim(); // clear spaces
		}
		// The tag type is stored as a reserved entry in the same map and is written even when
		// null.
		map.put("__tagtype_", clippingTagType );
		_pagelet.setClippingTagAttributes(map);
	}

	public void load(IPersistentObject object) {
		IPersistentPagelet _pagelet = (IPersistentPagelet) object;
		this.loadURLsFromResource(_pagelet.getResource());
		// Read back from the field save writes: the plain URL under a non-secure prefix, else the secure one.
		this.URLSuffix = (null != this.resourceURLPrefix && !this.resourceURLPrefix.IsSecure())
				? _pagelet.getPageletURL() : _pagelet.getPageletSecureURL();
		this.clippingMode = _pagelet.getClippingMode();
		this.clippingIncludeHead = _pagelet.isClippingIncludeHead();
		this.clippingTagStanPath = _pagelet.getClippingStanPath();
		clippingTagAttributes = new LinkedList<NameValueBean>(); // maintain this list
		Map<String,String> map = _pagelet.getClippingTagAttributes();
		loadAttributes(map);
		clippingTagAttributesList = new ListDataModel(clippingTagAttributes);
	}

	/**
	 * Overload for the list-to-map direction used by save; the map-to-list overload below serves
	 * load.
	 */
	protected Map<String,String> convertAttributes(List<NameValueBean> attributes) {
		Map<String,String> map = new HashMap<String,String>();
		for (NameValueBean attribute: attributes) {
			map.put(attribute.getName(), attribute.getValue());
		}
		return map;
	}
	
	protected void loadAttributes(Map<String,String> attributes) {
		clippingTagAttributes.clear(); // keep using the existing list so the bound ListDataModel stays valid
		// Takes the reserved tag-type entry out of the passed map itself before the remaining
		// entries become rows, so it never shows as an attribute. For example
		// {"__tagtype_":"div","class":"main"} yields tag type "div" and a single row class=main.
		clippingTagType = attributes.remove("__tagtype_");
		clippingTagAttributes.addAll(convertAttributes(attributes));
	}

	/**
	 * Row order follows the map's key iteration order.
	 */
	protected List<NameValueBean> convertAttributes(Map<String,String> attributes) {
		List<NameValueBean> list = new LinkedList<NameValueBean>();
		for (String attributeName: attributes.keySet()) {
				list.add(new NameValueBean(attributeName, attributes.get(attributeName)));
		}
		return list;
	}
	
	/**
	 * Prefers the plain internal prefix and falls back to the secure one only when the plain one
	 * is null; a null resource clears the prefix.
	 */
	public void loadURLsFromResource(IRunnerResource _parent) {
		if (_parent != null) {
			this.resourceURLPrefix = _parent.getInternalURLPrefix();
			if (this.resourceURLPrefix == null) {
				this.resourceURLPrefix = _parent.getInternalURLSecurePrefix();
			}
		}
		else {
			this.resourceURLPrefix = null;
		}
	}

	public String getPageletURLSuffix() {
		return URLSuffix;
	}

	public void setPageletURLSuffix(String _URLSuffix) {
		this.URLSuffix = _URLSuffix;
	}

	public String getResourceURLPrefix() {
		// Canonical string form for display, or null when no prefix is set.
		return resourceURLPrefix != null ? resourceURLPrefix.GetCanonicalForm() : null;
	}
	
	/**
	 * No-op so the prefix can be bound as a read-only field.
	 */
	public void setResourceURLPrefix(String prefix) {
		// blank
	}
		
	
	// bindings
	public ClippingRetrieverBean getClippingPreviewBean() {
		// Created on first use and then kept for the life of this bean.
		if (null == clippingPreviewBean) {
			clippingPreviewBean = new ClippingRetrieverBean();
		}
		return clippingPreviewBean;
	}

	public void setSelectedClipTagIdMode(com.plumtree.runner.pagelets.IPersistentPagelet.CLIPPING_STRATEGY selectedClipTagIdMode) {
		this.selectedClipTagIdMode = selectedClipTagIdMode;
	}
	public IPersistentPagelet.CLIPPING_STRATEGY getSelectedClipTagIdMode() {
		return selectedClipTagIdMode;
	}

	public void setSelectedClipTagId(String tagId) {
		this.selectedClipTagId = tagId;
	}
	public String getSelectedClipTagId() {
		return this.selectedClipTagId;
	}
	/**
	 * Null or empty selects NONE; any other string must be an exact constant name, or valueOf
	 * throws IllegalArgumentException.
	 */
	public void setSelectedClipMode(String selectedClipTagIdModeStr) {
		if ( null != selectedClipTagIdModeStr && !"".equals(selectedClipTagIdModeStr) ) {
			this.selectedClipTagIdMode = IPersistentPagelet.CLIPPING_STRATEGY.valueOf(selectedClipTagIdModeStr);
		} else {
			this.selectedClipTagIdMode = IPersistentPagelet.CLIPPING_STRATEGY.NONE;
		}
	}
	public String getSelectedClipMode() {
		// A mode that was never set defaults to NONE before its name is returned.
		if (null == selectedClipTagIdMode) {
			selectedClipTagIdMode = IPersistentPagelet.CLIPPING_STRATEGY.NONE;
		}
		return selectedClipTagIdMode.name();
	}
	
	public void doSelectClipTag() {
		// The strategy follows the picker's mode, not the saved clippingMode.
		IHtmlClipperStrategy strategy = 
			ApplicationService.getInstance().getClipperService().createStrategy(selectedClipTagIdMode);
		try {
			// Loads the preview renderer's page and locates the tag named by selectedClipTagId. A
			// RunnerException is logged and shown to the user as an Ajax alert, and the fields
			// stay unchanged.
			strategy.loadTargetHtmlLocation(getClippingPreviewBean().getClipRenderer(), selectedClipTagId);
		} catch (RunnerException e) {
			logger.Error(e, "Clipping failed for unexpected reason");
            XPAjaxResponse response = XPPageContextFactory.GetFactory().GetPageContext(FacesContext.getCurrentInstance()).GetAjaxResponse();
            response.AddAlert("Clipping Error: " + e.getLocalizedMessage());
			return;
		}
		// Import details into the UI
		IPersistentPagelet tempPagelet = ApplicationService.getInstance().getPersistenceService().createPagelet();
		strategy.storeTargetHtmlLocation(tempPagelet);
		// In NONE mode nothing is copied back; TAG_ATTRIBUTES replaces both the attribute rows and
		// the tag type.
		if (IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES == selectedClipTagIdMode) {
			// these are attributes, so analysis/conversion/etc. required.
			loadAttributes(tempPagelet.getClippingTagAttributes());
		}
		else if (IPersistentPagelet.CLIPPING_STRATEGY.STANPATH == selectedClipTagIdMode) {
			// if it's raw tagname/stanpath then we can just set it
			this.clippingTagStanPath = tempPagelet.getClippingStanPath();
		}
	}

	/**
	 * Only true sets the mode and false is ignored, so a false call never clears a mode set by
	 * another setter.
	 */
	public void setClippingModeNone(boolean enable) {
		if (enable) {
			this.clippingMode = IPersistentPagelet.CLIPPING_STRATEGY.NONE;
		}
	}
	public boolean isClippingModeNone() {
		return IPersistentPagelet.CLIPPING_STRATEGY.NONE == this.clippingMode;
	}
	
	public void setClippingModeStanPath(boolean enable) {
		if (enable) {
			this.clippingMode = IPersistentPagelet.CLIPPING_STRATEGY.STANPATH;
		}
	}
	public boolean isClippingModeStanPath() {
		return IPersistentPagelet.CLIPPING_STRATEGY.STANPATH == this.clippingMode;
	}

	public void setClippingModeTagAttributes(boolean enable) {
		if (enable) {
			this.clippingMode = IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES;
		}
	}
	public boolean isClippingModeTagAttributes() {
		return IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES == this.clippingMode;
	}
		
	/**
	 * Expects an exact constant name; valueOf throws IllegalArgumentException for anything else.
	 */
	public void setClippingMode(String mode) {
		this.clippingMode = IPersistentPagelet.CLIPPING_STRATEGY.valueOf(mode);
	}
	public String getClippingMode() {
		return this.clippingMode.name();
	}
	
	/**
	 * Exposes the constant names so the page can compare against them.
	 */
	public String getClipping_Mode_None() {
		return IPersistentPagelet.CLIPPING_STRATEGY.NONE.name();
	}
	public String getClipping_Mode_Stanpath() {
		return IPersistentPagelet.CLIPPING_STRATEGY.STANPATH.name();
	}
	public String getClipping_Mode_Tag_Attributes() {
		return IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES.name();
	}
	
	public void setClippingTagStanPath(String clippingTagStanPath) {
		this.clippingTagStanPath = clippingTagStanPath;
	}
	public String getClippingTagStanPath() {
		return clippingTagStanPath;
	}
	
	public void setClippingTagType(String clippingTagType) {
		this.clippingTagType = clippingTagType;
	}
	public String getClippingTagType() {
		return clippingTagType;
	}
	
	
	
	/**
	 * Pending attribute row; it joins the list only once both parts are non-empty.
	 */
	private String newAttributeName = null;
	private String newAttributeValue= null;
	
	/**
	 * Both setters try to add, so the row is added by whichever of the two is set second, in
	 * either order.
	 */
	public void setNewAttributeName(String newAttributeName) {
		this.newAttributeName = newAttributeName;
		doAddNewAttribute();
	}
	
	public String getNewAttributeName() {
		return newAttributeName;
	}
	
	public void setNewAttributeValue(String newAttributeValue) {
		this.newAttributeValue = newAttributeValue;
		doAddNewAttribute();
	}
	
	public String getNewAttributeValue() {
		return newAttributeValue;
	}
	
	/**
	 * After adding, both pending parts are reset to null, so the input fields render empty and the
	 * same row is not added a second time.
	 */
	protected void doAddNewAttribute() {
		if ( ((null != this.newAttributeName) && (!"".equals(this.newAttributeName))) &&
			 ((null != this.newAttributeValue) && (!"".equals(this.newAttributeValue))) ) {
			clippingTagAttributes.add(new NameValueBean(newAttributeName, newAttributeValue));
			newAttributeName = null;
			newAttributeValue = null;
		}
	}

	/**
	 * Does no work; returns null so the page is shown again.
	 */
	public String doAddAttribute() {
		// now done via bindings directly above (setNewAttribute{Name/Value})
		return null;
	}
	

	public String doRemoveSelectedAttributes() {
		// delete selected elements from clippingTagAttributes
		// remove every selected element by working from the end back to the start
		for (int i = clippingTagAttributes.size()-1; i >= 0; i--) {
			if ( clippingTagAttributes.get(i).isSelected() ) {
				clippingTagAttributes.remove(i);
			}
		}
		return null;
	}
	
	public ListDataModel getClippingTagAttributes() {
		return clippingTagAttributesList;
	}

	public void setClippingIncludeHead(boolean clippingIncludeHead) {
		this.clippingIncludeHead = clippingIncludeHead;
	}
	public boolean isClippingIncludeHead() {
		return clippingIncludeHead;
	}
}

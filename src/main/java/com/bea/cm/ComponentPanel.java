package com.bea.cm;

import com.plumtree.openkernel.metaconfig.IOKComponentDescriptor;

import java.util.Iterator;
import java.util.List;

/**
 * A panel of settings groups shown for a component, built from an IOKComponentDescriptor. Two
 * panels are equal when their ids are equal.
 */
public class ComponentPanel {
	private String description;
	private String descriptorType;
	private String extractionSource;
	private String helpContent;
	private String id;
	private String label;
	private String type;
	private String urn;
	private List<SettingsGroup> settingGroups;
	private IOKComponentDescriptor underlyingObject;
	private boolean selected;

	/**
	 * descrition of the panel
	 *
	 * @return (String)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets descrition of the panel
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptorType() {
		return descriptorType;
	}

	public void setDescriptorType(String descriptorType) {
		this.descriptorType = descriptorType;
	}

	public String getExtractionSource() {
		return extractionSource;
	}

	public void setExtractionSource(String extractionSource) {
		this.extractionSource = extractionSource;
	}

	/**
	 * Help content associated with the panel
	 *
	 * @return (String)
	 */
	public String getHelpContent() {
		return helpContent;
	}

	/**
	 * Set help content associated with the panel
	 *
	 * @param helpContent
	 */
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	/**
	 * Returns panel's id
	 *
	 * @return (String)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets panels's id
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns panels's label
	 *
	 * @return (String)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets panel's label
	 * @param	label	Panel's	label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns panel's settings groups
	 *
	 * @return (List <SettingsGroup>)
	 */
	public List<SettingsGroup> getSettingGroups() {
		return settingGroups;
	}

	/**
	 * Sets panel's settings groups
	 *
	 * @param settingGroups
	 */
	public void setSettingGroups(List<SettingsGroup> settingGroups) {
		this.settingGroups = settingGroups;
	}

	/**
	 * Returns panel's type
	 *
	 * @return (String)
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets panel's type
	 *
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Panel's URN
	 *
	 * @return (String)
	 */
	public String getURN() {
		return urn;
	}

	/**
	 * Sets panel's URN
	 *
	 * @param urn
	 */
	public void setURN(String urn) {
		this.urn = urn;
	}

	/**
	 * Is this panel selected
	 *
	 * @return (boolean)
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets panel's selected flag
	 *
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// Only this panel's flag changes. No other panel is deselected here.
		this.selected = selected;
	}

	public IOKComponentDescriptor getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKComponentDescriptor underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	public String toString() {
		StringBuffer objDesc = new StringBuffer();

		objDesc.append("[ComponentPanel.id='").append(id).append("',");
		objDesc.append(" ComponentPanel.label='").append(label).append("',");
		objDesc.append(" ComponentPanel.description='").append(description).append("',");
		objDesc.append(" ComponentPanel.descriptorType='").append(descriptorType).append("',");
		objDesc.append(" ComponentPanel.helpContent='").append(helpContent).append("',");
		objDesc.append(" ComponentPanel.extactionSource='").append(extractionSource).append("',");
		objDesc.append(" ComponentPanel.selected=").append(selected).append(",");
		objDesc.append(" ComponentPanel.type='").append(type).append("',");
		objDesc.append(" ComponentPanel.urn='").append(urn).append("',");

		objDesc.append(" ComponentPanel.settingGroups=");

		// A null settingGroups list is accepted here and prints nothing after the label.
		// SettingsGroup.toString does not accept a null list.
		if (settingGroups != null) {
			Iterator<SettingsGroup> i = settingGroups.iterator();
			while (i.hasNext()) {
				SettingsGroup obj = i.next();
				objDesc.append(obj.toString());
				// A comma goes only between groups, so one group prints with no trailing comma.
				if (i.hasNext())
					objDesc.append(",");
			}
		}
		objDesc.append("]");

		return objDesc.toString();
	}

	/**
	 * Precondition: obj is a ComponentPanel and both ids are non-null. Otherwise this throws
	 * ClassCastException or NullPointerException.
	 */
	public boolean equals(Object obj) {
		return (getId().equals(((ComponentPanel) obj).getId()));
	}
}

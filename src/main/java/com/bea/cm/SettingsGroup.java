package com.bea.cm;

import com.plumtree.openkernel.metaconfig.IOKSettingGroupDescriptor;

import java.util.Iterator;
import java.util.List;

/**
 * A named group of settings within a panel, built from an IOKSettingGroupDescriptor. Two groups
 * are equal when their ids are equal.
 */
public class SettingsGroup {
	private String description;
	private String helpContent;
	private String id;
	private String label;
	private List<Setting> settings;
	private IOKSettingGroupDescriptor underlyingObject;

	/**
	 * descrition of the setting group
	 *
	 * @return (String)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets descrition of the setting group
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Help content associated with the setting group
	 *
	 * @return (String)
	 */
	public String getHelpContent() {
		return helpContent;
	}

	/**
	 * Set help content associated with the setting group
	 *
	 * @param helpContent
	 */
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	/**
	 * Returns setting group's id
	 *
	 * @return (String)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets setting group's id
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns setting group's label
	 *
	 * @return (String)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets setting group's label
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns setting group's setting list
	 *
	 * @return (List <Setting>)
	 */
	public List<Setting> getSettings() {
		return settings;
	}

	/**
	 * Sets setting group's setting list
	 *
	 * @param settings
	 */
	public void setSettings(List<Setting> settings) {
		// The list is stored as given, so later changes to it by the caller show through
		// getSettings.
		this.settings = settings;
	}

	public IOKSettingGroupDescriptor getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKSettingGroupDescriptor underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	public String toString() {
		StringBuffer objDesc = new StringBuffer();

		objDesc.append("[SettingsGroup.id='").append(id).append("',");
		objDesc.append(" SettingsGroup.label='").append(label).append("',");
		objDesc.append(" SettingsGroup.description='").append(description).append("',");
		objDesc.append(" SettingsGroup.helpContent='").append(helpContent).append("',");

		objDesc.append(" SettingsGroup.settings=");
		// The settings list must not be null here. ComponentPanel.toString does accept a null
		// list.
		Iterator<Setting> i = settings.iterator();
		while (i.hasNext()) {
			Setting obj = i.next();
			// Each setting is printed in full, with a comma only between settings.
			objDesc.append(obj.toString());
			if (i.hasNext())
				objDesc.append(",");
		}
		objDesc.append("]");
		return objDesc.toString();
	}

	/**
	 * Precondition: obj is a SettingsGroup and both ids are non-null. Otherwise this throws
	 * ClassCastException or NullPointerException.
	 */
	public boolean equals(Object obj) {
		return (getId().equals(((SettingsGroup) obj).getId()));
	}
}

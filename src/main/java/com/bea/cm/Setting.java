package com.bea.cm;

import com.plumtree.openkernel.metaconfig.IOKSettingDescriptor;

/**
 * Descriptive data for one setting in a group. It holds no value of its own.
 */
public class Setting {
	private String description;
	private String helpContent;
	private String id;
	private String label;
	private String name;
	private String urn;
	/**
	 * Stays null until setUnderlyingObject is called.
	 */
	private IOKSettingDescriptor underlyingObject = null;

	/**
	 * descrition of the setting
	 *
	 * @return (String)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets descrition of the setting
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Help content associated with the setting
	 *
	 * @return (String)
	 */
	public String getHelpContent() {
		return helpContent;
	}

	/**
	 * Set help content associated with the setting
	 *
	 * @param helpContent
	 */
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	/**
	 * Returns setting's id
	 *
	 * @return (String)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets setting's id
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns setting's label
	 *
	 * @return (String)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets setting's label
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns setting's name
	 *
	 * @return (String)
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets setting's name
	 *
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * setting's URN
	 *
	 * @return (String)
	 */
	public String getURN() {
		return urn;
	}

	/**
	 * Sets setting's URN
	 *
	 * @param urn
	 */
	public void setURN(String urn) {
		this.urn = urn;
	}

	public IOKSettingDescriptor getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKSettingDescriptor underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	/**
	 * Null fields are printed as "null", so no field needs to be set before this is called.
	 */
	public String toString() {
		StringBuffer objDesc = new StringBuffer();

		objDesc.append("[Setting.id='").append(id).append("',");
		objDesc.append(" Setting.label='").append(label).append("',");
		objDesc.append(" Setting.description='").append(description).append("',");
		objDesc.append(" Setting.helpContent='").append(helpContent).append("',");
		objDesc.append(" Setting.urn='").append(urn).append("',");
		objDesc.append(" Setting.name='").append(name).append("']");

		return objDesc.toString();
	}

	/**
	 * Precondition: obj is a Setting and both ids are non-null. Otherwise this throws
	 * ClassCastException or NullPointerException.
	 */
	public boolean equals(Object obj) {
		return (getId().equals(((Setting) obj).getId()));
	}
}

package com.bea.cm;

import com.plumtree.openkernel.metaconfig.IOKDependencyDescriptor;

/**
 * One component of an application. It points back to its parent application and to a single panel.
 * Two components are equal when their ids are equal.
 */
public class Component {
	private Application application;
	private String contextType;
	private String description;
	private String descriptorType;
	private String helpContent;
	private String id;
	private String label;
	private String urn;
	private String[] usages;
	private boolean visible;
	private ComponentPanel panel;
	private IOKDependencyDescriptor underlyingObject;

	/**
	 * Label of a parent application
	 *
	 * @return application Label
	 */
	public String getApplicationLabel() {
		// Requires setApplication to have been called first, otherwise this throws
		// NullPointerException.
		return application.getLabel();
	}

	/**
	 * Reference to the parent application
	 *
	 * @return application
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * Sets ref to the parent application
	 *
	 * @param application
	 */
	public void setApplication(Application application) {
		// Only the back reference is set. The component is not added to the application's
		// component list.
		this.application = application;
	}

	/**
	 * component's context type
	 *
	 * @return context type
	 */
	public String getContextType() {
		return contextType;
	}

	/**
	 * Sets component's context type
	 *
	 * @param contextType
	 */
	public void setContextType(String contextType) {
		this.contextType = contextType;
	}

	/**
	 * descrition of the component
	 *
	 * @return (String)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets descrition of the component
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Type of the descriptor used to store information about the component
	 *
	 * @return (String)
	 */
	public String getDescriptorType() {
		return descriptorType;
	}

	/**
	 * Set type of the descriptor used to store information about the component
	 *
	 * @param descriptorType
	 */
	public void setDescriptorType(String descriptorType) {
		this.descriptorType = descriptorType;
	}

	/**
	 * Help content associated with the component
	 *
	 * @return (String)
	 */
	public String getHelpContent() {
		return helpContent;
	}

	/**
	 * Set help content associated with the component
	 *
	 * @param helpContent
	 */
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	/**
	 * Returns component's id
	 *
	 * @return (String)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets component's id
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns component's label
	 *
	 * @return (String)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets component's label
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * component's URN
	 *
	 * @return (String)
	 */
	public String getURN() {
		return urn;
	}

	/**
	 * Sets component's URN
	 *
	 * @param urn
	 */
	public void setURN(String urn) {
		this.urn = urn;
	}

	/**
	 * Component's usage constraints
	 *
	 * @return (String []) array of usages
	 */
	public String[] getUsages() {
		return usages;
	}

	/**
	 * Set component's usage constraints
	 *
	 * @param usages
	 */
	public void setUsages(String usages[]) {
		// The array is stored as given, so later changes to it by the caller show through
		// getUsages.
		this.usages = usages;
	}

	/**
	 * Is the component visible
	 *
	 * @return true - component is visible
	 * false - component is not visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visible flag
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Panel associated with this component
	 *
	 * @return (ComponentPanel)
	 */
	public ComponentPanel getPanel() {
		return panel;
	}

	/**
	 * Sets a component's panel
	 */
	public void setPanel(ComponentPanel panel) {
		this.panel = panel;
	}

	public IOKDependencyDescriptor getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKDependencyDescriptor underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	public String toString() {
		StringBuffer objDesc = new StringBuffer();
		objDesc.append("[Component.id='").append(id).append("',");
		objDesc.append(" Component.label='").append(label).append("',");
		objDesc.append(" Component.description='").append(description).append("',");
		objDesc.append(" Component.helpContent='").append(helpContent).append("',");
		objDesc.append(" Component.descriptorType='").append(descriptorType).append("',");
		objDesc.append(" Component.contextType='").append(contextType).append("',");
		objDesc.append(" Component.urn='").append(urn).append("',");
		objDesc.append(" Component.visible=").append(visible).append(",");
		// The array's own toString prints its type and identity hash, not the usage strings.
		objDesc.append(" Component.usages=").append((usages == null) ? "null" : usages.toString()).append(",");
		// The panel must be set before calling toString, otherwise this throws
		// NullPointerException.
		objDesc.append(" Component.panel=").append(panel.toString()).append("]");

		return objDesc.toString();
	}

	/**
	 * Precondition: obj is a Component and both ids are non-null. Otherwise this throws
	 * ClassCastException or NullPointerException.
	 */
	public boolean equals(Object obj) {
		return (getId().equals(((Component) obj).getId()));
	}
}

package com.bea.cm;

import com.plumtree.openkernel.metaconfig.IOKApplicationDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model of one application and its components, built from an IOKApplicationDescriptor. Two
 * applications are equal when their ids are equal.
 */
public class Application {
	private String id;
	private String label;
	private String description;
	private String helpContent;
	private String extractionSource;
	private List<Component> components;
	// Lazily built from components on first access, holds references to the same Component objects.
	private List<Component> visibleComponents;
	private boolean displaySummary;
	private IOKApplicationDescriptor underlyingObject;

	/**
	 * List of visible components of this application
	 *
	 * @return (List<Component>) list of components that need to be displayed.
	 */
	public List<Component> getVisibleComponents() {
		// The cache is filled on the first call and then kept. Later calls to setComponents or
		// setVisible on a component do not change it. A null components list throws
		// NullPointerException here.
		if (visibleComponents == null) {
			ArrayList<Component> comps = new ArrayList<Component>();
			for (Component c : components) {
				if (c.isVisible()) {
					comps.add(c);
				}
			}
			visibleComponents = comps;
		}
		return visibleComponents;
	}

	/**
	 * List of components belonging to this application
	 *
	 * @return (List<Component>) list of components for this application.
	 */
	public List<Component> getComponents() {
		return components;
	}

	/**
	 * Sets the list of component associated with this application
	 *
	 * @param components list of component for this application.
	 */
	public void setComponents(List<Component> components) {
		// This does not reset the visibleComponents cache if it was already built.
		this.components = components;
	}

	/**
	 * Application's description
	 *
	 * @return (String) description for this application.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set application's description
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtractionSource() {
		return extractionSource;
	}

	public void setExtractionSource(String extractionSource) {
		this.extractionSource = extractionSource;
	}

	/**
	 * The help content of this application.
	 *
	 * @return (String) help content for this application.
	 */
	public String getHelpContent() {
		return helpContent;
	}

	/**
	 * Set application's help as a string
	 *
	 * @param helpContent
	 */
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}

	/**
	 * Return application's id
	 *
	 * @return (String)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set application's id
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Return application's label
	 *
	 * @return (String)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set application's label
	 *
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isDisplaySummary() {
		return displaySummary;
	}

	public void setDisplaySummary(boolean displaySummary) {
		this.displaySummary = displaySummary;
	}

	public IOKApplicationDescriptor getUnderlyingObject() {
		return underlyingObject;
	}

	public void setUnderlyingObject(IOKApplicationDescriptor underlyingObject) {
		this.underlyingObject = underlyingObject;
	}

	public String toString() {
		StringBuffer objDesc = new StringBuffer();

		objDesc.append("[Application.id='").append(id).append("',");
		objDesc.append(" Application.label='").append(label).append("',");
		objDesc.append(" Application.description='").append(description).append("',");
		objDesc.append(" Application.helpContent='").append(helpContent).append("',");
		objDesc.append(" Application.extactionSource='").append(extractionSource).append("',");
		objDesc.append(" Application.displaySummary=").append(displaySummary).append(",");
		objDesc.append(" Application.components=");
		// The components list must not be null here. An empty list prints
		// "Application.components=]".
		Iterator<Component> i = components.iterator();
		while (i.hasNext()) {
			Component obj = i.next();
			objDesc.append(obj.toString());
			if (i.hasNext())
				objDesc.append(",");
		}
		objDesc.append("]");
		return objDesc.toString();
	}

	/**
	 * Precondition: obj is an Application and both ids are non-null. Otherwise this throws
	 * ClassCastException or NullPointerException.
	 */
	public boolean equals(Object obj) {
		return (getId().equals(((Application) obj).getId()));
	}

	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}
}

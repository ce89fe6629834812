package com.bea.opencontrols.tree;

import com.bea.opencontrols.data.IXPNodeModel;

/**
 * This adds loaded, selected and label state to IXPNodeModel. Per its docs, "loaded" means the
 * node is expanded and its children are fetched.
 */
public interface INodeModel extends IXPNodeModel {

	/**
	 * Gets flag that indicates if a node is expanded or not
	 * and is fetched from underlying model
	 * 
	 * @return True if a node is expanded and models its children; False otherwise
	 */
	boolean isLoaded();

	/**
	 * Sets flag that indicates if a node is expanded or not
	 * in underlying model
	 * 
	 * @param bool Indicating if a node is expanded or not
	 */
	void setLoaded(boolean bool);


	/**
	 * Gets flag that indicates if a node is selected or not
	 * and is fetched from underlying model
	 * 
	 * @return True if a node is selected; False otherwise
	 */
	boolean isSelected();


	/**
	 * Sets flag that indicates if a node is selected or not
	 * in underlying model
	 * 
	 * @param bool Indicating if a node is selected or not
	 */
	void setSelected(boolean bool);


	/**
	 * Sets the label for the node being represented by the model
	 * 
	 * @param label Label for the node
	 */
	void setLabel(String label);
	
	/**
	 * Gets the label for the node being represented by the model
	 * @return label
	 */
	String getLabel();

}

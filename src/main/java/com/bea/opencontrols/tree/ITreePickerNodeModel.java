package com.bea.opencontrols.tree;

/**
 * This adds an enabled flag for nodes shown in a tree picker.
 */
public interface ITreePickerNodeModel extends INodeModel {

	/**
	 * Gets the property that enables the node in a tree picker
	 * 
	 * @return True if the node is enabled; False otherwise.
	 */
	boolean isEnabled();


	/**
	 * Enables/Disables the node in an tree picker control
	 * 
	 * @param bool Indicate whether to enable the node or not
	 */
	void setEnabled(boolean bool);
	
}

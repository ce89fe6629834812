package com.bea.opencontrols.tree;

/**
 * This is the model side of a tree picker: filtering, submit and cancel callbacks, and selection
 * strings. getSelectionDisplay must not return null. getSelectionInfo is written to the response
 * unescaped, so it must already be XML-escaped.
 */
public interface ITreePickerModel extends ITreeModel {

	/**
	 * Applies current filter criteria to the model and initiates model load.
	 * 
	 * @param value
	 *            value whose context held by filter property of the picker is
	 *            to be applied
	 * 
	 * @return True on successfully applying the filter; False otherwise
	 */
	boolean ApplyFilter(Object value, TreePicker picker);

	/**
	 * Clears current filter criteria applied to the model and initiates model
	 * load.
	 * 
	 * @return True on successfully clearing the filter; False otherwise
	 */
	boolean ClearFilter(TreePicker picker);

	/**
	 * Submit callback for the picker control
	 */
	void Submit();

	/**
	 * Cancel callback for the picker control
	 */
	void Cancel();


	/**
	 * Gets the string identifying the control for display on the tree picker
	 * control. This API can be used to return a combined string using child
	 * node values say in org structure, the path to the node can be returned.
	 * 
	 * @return A non null string
	 */
	String getSelectionDisplay();


	/**
	 * Provides information identifying the user selection in the control.
	 * DataValue on the control may not be directly usable in a portal context.
	 * E.g. in the category picker, the datavalue stores the node uri and can
	 * be used in the editor application. The SelectionInfo however will
	 * contain the portal UID needed for analytics.
	 * 
	 * @return user selection as a string. Needs to be XML literal escaped. I.e.
	 *         _esc suffix has to be directly written to the response string.
	 */
	String getSelectionInfo();

}

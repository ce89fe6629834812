package com.bea.opencontrols.tree;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.XPStringUtility;

/**
 * Like the TreePicker, the CategoryPicker displays a set of expandable nodes
 * that are rendered in a tree view. No submit and cancel buttons are provided,
 * so users are encouraged to select nodes in the content managed by a
 * CategoryPicker and publish events within the offered Node components. The
 * CategoryPicker renders the nodes contained by the TreeModel.
 * <p>
 * The path of the selected category node can be delivered to the client by
 * event scripting.
 * 
 * @see Node
 * 
 * @jsfcomponenttype com.bea.opencontrols.tree.CategoryPicker
 */
public class CategoryPicker extends TreePicker {

	/**
	 * The renderer type and getFamily share one string.
	 */
	public CategoryPicker() {
		setRendererType("com.bea.opencontrols.tree.CategoryPicker");
	}

	public String getFamily() {
		return "com.bea.opencontrols.tree.CategoryPicker";
	}

	/**
	 * <p>
	 * Give a chance to the inheriting classes to return the RendererType of
	 * children based on their type. This can be used by inheriting classes
	 * 
	 * @param child
	 *            IXPControl object for which the RendererType needs to be
	 *            returned.
	 * @return RendererType String for the child.
	 */
	public String GetChildRendererType(IXPControl child) {
		// The child's own renderer type is returned unchanged. No child type is mapped to a
		// different renderer here.
		return child.getRendererType();
	}

	/**
	 * Determines the action that triggers node selection.
	 * <p>
	 * In a category picker, nodes are rendered as links and are activated as
	 * clicks.
	 * 
	 */
	public String getSelectionStyle() {
		// This is fixed at "click". setSelectionStyle below discards its argument, so a value set
		// by tag or code never changes it.
		return "click";
	}

	/**
	 * @see #getSelectionStyle()
	 * 
	 */
	public void setSelectionStyle(String selectionStyle) {
	}

	/**
	 * Displays the root node.
	 * <p>
	 * Because there are no submit or cancel buttons to save or update the tree
	 * model, the root node is never displayed. When nodes are selected, use the
	 * Node control and publish an event to retrieve the selection.
	 * 
	 */
	public boolean isDisplayRootNode() {
		// This is always false. setDisplayRootNode discards its argument, so the root can't be
		// switched on.
		return false;
	}

	/**
	 * @see #isDisplayRootNode()
	 * 
	 */
	public void setDisplayRootNode(boolean displayRootNode) {
	}

	/**
	 * This property is not implemented in the category picker.
	 * 
	 */
	public String getQueryTerms() {
		// This always returns null, and setQueryTerms discards its argument.
		return null;
	}

	/**
	 * @see #getQueryTerms()
	 * 
	 */
	public void setQueryTerms(String queryTerms) {
	}

	/**
	 * This property is not used in a category picker.
	 * 
	 */
	public String getExpandedToggleIcon() {
		// This is null, so no expanded toggle image is configured. The setter ignores its
		// argument.
		return null;
	}

	/**
	 * @see #getExpandedToggleIcon()
	 * 
	 */
	public void setExpandedToggleIcon(String expandedToggleIcon) {
	}

	/**
	 * This property is not used in a category picker.
	 * 
	 */
	public String getCollapsedToggleIcon() {
		// This is null, like the expanded icon. The setter ignores its argument.
		return null;
	}

	/**
	 * @see #getCollapsedToggleIcon()
	 * 
	 */
	public void setCollapsedToggleIcon(String collapsedToggleIcon) {
	}

	/**
	 * This property is not implemented in the category picker.
	 * 
	 */
	public boolean isMultipleSelection() {
		// Selection is always single. setMultipleSelection discards its argument, so callers that
		// check this flag always take the single-selection path.
		return false;
	}

	/**
	 * @see #isMultipleSelection()
	 * 
	 */
	public void setMultipleSelection(boolean multipleSelection) {
	}

	/**
	 * 
	 * 
	 * Contains the client event scripts that are fired in the context of a
	 * node.
	 * <p>
	 * The following events may be registered with the CategoryPicker:
	 * <ul>
	 * <li><b>onnodeselect</b> Fires when a node in the tree is clicked. As the
	 * control has no submit button, publishing this event is the obvious way to
	 * retrieve the node default value, or any other property or data value,
	 * when the node is selected.</li>
	 * <li><b>ontoggle</b> Fires whenever a node is expanded or contracted.</li>
	 * <li><b>oncontextmenu</b> Fires when a node is right-clicked.</li>
	 * <li><b>onclick</b> Contains the script that evaluates when a mouse
	 * click occurs. This event is fired even if the node is non-selectable.</li>
	 * <li><b>ondblclick</b> Specifies the script that evaluates when a
	 * mouse double-click occurs.</li>
	 * <li><b>onmouseover</b> Defines the script executed when the mouse
	 * pointer hovers over the node.</li>
	 * <li><b>onmouseout</b> Contains script to be executed when the mouse
	 * pointer exits the boundary of the node.</li>
	 * <li><b>onmousedown</b> Specifies the action to be performed when a
	 * mouse button is pushed down over the node.</li>
	 * <li><b>onmouseup</b> Specifies the action to be performed when a
	 * mouse button is released over the node.</li>
	 * <li><b>onkeypress</b> Specifies the action to be performed when a key
	 * was pressed or is held down while the node has focus.</li>
	 * <li><b>onkeyup</b> Specifies the action to be performed when a key
	 * is released while the node has focus.</li>
	 * <li><b>onkeydown</b> Specifies the action to be performed when a key
	 * is pressed down while the node has focus.</li>
	 * <li><b>onrefresh</b> Specifies the event handler script that is
	 * executed immediately after the model has loaded. This script is executed
	 * only when the form is first rendered in the browser.</li>
	 * <li><b>onsubmit</b> Contains script to be executed when the tree
	 * model is submitted for processing when a submitData element event is
	 * fired.</li>
	 * <li><b>oncancel</b> Contains script to be executed when the tree
	 * model is submitted for processing when a submitDataCancel element event
	 * is fired.</li>
	 * <li><b>onloadnode</b> Contains client-side script to be executed when
	 * a node is loaded. This event is fired for every node of the tree as it
	 * is loaded during the initial page load. When used in conjunction with
	 * real time transport technology, this event can be fired when a node
	 * within the tree model is expanded.</li>
	 * <li><b>onnodefocus</b> Contains a client event script that is fired
	 * when a node in a tree is selected or deselected.</li>
	 * </ul>
	 * 
	 * 
	 * See:
	 * <ul>
	 * <li>
	 * <a href="../../../com/bea/opencontrols/tree/Node.html">Node</a></li>
	 * <li>
	 * <a href="../../../com/bea/opencontrols/data/XPNodeTemplate.html">XPNodeTemplate</a></li>
	 * </ul>
	 * 
	 */
	public String getBroadcastInfo() {
		String value = (String) getPropertyValue("BroadcastInfo");

		IXPPageContext pc = getPageContext();
		String alwaysPublishEvents = pc
				.GetInitParameter("com.bea.opencontrols.ALWAYS_PUBLISH_EVENTS");
		// This is the same rule as the other controls: publishing is on unless the init parameter
		// is "false", ignoring case. A missing parameter counts as on.
		boolean alwaysPublish = ((alwaysPublishEvents == null) || !XPStringUtility
				.EqualsIgnoreCase("false", alwaysPublishEvents));
		// The defaults are used only when BroadcastInfo is null or empty. An explicit list
		// replaces them entirely rather than adding to them.
		if ((value == null || "".equals(value)) && alwaysPublish) {
			value = RenderUtility.GetBroadcastInfoHeader("CategoryPicker", this);
			// Tree events replace the row and page events of the list pickers. Keep this list in
			// step with the events documented above.
			value += "onrefresh, onsubmit, oncancel, onnodeselect, ontoggle, onloadnode, onnodefocus, oncontextmenu, onclick, ondblclick, onmouseover, onmouseout, onmouseup, onmousedown, onkeypress, onkeyup, onkeydown";
		}

		return value;
	}
	public void setBroadcastInfo(String broadcastInfo) {
		setPropertyValue("BroadcastInfo", broadcastInfo);
	}

}

/*
 * Holds one node of the navigation tree: its id, label, type string, expand and select flags, and
 * an ordered list of children with a back link to the parent. addChildNode, removeChildNode and
 * clearChildren keep each child's parent field in step with the list. cloneNode builds a deep copy
 * of a subtree that can be changed without touching the source.
 */
package com.bea.cm.tree;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.tree.INodeModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

/**
 * Implementation of a tree model node, used to implement the menu tree items.
 * 
 *
 */
public class NavigTreeNode implements INodeModel
{
	private String label = null;
	private String nodeId = null;
	private String nodeType = null;
	private NavigTreeNode parent = null;
	/**
	 * getChildNodes hands out this same list, so changes made through it skip the parent updates
	 * that the add and remove methods do.
	 */
	private XPArrayList children = new XPArrayList();
	private IXPControl control = null;

	private boolean expanded = false;
	private boolean selected = false;
	/**
	 * Starts true, so a node counts as loaded unless told otherwise; cloneNode carries the flag
	 * over.
	 */
	private boolean loaded = true;

	public NavigTreeNode()
	{
	}

	public NavigTreeNode(String nodeId, String label, String type)
	{
		this.nodeId = nodeId;
		this.label = label;
		this.nodeType = type;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public NavigTreeNode getParent()
	{
		return parent;
	}

	@Override
	public int getChildNodeCount()
	{
		return children.GetSize();
	}

	@Override
	public IXPList getChildNodes()
	{
		return children;
	}

	@Override
	public String getNodeID()
	{
		return nodeId;
	}

	public void setNodeID(String nodeId)
	{
		this.nodeId = nodeId;
	}

	@Override
	public IXPControl getControl()
	{
		return control;
	}

	public void setControl(IXPControl control)
	{
		this.control = control;
	}

	@Override
	public String getNodeType()
	{
		return nodeType;
	}

	@Override
	public void setNodeType(String type)
	{
		this.nodeType = type;
	}

	@Override
	public boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void addChildNode(NavigTreeNode node)
	{
		children.Add(node);
		node.parent = this;
	}

	public void removeChildNode(NavigTreeNode node)
	{
		node.parent = null;
		children.Remove(node);
	}

	public void clearChildren()
	{
		// Each child is detached first so that none still points back here once the list is
		// emptied.
		for (int i = 0; i < children.GetSize(); i++)
		{
			((NavigTreeNode)children.GetElement(i)).parent = null;
		}
		children.Clear();
	}

	public NavigTreeNode cloneNode()
	{
		// Copies id, label, type, expanded and loaded; selected and control stay at their
		// defaults, and the copy's own parent is null.
		NavigTreeNode clone = new NavigTreeNode(nodeId, label, nodeType);
		clone.setExpanded(this.isExpanded());
		clone.setLoaded(this.isLoaded());

		// Recurses into each child and attaches the copies through addChildNode, so order is kept
		// and each copied child points to its copied parent.
		for (int i = 0; i < children.GetSize(); i++)
		{
			NavigTreeNode kid = (NavigTreeNode)children.GetElement(i);
			NavigTreeNode kidClone = kid.cloneNode();
			clone.addChildNode(kidClone);
		}
		return clone;
	}
}

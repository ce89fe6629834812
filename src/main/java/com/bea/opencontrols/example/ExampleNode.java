/*
 * Models one tree node that holds its loaded children and its own display state, and filters those
 * children through the owning ExampleTreeModel's current filter text. getChildNodes asks the tree
 * for the filter on every call. It keeps each child whose own label, or any loaded descendant's
 * label, contains that text, so a new filter takes effect without rebuilding any nodes.
 */
package com.bea.opencontrols.example;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.tree.ITreePickerNodeModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the example tree. Its children are the ones whose label matches the tree's filter
 * (a node stays while it or one of its loaded descendants matches).
 */
public class ExampleNode implements ITreePickerNodeModel
{
	private final ExampleTreeModel tree;
	private final List<ExampleNode> children = new ArrayList<ExampleNode>();
	private String id;
	private String type;
	private String label;
	private boolean expanded;
	/**
	 * Starts true; ExampleTreeModel sets it false only for folders whose items it holds back until
	 * first expanded.
	 */
	private boolean loaded = true;
	private boolean selected;
	private boolean enabled = true;
	private IXPControl control;

	ExampleNode(ExampleTreeModel tree, String id, String type, String label)
	{
		this.tree = tree;
		this.id = id;
		this.type = type;
		this.label = label;
	}

	ExampleNode Add(ExampleNode child)
	{
		children.add(child);
		return child;
	}

	List<ExampleNode> AllChildren()
	{
		return children;
	}

	/**
	 * The term must already be lowercase, as the tree's SetFilter makes it, and only loaded
	 * children are searched. With term "ap", a folder "Fruit" holding "Apple" matches through its
	 * child.
	 */
	boolean Matches(String term)
	{
		if (term.length() == 0 || label.toLowerCase().contains(term))
			return true;
		for (ExampleNode kid : children)
			if (kid.Matches(term))
				return true;
		return false;
	}

	public IXPList getChildNodes()
	{
		XPArrayList list = new XPArrayList();
		String term = tree.GetFilter();
		for (ExampleNode kid : children)
			if (kid.Matches(term))
				list.Add(kid);
		return list;
	}

	public int getChildNodeCount()
	{
		// Rebuilds the filtered list just to count it, so each call walks the subtree again.
		return getChildNodes().GetSize();
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expand)
	{
		expanded = expand;
	}

	public String getNodeType()
	{
		return type;
	}

	public void setNodeType(String value)
	{
		type = value;
	}

	public String getNodeID()
	{
		return id;
	}

	public void setNodeID(String value)
	{
		id = value;
	}

	public IXPControl getControl()
	{
		return control;
	}

	public void setControl(IXPControl value)
	{
		control = value;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean bool)
	{
		loaded = bool;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean bool)
	{
		selected = bool;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean bool)
	{
		enabled = bool;
	}

	public String toString()
	{
		return label;
	}
}

/*
 * Builds a tree of ExampleNode folders and items from a text spec and keeps one current node,
 * which setNodeData moves and the node-selected calls read and write. Items of a lazy folder wait
 * in lazyItems until LoadChildNodes moves them in; until then Find, the selection walks and
 * filtering do not see them. The filter text is stored lowercased here and read by each node's
 * getChildNodes. Submit and Cancel snapshot and restore the selection.
 */
package com.bea.opencontrols.example;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.data.IXPNodeModel;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.general.IFilterModel;
import com.bea.opencontrols.tree.INodeModel;
import com.bea.opencontrols.tree.ITreePickerModel;
import com.bea.opencontrols.tree.TreePicker;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example's in-memory tree: a root, folders and items. A folder marked "lazy" gets its items
 * only when it is first expanded (LoadChildNodes). It backs the tree, the tree picker and the
 * category picker.
 */
public class ExampleTreeModel implements ITreePickerModel, IFilterModel
{
	private final ExampleNode root;
	private ExampleNode current;
	/**
	 * Held-back children of each lazy folder, keyed by the folder.
	 */
	private final Map<ExampleNode, List<ExampleNode>> lazyItems = new HashMap<ExampleNode, List<ExampleNode>>();
	private String filter = "";
	private IXPList submitted = new XPArrayList();
	/**
	 * Shared counter giving each node a unique id n0, n1, ...
	 */
	private int nextId = 0;

	/**
	 * @param spec one entry per folder: its path of labels separated by "/", then ":" and its
	 *        items separated by ","; an entry starting with "~" is loaded lazily
	 */
	public ExampleTreeModel(String rootLabel, String[] spec)
	{
		root = new ExampleNode(this, "n" + (nextId++), "root", rootLabel);
		root.setExpanded(true);
		for (int i = 0; i < spec.length; i++)
		{
			String entry = spec[i];
			boolean lazy = entry.startsWith("~");
			if (lazy)
				entry = entry.substring(1);
			// For example "~Docs/Reports:Q1, Q2" drops the "~", finds or makes folders Docs and
			// Reports, adds items Q1 and Q2, then moves them into lazyItems; an entry with no ":"
			// only makes its folders.
			int colon = entry.indexOf(':');
			String path = colon < 0 ? entry : entry.substring(0, colon);
			ExampleNode folder = root;
			for (String part : path.split("/"))
				folder = Child(folder, part);
			if (colon >= 0)
			{
				for (String item : entry.substring(colon + 1).split(","))
					folder.Add(new ExampleNode(this, "n" + (nextId++), "item", item.trim()));
			}
			if (lazy)
			{
				// Every child of the folder is held back, including subfolders made by earlier
				// entries.
				lazyItems.put(folder, new ArrayList<ExampleNode>(folder.AllChildren()));
				folder.AllChildren().clear();
				folder.setLoaded(false);
			}
		}
	}

	/**
	 * Reuses the first child with that label, whatever its type, so entries sharing a path share
	 * folders.
	 */
	private ExampleNode Child(ExampleNode parent, String label)
	{
		for (ExampleNode kid : parent.AllChildren())
			if (kid.getLabel().equals(label))
				return kid;
		return parent.Add(new ExampleNode(this, "n" + (nextId++), "folder", label));
	}

	String GetFilter()
	{
		return filter;
	}

	/** the nodes chosen with the picker's OK button */
	public IXPList getSubmitted()
	{
		return submitted;
	}

	// ---- IXPDataHierarchyModel

	public IXPNodeModel getNodeData()
	{
		return current;
	}

	public void setNodeData(IXPNodeModel value)
	{
		current = (ExampleNode) value;
	}

	public IXPNodeModel getRootNodeData()
	{
		return root;
	}

	public IXPNodeModel FindNodeByID(String nodeID)
	{
		return Find(root, nodeID);
	}

	/**
	 * Depth-first over loaded children only; answers null when no node has the id.
	 */
	private ExampleNode Find(ExampleNode node, String id)
	{
		if (node.getNodeID().equals(id))
			return node;
		for (ExampleNode kid : node.AllChildren())
		{
			ExampleNode found = Find(kid, id);
			if (found != null)
				return found;
		}
		return null;
	}

	public void ExecuteSelect()
	{
	}

	public void ExecuteUpdate()
	{
	}

	public void ExecuteDelete()
	{
	}

	public void QueryComplete()
	{
	}

	// ---- ITreeModel

	public boolean isNodeSelected()
	{
		return current != null && current.isSelected();
	}

	public void setNodeSelected(boolean selected)
	{
		if (current != null)
			current.setSelected(selected);
	}

	public IXPList getSelectedNodeData()
	{
		XPArrayList list = new XPArrayList();
		AddSelected(root, list);
		return list;
	}

	/**
	 * Pre-order walk, so parents come before their children in the list.
	 */
	private void AddSelected(ExampleNode node, IXPList list)
	{
		if (node.isSelected())
			list.Add(node);
		for (ExampleNode kid : node.AllChildren())
			AddSelected(kid, list);
	}

	public void setSelectedNodeData(IXPList selectedNodeData)
	{
		// Clears every loaded node first, then marks the given nodes.
		Clear(root);
		for (int i = 0; selectedNodeData != null && i < selectedNodeData.GetSize(); i++)
			((ExampleNode) selectedNodeData.GetElement(i)).setSelected(true);
	}

	private void Clear(ExampleNode node)
	{
		node.setSelected(false);
		for (ExampleNode kid : node.AllChildren())
			Clear(kid);
	}

	/** gives a lazy folder its items; answers whether it has any */
	public boolean LoadChildNodes(INodeModel node)
	{
		ExampleNode folder = (ExampleNode) node;
		// remove makes a second load add nothing; a folder never held back just becomes loaded.
		List<ExampleNode> items = lazyItems.remove(folder);
		if (items != null)
			folder.AllChildren().addAll(items);
		folder.setLoaded(true);
		// Counts through the filter, so a folder whose items all miss the filter answers false.
		return folder.getChildNodeCount() > 0;
	}

	// ---- ITreePickerModel and IFilterModel (tree filter)

	public boolean ApplyFilter(Object value, TreePicker picker)
	{
		return SetFilter(value);
	}

	public boolean ClearFilter(TreePicker picker)
	{
		return SetFilter(null);
	}

	public boolean ApplyFilter(Object queryTerms, IXPControl parent, Filter filter)
	{
		return SetFilter(queryTerms);
	}

	public boolean ClearFilter(IXPControl parent, Filter filter)
	{
		return SetFilter(null);
	}

	private boolean SetFilter(Object terms)
	{
		// Lowercased here because ExampleNode.Matches compares it against lowercased labels;
		// nothing is reloaded, since nodes read the filter on demand.
		filter = (terms == null) ? "" : terms.toString().trim().toLowerCase();
		return true;
	}

	public void Submit()
	{
		submitted = getSelectedNodeData();
	}

	public void Cancel()
	{
		setSelectedNodeData(submitted);
	}

	public String getSelectionDisplay()
	{
		IXPList list = getSelectedNodeData();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.GetSize(); i++)
			sb.append(i > 0 ? "; " : "").append(((ExampleNode) list.GetElement(i)).getLabel());
		return sb.toString();
	}

	public String getSelectionInfo()
	{
		return getSelectedNodeData().GetSize() + " selected";
	}
}

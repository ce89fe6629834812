package com.bea.cm.tree;

import com.bea.cm.Application;
import com.bea.cm.Component;
import com.bea.cm.bean.MetaConfigBean;
import com.bea.cm.bean.OpenConfigBean;
import com.bea.cm.tag.CMFunctions;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.data.IXPNodeModel;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.general.IFilterModel;
import com.bea.opencontrols.tree.INodeModel;
import com.bea.opencontrols.tree.ITreeModel;
import com.plumtree.openfoundation.util.IXPEnumerator;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;

/**
 * Implementation of ITreeModel and IFilterModel to support the rendering of
 * the left navigation panel tree view.
 * 
 *
 */
public class NavigTree implements ITreeModel, IFilterModel
{
	protected INodeModel unfilteredRoot = null;
	protected INodeModel root = null;
	protected INodeModel data = null;

	private MetaConfigBean metaConfig;

	/**
	 * Constructor.
	 * 
	 * @param metaConfigBean
	 * @param openConfigBean
	 */
	public NavigTree(MetaConfigBean metaConfigBean, OpenConfigBean openConfigBean)
	{
		// Tree shape is root, then one node per application, then one node per visible component,
		// three levels only.
		final NavigTreeNode rootNode = new NavigTreeNode("root", "root", "application");

		metaConfig = metaConfigBean;
		
		// iterate all applications and components, to create the menu tree
		for (final Application app : metaConfig.getApplications()) 
		{
			final NavigTreeNode appNode = new NavigTreeNode(app.getId(), app.getLabel(), "application");
			for (final Component component : app.getComponents())
			{
				// Invisible components get no node at all, so FindNodeByID and refreshTreeIcons
				// never see them.
				if (false == component.isVisible()) {
					continue;
				}
				
				NavigTreeNode compNode;
				
				// An application with no visible components is still added as an empty node.
				if (true == CMFunctions.isComponentValid(openConfigBean, component))
				{
					compNode = new NavigTreeNode(component.getId(), component.getLabel(), "componentOK");
				}
				else
				{
					compNode = new NavigTreeNode(component.getId(), component.getLabel(), "componentWithErrors");
				}
				appNode.addChildNode(compNode);
			}
			rootNode.addChildNode(appNode);
		}
		
		// The tree kept is a deep copy, and copies never carry the selected flag or control. No
		// filter changes it, so it is also the unfiltered tree that ClearFilter copies.
		root = rootNode.cloneNode();
		unfilteredRoot = root;
	}
	
	/**
	 * Refreshes the navigation tree icons with the valid/invalid status
	 * of all components.
	 * 
	 * @param openConfigBean
	 */
	public void refreshTreeIcons(OpenConfigBean openConfigBean)
	{
		// Walks exactly two levels below root, matching the shape the constructor builds, and
		// below the unfiltered tree too, so a search or a clear copies the current icons.
		for (INodeModel top : new INodeModel[] {root, unfilteredRoot})
		{
		IXPEnumerator iteratorApp  = top.getChildNodes().GetEnumerator(); 
		while (iteratorApp.MoveNext())
		{
			INodeModel nodeApp = (INodeModel)iteratorApp.GetCurrent();
			IXPEnumerator iteratorComp  = nodeApp.getChildNodes().GetEnumerator(); 
			while (iteratorComp.MoveNext())
			{
				INodeModel nodeComp = (INodeModel)iteratorComp.GetCurrent();
				// The node ID is the component ID, which is how the lookup finds the component
				// again.
				Component treeComponent = metaConfig.getComponentLookup().get(nodeComp.getNodeID());
				if (true == CMFunctions.isComponentValid(openConfigBean, treeComponent))
				{
					nodeComp.setNodeType("componentOK");
				}
				else
				{
					nodeComp.setNodeType("componentWithErrors");
				}
			}
		}
		}
	}
	
	@Override
	public boolean LoadChildNodes(INodeModel node)
	{
		// Returns false because the whole tree is built up front in the constructor.
		return false;
	}

	@Override
	public IXPList getSelectedNodeData()
	{
		XPArrayList selected = new XPArrayList();
		// Results come out depth first in preorder and include root itself if it is selected.
		addSelected(root, selected);
		return selected;
	}
	
	/**
	 * recursively adds selected nodes to the provided list of selected nodes.
	 * 
	 * @param node
	 * @param selected
	 */
	private static void addSelected(INodeModel node, IXPList selected)
	{
		if (node.isSelected()) 
		{
			selected.Add(node);
		}
		// check children
		IXPList kids = node.getChildNodes();
		for (int i = 0; i < kids.GetSize(); i++) 
		{
			addSelected((INodeModel)kids.GetElement(i), selected);
		}
	}

	@Override
	public void setSelectedNodeData(IXPList list)
	{
	}

	@Override
	public void ExecuteDelete()
	{
	}

	@Override
	public boolean isNodeSelected()
	{
		// The node passed to setNodeData must be a NavigTreeNode, or this cast throws.
		return (data != null) ? ((NavigTreeNode)data).isSelected() : false;
	}
	
	public void setNodeSelected(boolean selected)
	{
		if (data != null)
		{
			((NavigTreeNode)data).setSelected(selected);
		}
	}

	@Override
	public void ExecuteSelect()
	{
	}

	@Override
	public void ExecuteUpdate()
	{
	}

	@Override
	public IXPNodeModel FindNodeByID(String id)
	{
		return FindNodeByID(id, root);
	}
	
	/**
	 * recursively look for the node with the provided node id.
	 * 
	 * @param id
	 * @param node
	 * @return the matching node, or null if none is found
	 */
	private INodeModel FindNodeByID(String id, INodeModel node)
	{
		// A null id finds nothing rather than matching a node whose ID is null.
		if (id == null)
		{
			return null;
		}
		// A null start node means searching from root.
		if (node == null)
		{
			node = root;
		}
		// Preorder search returns the first match, so if an application and a component share an
		// ID, the application wins.
		if (id.equals(node.getNodeID()))
		{
			return node;
		}
		IXPList children = node.getChildNodes();
		for (int i = 0; i < children.GetSize(); i++)
		{
			INodeModel kid = (INodeModel)children.GetElement(i);
			INodeModel result = FindNodeByID(id, kid);
			if (result != null)
			{
				return result;
			}
		}
		return null;
	}

	@Override
	public void QueryComplete()
	{
	}

	@Override
	public IXPNodeModel getNodeData()
	{
		return data;
	}
	
	@Override
	public IXPNodeModel getRootNodeData()
	{
		return root;
	}

	@Override
	public void setNodeData(IXPNodeModel node)
	{
		data = (INodeModel)node;
	}

	public INodeModel getRoot() 
	{
		return root;
	}

	public void setRoot(INodeModel root) 
	{
		this.root = root;
	}

	@Override
	public boolean ApplyFilter(Object queryTerms, IXPControl parent, Filter filter)
	{
		// Filters a copy, so the unfiltered tree stays whole for ClearFilter. An application whose
		// label holds the query keeps all its components, any other keeps those whose label holds
		// it, and one left with none is dropped; an empty query keeps the whole tree.
		String query = ((String)queryTerms).toLowerCase();
		NavigTreeNode filtered = ((NavigTreeNode)unfilteredRoot).cloneNode();
		IXPList apps = filtered.getChildNodes();
		for (int i = apps.GetSize() - 1; i >= 0; i--)
		{
			NavigTreeNode app = (NavigTreeNode)apps.GetElement(i);
			if (app.getLabel().toLowerCase().contains(query))
			{
				continue;
			}
			IXPList comps = app.getChildNodes();
			for (int j = comps.GetSize() - 1; j >= 0; j--)
			{
				NavigTreeNode comp = (NavigTreeNode)comps.GetElement(j);
				if (false == comp.getLabel().toLowerCase().contains(query))
				{
					app.removeChildNode(comp);
				}
			}
			if (app.getChildNodeCount() == 0)
			{
				filtered.removeChildNode(app);
			}
		}
		root = filtered;
		return true;
	}

	@Override
	public boolean ClearFilter(IXPControl parent, Filter filter)
	{
		// Swaps in a fresh copy, which drops all current selection flags on the tree. The copy
		// becomes the unfiltered tree, so the icons that refreshTreeIcons sets on it are kept.
		root = ((NavigTreeNode)unfilteredRoot).cloneNode();
		unfilteredRoot = root;
		return true;
	}
}

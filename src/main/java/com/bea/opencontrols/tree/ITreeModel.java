package com.bea.opencontrols.tree;

import com.bea.opencontrols.data.IXPDataHierarchyModel;
import com.plumtree.openfoundation.util.IXPList;

/**
 * TreeModel interface
 *
 * 
 */
public interface ITreeModel extends IXPDataHierarchyModel {

    /**
     * Determines whether nodes are selectable.
     * 
     * @return True if a node is selected; false otherwise
     */
    boolean isNodeSelected();

    /**
     * @see #isNodeSelected()
     * 
     * @param selected Flag indicating if a node is selected or not
     */
    void setNodeSelected(boolean selected);

    /**
     * Selected nodes on the tree
     * 
     * @return Nodes selected on the tree
     */
    IXPList getSelectedNodeData();
    
    /**
     * This replaces the list that getSelectedNodeData returns.
     */
    void setSelectedNodeData(IXPList selectedNodeData);

    /**
     * Loads the direct children of node if the children is not
     * already being loaded
     * 
     * @param node Node whose direct children need to be loaded
     * 
     * @return True if loading of direct children has been initiated; false
     * otherwise
     */
    boolean LoadChildNodes(INodeModel node);

}

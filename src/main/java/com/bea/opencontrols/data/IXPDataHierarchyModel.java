/*
 * Declares a hierarchical data source: a current node, its root, lookup by ID, and select, update,
 * delete and completion operations.
 */
package com.bea.opencontrols.data;

public interface IXPDataHierarchyModel {
    IXPNodeModel getNodeData();
    void setNodeData(IXPNodeModel value);

    IXPNodeModel getRootNodeData();
    IXPNodeModel FindNodeByID(String nodeID);

    void ExecuteSelect();
    void ExecuteUpdate();
    void ExecuteDelete();

    void QueryComplete();
}

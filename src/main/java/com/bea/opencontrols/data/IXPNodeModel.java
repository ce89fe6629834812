/*
 * Declares one hierarchy node: its expansion state, child nodes, type and ID strings, and an
 * attached control, which XPNodeTemplateWalker sets from a template matched by type.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.plumtree.openfoundation.util.IXPList;

public interface IXPNodeModel {
    boolean isExpanded();
    void setExpanded(boolean expand);

    int getChildNodeCount();
    IXPList getChildNodes();

    String getNodeType();
    void setNodeType(String value);

    String getNodeID();
    void setNodeID(String value);

    IXPControl getControl();
    void setControl(IXPControl value);
}

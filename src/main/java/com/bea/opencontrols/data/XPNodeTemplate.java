/*
 * Stores the node type a template handles in its NodeType property, which XPNodeTemplateWalker
 * matches against each node's type.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.XPControl;

public abstract class XPNodeTemplate extends XPControl {
    public String getNodeType() {
        return (String)getPropertyValue("NodeType");
    }

    public void setNodeType(String value) {
        setPropertyValue("NodeType", value);
    }
}

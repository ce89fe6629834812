/*
 * Declares forward-only traversal of hierarchy nodes, exposing the current control, node, ID, and
 * current and upcoming depths.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;

public interface IXPTemplateWalker {
    boolean MoveNext();

    IXPControl GetCurrent();
    IXPNodeModel GetCurrentNode();

    String GetCurrentID();

    int GetCurrentDepth();
    int GetNextDepth();
}

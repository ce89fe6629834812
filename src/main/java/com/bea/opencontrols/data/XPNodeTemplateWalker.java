/*
 * Flattens a hierarchy, from a chosen start node, into a pre-order list of nodes paired with their
 * depth in the full tree, then hands them out one at a time. The constructor indexes the
 * hierarchy's XPNodeTemplate children by node type and picks a default template. Each MoveNext
 * removes the next entry, makes its node the hierarchy's current node, and attaches the matching
 * template after detaching it from the previous node. Passing bottomUp reverses the list, so
 * descendants come before their parents.
 */
package com.bea.opencontrols.data;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPRenderUtility;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Simple iterator class for node templates.
 *
 */
public class XPNodeTemplateWalker implements IXPTemplateWalker {
    private static IOKLogger logger = OpenControls.GetControlAPILogger(XPNodeTemplateWalker.class);
    private static final String DEFAULT_TEMPLATE_TYPE = "default";

    private XPDataHierarchy dataHierarchy = null;
    private IXPNodeModel root = null;

    private NodeWrapper nodeWrapper = null;
    /**
     * Last node given a template, kept so its control can be cleared when the walk moves on.
     */
    private IXPNodeModel node = null;

    /**
     * Pending entries in visit order; MoveNext removes from the front, which GetNextDepth peeks
     * at.
     */
    private LinkedList nodeList = new LinkedList();

    private IXPList nodeTemplates = null;
    private XPNodeTemplate defaultNodeTemplate = null;
    /**
     * Maps each non-empty NodeType to its template; a later template with the same type replaces
     * an earlier one.
     */
    private HashMap templatesByType = new HashMap();

    public XPNodeTemplateWalker(XPDataHierarchy dh, boolean bottomUp) {
        this(dh, null, bottomUp);
    }

    public XPNodeTemplateWalker(XPDataHierarchy dh, IXPNodeModel rootNode, boolean bottomUp) {
        root = rootNode;

        IXPDataHierarchyModel model = dh.getModel();
        IXPNodeModel actualRoot = model.getRootNodeData();

        if (root == null) {
            root = actualRoot;
        }

        this.dataHierarchy = dh;

        this.nodeTemplates = XPRenderUtility.GetChildControlsByType(this.dataHierarchy, XPNodeTemplate.class);
        for (int i = 0; i < this.nodeTemplates.GetSize(); i++) {
            XPNodeTemplate template = (XPNodeTemplate)this.nodeTemplates.GetElement(i);

            String nodeType = template.getNodeType();
            if (nodeType != null && !"".equals(nodeType)) {
                this.templatesByType.put(nodeType, template);
            } else {
                // Templates with a null or empty type become the default; if several qualify, the
                // last one wins.
                this.defaultNodeTemplate = template;
            }
        }

        // When no template is keyed "default", the first template replaces any untyped default
        // chosen above; e.g. templates [A typed "x", B untyped] end with A as default, not B.
        if (this.templatesByType.get(DEFAULT_TEMPLATE_TYPE) == null &&
            this.nodeTemplates.GetSize() > 0) {
            this.defaultNodeTemplate = (XPNodeTemplate)this.nodeTemplates.GetElement(0);
        }

        // Depth is counted from the model's real root, so a walk started at a grandchild reports
        // depth 2 for it; if the start node is not found, it gets -1 and its children 0.
        int depth = GetNodeDepth(actualRoot, root, 0);
        AddNodes(nodeList, root, depth);

        if (bottomUp) {
            Collections.reverse(nodeList);
        }
    }

    public boolean MoveNext() {
        // Pull the node from the top of the list
        if (nodeList.isEmpty()) {
            nodeWrapper = null;
            // Clears the hierarchy's current node once every entry has been consumed.
            this.dataHierarchy.setNodeData(null);
            return false;
        }
        nodeWrapper = (NodeWrapper)nodeList.removeFirst();

        IXPNodeModel tmpNode = nodeWrapper.GetNode();
        String nodeId = tmpNode.getNodeID();
        // An empty or null ID ends the walk without clearing the hierarchy's current node or the
        // previous node's control; remaining entries stay queued.
        if ("".equals(nodeId) || nodeId == null) {
            nodeWrapper = null;
            return false;
        }

        if (this.node != null) {
            this.node.setControl(null);
        }
        this.dataHierarchy.setNodeData(tmpNode);

        this.node = tmpNode;

        XPNodeTemplate template = null;
        String nodeType = this.node.getNodeType();
        // A typed node with no matching template gets null rather than the default; only a null
        // type falls back to the default template.
        if (nodeType != null) {
            template = (XPNodeTemplate)this.templatesByType.get(nodeType);
        } else {
            template = this.defaultNodeTemplate;
        }

        this.node.setControl(template);

        // Here node was just set from the dequeued entry, so this returns true.
        return this.node != null;
    }

    public IXPControl GetCurrent() {
        if (node == null) {
            return null;
        }

        return node.getControl();
    }

    public IXPNodeModel GetCurrentNode() {
        return this.node;
    }

    public String GetCurrentID() {
        return (node != null) ? node.getNodeID() : null;
    }

    /**
     * Returns -1 before the first MoveNext and after the walk ends or stops on an empty ID.
     */
    public int GetCurrentDepth() {
        return (nodeWrapper != null) ? nodeWrapper.GetDepth() : -1;
    }

    /**
     * Callers can compare this with GetCurrentDepth to tell whether the next node is deeper, a
     * sibling or shallower.
     */
    public int GetNextDepth() {
        if (nodeList.isEmpty())
            return -1;

        NodeWrapper wrapper = (NodeWrapper)nodeList.getFirst();
        return wrapper.GetDepth();
    }

    /**
     * Adds the node before recursing into its children in list order, each child one level deeper,
     * giving a pre-order sequence.
     */
    private void AddNodes(LinkedList nodes, IXPNodeModel node, int depth) {
        NodeWrapper wrapper = new NodeWrapper(node, depth);
        nodes.add(wrapper);

        if (node.getChildNodeCount() > 0) {
            IXPList kids = node.getChildNodes();
            for (int i = 0; i < kids.GetSize(); i++) {
                IXPNodeModel kid = (IXPNodeModel)kids.GetElement(i);
                AddNodes(nodes, kid, depth+1);
            }
        }
    }

    /**
     * Depth-first search matching on node ID; returns -1 when no node in the parent's subtree has
     * that ID.
     */
    private static int GetNodeDepth(IXPNodeModel parent, IXPNodeModel node, int depth) {
        if (parent.getNodeID().equals(node.getNodeID())) {
            return depth;
        } else {
            IXPList kids = parent.getChildNodes();
            for (int i = 0; i < kids.GetSize(); i++) {
                IXPNodeModel temp = (IXPNodeModel)kids.GetElement(i);
                int newDepth = GetNodeDepth(temp, node, depth+1);
                if (newDepth != -1) {
                    return newDepth;
                }
            }
        }

        return -1;
    }

    /**
     * Pairs a node with the depth fixed when the list was built.
     */
    private class NodeWrapper {
        private IXPNodeModel node = null;
        private int depth = -1;

        public NodeWrapper(IXPNodeModel node, int depth) {
            this.node = node;
            this.depth = depth;
        }

        public IXPNodeModel GetNode() {
            return this.node;
        }

        public int GetDepth() {
            return this.depth;
        }
    }
}

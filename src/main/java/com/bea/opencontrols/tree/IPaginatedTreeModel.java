/*
 * Paging contract for tree models; each call takes the node whose children are paged.
 */
package com.bea.opencontrols.tree;

/**
 * PaginatedTreeModel interface
 *
 */

public interface IPaginatedTreeModel {

    boolean CanPagePrevious(INodeModel nodeModel);

    boolean CanPageNext(INodeModel nodeModel);

    boolean PagePrevious(INodeModel nodeModel);

    boolean PageNext(INodeModel nodeModel);

}

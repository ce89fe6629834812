package com.bea.opencontrols;

/**
 * A control that chooses the renderer type of some of its children (a table's filter or
 * toolbar, a tree's node, a cell editor's input).
 */
public interface IRendererContainer
{
	/**
	 * @param child a child control
	 * @return the renderer type the child must use, or null to leave it to the child
	 */
	public String GetChildRendererType(IXPControl child);
}

/*
 * Contract for toolbar items that carry a string position, as Divider does.
 */
package com.bea.opencontrols.layout;

public abstract interface IToolbarItem
{
	public abstract String getPosition();
	public abstract void setPosition(String position);
}

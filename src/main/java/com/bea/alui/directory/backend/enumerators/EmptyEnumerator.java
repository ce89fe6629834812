package com.bea.alui.directory.backend.enumerators;

//Enumerator with no elements; used as a default.
public class EmptyEnumerator<T> extends BaseEnumerator<T>
{
	/**
	 * Adds nothing. Every call gets the no-element defaults of BaseEnumerator.
	 */
	public EmptyEnumerator()
	{
	}
}

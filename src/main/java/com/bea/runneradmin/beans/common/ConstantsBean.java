/*
 * Exposes three fixed maximum field lengths (255, 512 and 1024) through instance getters, so pages
 * can read them as bean properties instead of static constants.
 */
package com.bea.runneradmin.beans.common;

public class ConstantsBean {

	private final static int MAX_LENGTH_STD_FIELD = 255;
	private final static int MAX_LENGTH_MEDIUM_FIELD = 512;
	private final static int MAX_LENGTH_LONG_FIELD = 1024;
	
	public int getMAX_LENGTH_STD_FIELD()
	{
		return MAX_LENGTH_STD_FIELD;
	}
	
	public int getMAX_LENGTH_MEDIUM_FIELD()
	{
		return MAX_LENGTH_MEDIUM_FIELD;
	}
	
	public int getMAX_LENGTH_LONG_FIELD()
	{
		return MAX_LENGTH_LONG_FIELD;
	}
}

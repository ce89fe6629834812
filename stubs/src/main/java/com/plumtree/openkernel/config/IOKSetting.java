// Stand-in for the outside openkernel library: IOKSetting, one typed value of a component
// (see OKConfig for the data type codes).
package com.plumtree.openkernel.config;

import java.util.Date;

public interface IOKSetting
{
	String getName();

	IOKComponent getComponent();

	/** 0 boolean, 1 int, 2 float, 3 string, 4 date, 5 string list (read as a string). */
	int getDataType();

	boolean getBooleanValue();

	int getIntValue();

	float getFloatValue();

	/** The stored text, whatever the data type. */
	String getStringValue();

	Date getDateValue();

	void setValue(boolean value);

	void setValue(int value);

	void setValue(float value);

	/** Stores the text as it is, on a setting of any data type. */
	void setValue(String value);
}

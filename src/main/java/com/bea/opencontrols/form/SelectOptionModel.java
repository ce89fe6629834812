/*
 * Keeps an option's value and text, fixed at construction and returned exactly as given, null
 * included; there are no setters, so changing an option means building a new instance.
 */
package com.bea.opencontrols.form;

/**
 * A plain option of an ActiveSelect's Options list: a value and the text shown for it.
 */
public class SelectOptionModel implements ISelectOptionModel
{
	private String value = null;
	private String text = null;

	public SelectOptionModel(String value, String text)
	{
		this.value = value;
		this.text = text;
	}

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * @return null: the option takes the select's style
	 */
	public String getCssStyle()
	{
		return null;
	}

	/**
	 * @return null: the option takes the select's class
	 */
	public String getCssClass()
	{
		return null;
	}
}

// Stand-in for the outside security service's stored records: a credential-vault property.
package com.bea.security.client.css.data;

import java.util.Date;

public class XPCredentialPropertyCss
{
	private String name;
	private Date creationDate;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}
}

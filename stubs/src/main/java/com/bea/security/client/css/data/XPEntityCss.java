// Stand-in for the outside security service's stored records: what applications, roles and
// capabilities share (UUID, name, description, creation date).
package com.bea.security.client.css.data;

import java.util.Date;

public abstract class XPEntityCss
{
	private String uuid;
	private String name;
	private String description;
	private Date creationDate;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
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

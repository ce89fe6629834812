// Stand-in for the outside security service's stored records: a user's value of a credential-vault
// property.
package com.bea.security.client.css.data;

import java.util.Date;

public class XPCredentialValueCss
{
	private String value;
	private XPCredentialPropertyCss credentialProperty;
	private String userUuid;
	private Date creationDate;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public XPCredentialPropertyCss getCredentialProperty()
	{
		return credentialProperty;
	}

	public void setCredentialProperty(XPCredentialPropertyCss credentialProperty)
	{
		this.credentialProperty = credentialProperty;
	}

	public String getUserUuid()
	{
		return userUuid;
	}

	public void setUserUuid(String userUuid)
	{
		this.userUuid = userUuid;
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

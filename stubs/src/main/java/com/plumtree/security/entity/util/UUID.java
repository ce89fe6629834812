// Stand-in for the outside security service's client API (sign-in service: plain stand-in):
// a principal's UUID string with its kind (0 user, 1 group).
package com.plumtree.security.entity.util;

public class UUID
{
	private final String uuid;
	private final int type;

	public UUID(String uuid, int type)
	{
		this.uuid = uuid;
		this.type = type;
	}

	public String getUUIDString()
	{
		return uuid;
	}

	public int getUUIDType()
	{
		return type;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof UUID))
		{
			return false;
		}
		UUID other = (UUID) o;
		return type == other.type && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
	}

	@Override
	public int hashCode()
	{
		return (uuid == null ? 0 : uuid.hashCode()) * 31 + type;
	}
}

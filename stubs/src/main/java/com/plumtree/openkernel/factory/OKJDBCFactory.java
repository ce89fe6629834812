// Stand-in for the outside openkernel library: OKJDBCFactory, which makes the JDBC service of a
// context from its opendb component (see OKJDBCService for the settings).
package com.plumtree.openkernel.factory;

import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.exceptions.OKConfigItemNotFoundException;
import com.plumtree.openkernel.openjdbc.IOKJDBCService;
import com.plumtree.openkernel.openjdbc.OKJDBCService;

public final class OKJDBCFactory
{
	static final String OPENDB_TYPE = "http://www.plumtree.com/config/component/types/opendb";

	private OKJDBCFactory()
	{
	}

	/**
	 * @throws OKConfigItemNotFoundException when the context has no opendb component
	 *         (type .../component/types/opendb)
	 */
	public static IOKJDBCService getInstance(IOKContext context)
	{
		IOKComponent opendb = context.getComponentByType(OPENDB_TYPE);
		if (opendb == null)
		{
			throw new OKConfigItemNotFoundException("Context " + context.getName()
					+ " has no component of type " + OPENDB_TYPE);
		}
		return new OKJDBCService(opendb);
	}
}

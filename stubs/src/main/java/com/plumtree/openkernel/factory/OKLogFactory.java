// Stand-in for the outside openkernel library: OKLogFactory, which makes the log services
// (OKLogService, writing through commons-logging).
package com.plumtree.openkernel.factory;

import com.plumtree.openfoundation.util.XPException;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.IOKContext;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.OKLogService;

public final class OKLogFactory
{
	/** The component type whose settings name a context's logging server. */
	static final String OPENLOG_TYPE = "http://www.plumtree.com/config/component/types/openlog";

	private OKLogFactory()
	{
	}

	/**
	 * The log service of a context. Its name is the setting logging:server-name of the context's
	 * openlog component (type .../component/types/openlog) and its local-only flag the setting
	 * logging:local-only; without that component or name, the service is named after the context.
	 */
	public static IOKLogService getInstance(IOKContext context)
	{
		if (context == null)
		{
			throw new XPException("A configuration context is required for the log service");
		}
		String name = context.getName();
		boolean localOnly = false;
		IOKComponent openlog = context.getComponentByType(OPENLOG_TYPE);
		if (openlog != null)
		{
			String server = openlog.getSettingValue("logging:server-name", "");
			if (server != null && server.trim().length() > 0)
			{
				name = server.trim();
			}
			localOnly = openlog.getSettingValue("logging:local-only", false);
		}
		return new OKLogService(name, localOnly);
	}

	/** The log service of that name. */
	public static IOKLogService getInstance(String serviceName, boolean restrictToLocalHost)
	{
		return new OKLogService(serviceName, restrictToLocalHost);
	}
}

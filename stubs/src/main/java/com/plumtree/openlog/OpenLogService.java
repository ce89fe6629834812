// Stand-in for the outside openlog library: OpenLogService, the static logging entry point that
// works before any configuration is read. Its loggers belong to an openkernel log service named
// "openlog" and write through commons-logging.
package com.plumtree.openlog;

import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.OKLogService;

public final class OpenLogService
{
	private static final OKLogService SERVICE = (OKLogService) OKLogFactory.getInstance("openlog", false);

	private OpenLogService()
	{
	}

	/** The named logging component (an IOKLogComponent). */
	public static Object GetComponent(String name)
	{
		return SERVICE.GetComponent(name);
	}

	/** A logger of the component writing under the commons-logging category loggerName. */
	public static OpenLogger GetLogger(Object component, String loggerName)
	{
		return new OpenLogger(SERVICE.GetLogger((IOKLogComponent) component, loggerName));
	}
}

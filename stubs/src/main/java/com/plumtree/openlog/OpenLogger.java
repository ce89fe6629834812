// Stand-in for the outside openlog library: OpenLogger, a logger of the static OpenLogService; it
// writes through the openkernel logger (commons-logging), Action at INFO.
package com.plumtree.openlog;

import com.plumtree.openkernel.log.IOKLogger;

public class OpenLogger
{
	private final IOKLogger logger;

	OpenLogger(IOKLogger logger)
	{
		this.logger = logger;
	}

	public void Action(String message)
	{
		logger.Action(message);
	}
}

// Stand-in for the outside security service's remote-log client (plain stand-in): the log server is
// not contacted; every message goes to commons-logging under the logger's name, prefixed with the
// application name.
package com.plumtree.security.client.impl.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.bea.common.logger.service.LoggerService;
import com.bea.common.logger.spi.LoggerSpi;

public class SpyLoggerService implements LoggerService
{
	private final String prefix;

	public SpyLoggerService(String logServer, String applicationName)
	{
		this.prefix = "[" + applicationName + "] ";
	}

	public LoggerSpi getLogger(String name)
	{
		final Log log = LogFactory.getLog(name);
		return new LoggerSpi()
		{
			public void debug(String message)
			{
				log.debug(prefix + message);
			}

			public void info(String message)
			{
				log.info(prefix + message);
			}

			public void warn(String message, Throwable cause)
			{
				log.warn(prefix + message, cause);
			}

			public void error(String message, Throwable cause)
			{
				log.error(prefix + message, cause);
			}
		};
	}
}

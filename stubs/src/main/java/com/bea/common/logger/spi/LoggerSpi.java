// Stand-in for the outside security service's logging API: a levelled logger.
package com.bea.common.logger.spi;

public interface LoggerSpi
{
	void debug(String message);

	void info(String message);

	void warn(String message, Throwable cause);

	void error(String message, Throwable cause);
}

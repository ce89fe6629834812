// Stand-in for the outside security service's logging API: hands out named loggers.
package com.bea.common.logger.service;

import com.bea.common.logger.spi.LoggerSpi;

public interface LoggerService
{
	LoggerSpi getLogger(String name);
}

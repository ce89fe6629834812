// Stand-in for the outside openkernel library: IOKLogService, a named logging service that hands
// out loggers per component and class (implemented by OKLogService over commons-logging).
package com.plumtree.openkernel.log;

public interface IOKLogService
{
	IOKLogComponent GetComponent(String name);

	IOKLogger GetLogger(IOKLogComponent component, Class<?> clazz);

	/** The service (logging server) name. */
	String GetName();

	/** Whether the service sends its messages to receivers on this host only. */
	boolean IsRestrictedToLocalHost();
}

// Stand-in for the outside openkernel library: the logger implementation (IOKLogger). It writes
// through commons-logging under the given category (normally the class name), prefixing each
// message with its component, and Action at INFO. Every message is also offered to the in-process
// log receiver (OLReceiveManager), which passes it on when the service's name has been defined
// there and drops it otherwise.
package com.plumtree.openkernel.log;

import com.plumtree.openlog.impl.receiver.OLReceiveManager;
import com.plumtree.openlog.receiver.OpenLogMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class OKLogger implements IOKLogger
{
	/**
	 * The commons-logging factory the loggers write to. It is the standard implementation, not
	 * LogFactory.getFactory(): when commons-logging is routed to openlog (ApacheOpenLogFactory),
	 * going through LogFactory again would loop.
	 */
	private static final LogFactory BACKEND = new LogFactoryImpl();

	private final String serviceName;
	private final String component;
	private final String category;
	private final Log log;

	OKLogger(String serviceName, String component, String category)
	{
		this.serviceName = serviceName;
		this.component = component;
		this.category = category;
		this.log = BACKEND.getInstance(category);
	}

	public boolean IsDebugEnabled()
	{
		return log.isDebugEnabled();
	}

	public void Debug(String message)
	{
		if (log.isDebugEnabled())
		{
			log.debug(text(message));
		}
		offer("DEBUG", message, null);
	}

	public void Debug(String message, Object... args)
	{
		Debug(format(message, args));
	}

	public void Debug(Throwable t, String message)
	{
		if (log.isDebugEnabled())
		{
			log.debug(text(message), t);
		}
		offer("DEBUG", message, t);
	}

	public void Info(String message)
	{
		log.info(text(message));
		offer("INFO", message, null);
	}

	public void Info(Throwable t, String message)
	{
		log.info(text(message), t);
		offer("INFO", message, t);
	}

	public void Action(String message)
	{
		log.info(text("ACTION: " + message));
		offer("ACTION", message, null);
	}

	public void Warn(String message)
	{
		log.warn(text(message));
		offer("WARNING", message, null);
	}

	public void Warn(String message, Object... args)
	{
		Warn(format(message, args));
	}

	public void Warn(String message, Throwable t)
	{
		Warn(t, message);
	}

	public void Warn(Throwable t, String message)
	{
		log.warn(text(message), t);
		offer("WARNING", message, t);
	}

	public void Error(String message)
	{
		log.error(text(message));
		offer("ERROR", message, null);
	}

	public void Error(String message, Object... args)
	{
		Error(format(message, args));
	}

	public void Error(String message, Throwable t)
	{
		Error(t, message);
	}

	public void Error(Throwable t, String message)
	{
		log.error(text(message), t);
		offer("ERROR", message, t);
	}

	public void Error(Throwable t, String message, Object... args)
	{
		Error(t, format(message, args));
	}

	public void Fatal(String message)
	{
		log.fatal(text(message));
		offer("FATAL", message, null);
	}

	public void Fatal(Throwable t, String message)
	{
		log.fatal(text(message), t);
		offer("FATAL", message, t);
	}

	private String text(String message)
	{
		return "[" + component + "] " + message;
	}

	/** Replaces {0}, {1}, ... by the arguments; other text stays as it is. */
	static String format(String message, Object... args)
	{
		if (message == null || args == null)
		{
			return message;
		}
		String result = message;
		for (int i = 0; i < args.length; i++)
		{
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	private void offer(String level, String message, Throwable t)
	{
		if (OLReceiveManager.isDefined(serviceName))
		{
			Thread thread = Thread.currentThread();
			String metadata = t == null ? "" : t.toString();
			OLReceiveManager.deliver(new OpenLogMessage(serviceName, level, component, thread.getName(),
					category, message, metadata));
		}
	}
}

// Stand-in for the outside openlog library: ApacheOpenLogFactory, a commons-logging LogFactory
// that routes commons-logging to openlog. Select it with the system property
// org.apache.commons.logging.LogFactory=com.plumtree.openlog.apache.ApacheOpenLogFactory. Each Log
// writes through a logger of the openkernel log service set by initialize(), under the component
// that the component mapper names for its category (the category itself without a mapper).
// Before initialize() the service is one named "openlog". Trace is written as Debug.
package com.plumtree.openlog.apache;

import com.plumtree.openkernel.factory.OKLogFactory;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.log.OKLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

public class ApacheOpenLogFactory extends LogFactory
{
	private static volatile OKLogService service = (OKLogService) OKLogFactory.getInstance("openlog", false);
	private static volatile IComponentMapper mapper;

	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, Log> logs = new HashMap<String, Log>();

	public ApacheOpenLogFactory()
	{
	}

	/**
	 * Sets the openkernel log service the Logs write to. The third argument of the original
	 * signature has no use in this stand-in.
	 */
	public static void initialize(String serviceName, boolean restrictToLocalHost, boolean unused)
	{
		service = (OKLogService) OKLogFactory.getInstance(serviceName, restrictToLocalHost);
	}

	public static void setComponentMapper(IComponentMapper componentMapper)
	{
		mapper = componentMapper;
	}

	public Object getAttribute(String name)
	{
		synchronized (attributes)
		{
			return attributes.get(name);
		}
	}

	public String[] getAttributeNames()
	{
		synchronized (attributes)
		{
			return new ArrayList<String>(attributes.keySet()).toArray(new String[0]);
		}
	}

	public Log getInstance(Class clazz) throws LogConfigurationException
	{
		return getInstance(clazz.getName());
	}

	public Log getInstance(String name) throws LogConfigurationException
	{
		synchronized (logs)
		{
			Log log = logs.get(name);
			if (log == null)
			{
				log = new OpenLog(name);
				logs.put(name, log);
			}
			return log;
		}
	}

	public void release()
	{
		synchronized (logs)
		{
			logs.clear();
		}
	}

	public void removeAttribute(String name)
	{
		synchronized (attributes)
		{
			attributes.remove(name);
		}
	}

	public void setAttribute(String name, Object value)
	{
		synchronized (attributes)
		{
			if (value == null)
			{
				attributes.remove(name);
			}
			else
			{
				attributes.put(name, value);
			}
		}
	}

	/**
	 * A commons-logging Log over an openkernel logger. The logger is looked up on each call, so
	 * Logs made before initialize() follow the service set later.
	 */
	private static class OpenLog implements Log
	{
		private final String name;
		private OKLogService loggerService;
		private IComponentMapper loggerMapper;
		private IOKLogger logger;

		OpenLog(String name)
		{
			this.name = name;
		}

		private synchronized IOKLogger logger()
		{
			OKLogService s = service;
			IComponentMapper m = mapper;
			if (logger == null || s != loggerService || m != loggerMapper)
			{
				String component = m == null ? name : m.classNameToComponentName(name);
				logger = s.GetLogger(s.GetComponent(component), name);
				loggerService = s;
				loggerMapper = m;
			}
			return logger;
		}

		private static String text(Object message)
		{
			return String.valueOf(message);
		}

		public boolean isTraceEnabled()
		{
			return logger().IsDebugEnabled();
		}

		public boolean isDebugEnabled()
		{
			return logger().IsDebugEnabled();
		}

		public boolean isInfoEnabled()
		{
			return true;
		}

		public boolean isWarnEnabled()
		{
			return true;
		}

		public boolean isErrorEnabled()
		{
			return true;
		}

		public boolean isFatalEnabled()
		{
			return true;
		}

		public void trace(Object message)
		{
			debug(message);
		}

		public void trace(Object message, Throwable t)
		{
			debug(message, t);
		}

		public void debug(Object message)
		{
			logger().Debug(text(message));
		}

		public void debug(Object message, Throwable t)
		{
			logger().Debug(t, text(message));
		}

		public void info(Object message)
		{
			logger().Info(text(message));
		}

		public void info(Object message, Throwable t)
		{
			logger().Info(t, text(message));
		}

		public void warn(Object message)
		{
			logger().Warn(text(message));
		}

		public void warn(Object message, Throwable t)
		{
			logger().Warn(t, text(message));
		}

		public void error(Object message)
		{
			logger().Error(text(message));
		}

		public void error(Object message, Throwable t)
		{
			logger().Error(t, text(message));
		}

		public void fatal(Object message)
		{
			logger().Fatal(text(message));
		}

		public void fatal(Object message, Throwable t)
		{
			logger().Fatal(t, text(message));
		}
	}
}

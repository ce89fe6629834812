// Stand-in for the outside openlog library: OLReceiveManager, the log receiving server. The real
// one listens on the network for the messages of other programs; this plain stand-in keeps the
// registry of defined application (logging server) names and delivers in-process: deliver()
// hands a message to the registered receiver when its server name is defined and enabled, and
// drops it otherwise. The openkernel loggers (OKLogger) offer every message they write.
package com.plumtree.openlog.impl.receiver;

import com.plumtree.openlog.impl.OpenLogException;
import com.plumtree.openlog.receiver.OpenLogMessage;
import com.plumtree.openlog.receiver.OpenLogReceiverInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OLReceiveManager
{
	private static volatile OpenLogReceiverInterface receiver;

	/** Defined server names and whether each is enabled. */
	private static final Map<String, Boolean> applications = new ConcurrentHashMap<String, Boolean>();

	/** Set while a message is being delivered on this thread, so a receiver that logs cannot loop. */
	private static final ThreadLocal<Boolean> delivering = new ThreadLocal<Boolean>();

	private OLReceiveManager()
	{
	}

	/** Registers the receiver of every accepted message, replacing any earlier one. */
	public static void setReceiverInterface(OpenLogReceiverInterface r)
	{
		if (r == null)
		{
			throw new OpenLogException("A log receiver is required");
		}
		receiver = r;
	}

	/**
	 * Starts accepting messages from the named logging server. In-process delivery is always from
	 * this host, so localOnly changes nothing here.
	 */
	public static void defineApplication(String serverName, boolean enabled, Boolean localOnly)
	{
		if (serverName == null || serverName.length() == 0)
		{
			throw new OpenLogException("A logging server name is required");
		}
		applications.put(serverName, Boolean.valueOf(enabled));
	}

	public static void removeApplication(String serverName)
	{
		if (serverName != null)
		{
			applications.remove(serverName);
		}
	}

	/** Whether messages from that server name are accepted now. */
	public static boolean isDefined(String serverName)
	{
		return serverName != null && Boolean.TRUE.equals(applications.get(serverName));
	}

	/**
	 * Hands the message to the receiver when its server name is defined and enabled.
	 *
	 * @return whether the message was delivered
	 */
	public static boolean deliver(OpenLogMessage message)
	{
		OpenLogReceiverInterface r = receiver;
		if (r == null || message == null || !isDefined(message.GetServer()) || delivering.get() != null)
		{
			return false;
		}
		delivering.set(Boolean.TRUE);
		try
		{
			r.OnMessageReceived(message);
		}
		finally
		{
			delivering.remove();
		}
		return true;
	}
}

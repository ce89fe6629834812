// Stand-in for the outside openlog library: OpenLogMessage, one log message as the receiving
// server gets it from a sending application.
package com.plumtree.openlog.receiver;

public class OpenLogMessage
{
	private final String server;
	private final String level;
	private final String component;
	private final String threadName;
	private final String location;
	private final String message;
	private final String metadata;

	/**
	 * @param server the sending application's logging server name (the routing key)
	 * @param level DEBUG, INFO, ACTION, WARNING, ERROR or FATAL
	 * @param component the sender's logging component
	 * @param threadName the sending thread
	 * @param location where the message was written (a class name)
	 * @param message the text
	 * @param metadata additional text, may be empty
	 */
	public OpenLogMessage(String server, String level, String component, String threadName,
			String location, String message, String metadata)
	{
		this.server = server;
		this.level = level;
		this.component = component;
		this.threadName = threadName;
		this.location = location;
		this.message = message;
		this.metadata = metadata;
	}

	public String GetServer()
	{
		return server;
	}

	public String GetLevel()
	{
		return level;
	}

	public String GetComponent()
	{
		return component;
	}

	public String GetThreadName()
	{
		return threadName;
	}

	public String GetLocation()
	{
		return location;
	}

	public String GetMessage()
	{
		return message;
	}

	public String GetMetadata()
	{
		return metadata;
	}

	public String toString()
	{
		return server + " " + level + " [" + component + "] " + message;
	}
}

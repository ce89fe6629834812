// Stand-in for the outside openkernel library: IOKLogger, a logger with the levels Debug, Info,
// Action (an operator action, written at INFO), Warn, Error and Fatal. In the forms with
// arguments, {0}, {1}, ... in the message are replaced by the arguments.
package com.plumtree.openkernel.log;

public interface IOKLogger
{
	boolean IsDebugEnabled();

	void Debug(String message);

	void Debug(String message, Object... args);

	void Debug(Throwable t, String message);

	void Info(String message);

	void Info(Throwable t, String message);

	void Action(String message);

	void Warn(String message);

	void Warn(String message, Object... args);

	void Warn(String message, Throwable t);

	void Warn(Throwable t, String message);

	void Error(String message);

	void Error(String message, Object... args);

	void Error(String message, Throwable t);

	void Error(Throwable t, String message);

	void Error(Throwable t, String message, Object... args);

	void Fatal(String message);

	void Fatal(Throwable t, String message);
}

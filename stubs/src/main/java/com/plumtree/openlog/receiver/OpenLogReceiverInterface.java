// Stand-in for the outside openlog library: OpenLogReceiverInterface, the callback that the log
// receiving server (OLReceiveManager) hands each accepted message to.
package com.plumtree.openlog.receiver;

public interface OpenLogReceiverInterface
{
	void OnMessageReceived(OpenLogMessage message);
}

/*
 * Base class for the MINA demultiplexed handlers, holding the primary and alternate directory
 * backends that subclasses read in messageReceived.
 */
package com.bea.alui.ldap.protocol.handlers;

import com.bea.alui.directory.backend.IBackend;

import org.apache.mina.handler.demux.MessageHandler;

public abstract class AbstractRequestHandler implements MessageHandler {

	protected IBackend backend;			//primary backend
	protected IBackend altBackend;		//alternate backend
	
	public AbstractRequestHandler() {
		super();
	}
	
	/**
	 * Must run before any request is handled, since subclasses call backend directly.
	 */
	public void setBackends(IBackend backend, IBackend alt) {
		this.backend = backend;
		this.altBackend = alt;
	}
}

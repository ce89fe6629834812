/*
 * Restlet component that listens on HTTP, on port 9000 by default or on a given port, and mounts
 * AluiApplication instances under path prefixes on its default host; start and stop delegate to
 * the component lifecycle.
 */
package com.bea.alui.remoting.rest.impl;

import com.bea.alui.remoting.security.auth.AluiHttpBasicAuth;

import org.restlet.Component;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Protocol;

/**
 * Container to run and deploy existing classes as web applications. 
 */
public class AluiComponent extends Component {

	private int DEFAULT_PORT = 9000;

	private Protocol DEFAULT_PROTOCOL = Protocol.HTTP;

	private String applicationRoot;


	public AluiComponent() {
		getServers().add(DEFAULT_PROTOCOL, DEFAULT_PORT);
		this.applicationRoot = null;

	}

	public AluiComponent(int port) {
		getServers().add(DEFAULT_PROTOCOL, port);
		this.applicationRoot = null;
	}

	/**
	 * The application answers requests whose path starts with applicationRoot on the default host.
	 */
	public void addApplication(String applicationRoot,
			AluiApplication application) {
		getDefaultHost().attach(applicationRoot, application);
	}


	private void secureAllResources(AluiApplication application){
			   AluiHttpBasicAuth authComponent=new AluiHttpBasicAuth(getContext(),ChallengeScheme.HTTP_BASIC,"Security");
			   authComponent.setNext(application);
	}
	
	public void startAluiComponent() throws Exception {
		start();
	}

	public void stopAluiComponent() throws Exception {
		stop();

	}

}

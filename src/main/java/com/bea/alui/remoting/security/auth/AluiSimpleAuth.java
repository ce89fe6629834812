/*
 * Guard that passes every request: authenticate returns 1 without reading the request or any
 * credentials, and authorize returns true.
 */
package com.bea.alui.remoting.security.auth;

import org.restlet.Context;
import org.restlet.Guard;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Request;

/**
 * Guard that accepts every request.
 * 
 *  */
public class AluiSimpleAuth extends Guard {

	private IRemotingSecurity securityObj;

	private ChallengeScheme scheme;

	private String realm;

	public AluiSimpleAuth(Context context, ChallengeScheme scheme,String realm) {
		super(context, scheme, realm);
		this.scheme = scheme;
		this.realm = realm;
	}

	/**
	 * Matches the value AluiHttpBasicAuth returns for an authenticated user.
	 */
	public int authenticate(Request request) {
		
			return   1;
	}

	/**
	 * Every request is authorized.
	 * 
	 */
	public boolean authorize(Request request) {
		return true;

	}

}

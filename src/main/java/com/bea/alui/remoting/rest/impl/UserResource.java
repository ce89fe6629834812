/*
 * Authenticates a caller on POST. post copies the HTTP basic identifier and secret from the
 * request, rebuilds the request's challenge response from them, and hands the request to an
 * AluiHttpBasicAuth guard, which tries a login token header before those credentials. When the
 * guard returns 1 it has put the user into the request attributes, and post keeps that user for
 * getUser. GET, PUT and DELETE are refused.
 */
package com.bea.alui.remoting.rest.impl;

import com.bea.alui.remoting.security.auth.AluiHttpBasicAuth;
import com.bea.alui.remoting.security.auth.IAluiSecurityConstant;

import org.restlet.Context;
import org.restlet.data.ChallengeRequest;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Representation;
import org.restlet.resource.Resource;
import org.restlet.resource.Variant;

public class UserResource extends Resource {

	private String password;

	private String userName;

	private AluiUser user;

	private AluiHttpBasicAuth securityObj;

	private Request request;

	public UserResource(Context context, Request request, Response response) {

		super(context, request, response);
		this.request = request;
		// Each resource instance builds its own guard, set to the HTTP basic scheme.
		this.securityObj = new AluiHttpBasicAuth(getContext(),
				ChallengeScheme.HTTP_BASIC, "AluiSecurity");
		getVariants().add(new Variant(MediaType.TEXT_PLAIN));

	}

	public boolean allowDelete() {
		return false;
	}

	public boolean allowPut() {
		return false;
	}

	public boolean allowGet() {
		return false;
	}

	public boolean allowPost() {
		// Post is allowable operation
		return true;
	}

	public void challenge() {
		getResponse().setStatus(Status.CLIENT_ERROR_CONFLICT);
		getResponse().setChallengeRequest(
				new ChallengeRequest(ChallengeScheme.HTTP_BASIC, "Restlet"));

	}

	public AluiApplication getApplication() {
		return (AluiApplication) getContext().getAttributes().get(
				"org.restlet.application");
	}

	/**
	 * @return the user
	 */
	public AluiUser getUser() {
		return user;
	}

	public void post(Representation entity) {
		
		if(MediaType.APPLICATION_XML.equals(entity.getMediaType(),true)){
		}
		
		ChallengeResponse cr = request.getChallengeResponse();
		// The fields change only when a secret is present; otherwise they keep earlier values,
		// which are null on a new instance.
		if (cr != null && cr.getSecret() != null) {
			this.userName = cr.getIdentifier();
			this.password = new String(cr.getSecret());
		}
		// The guard reads credentials only when the response's scheme equals its own HTTP basic
		// scheme.
		request.setChallengeResponse(new ChallengeResponse(
				ChallengeScheme.HTTP_BASIC, this.userName, this.password));
		// On any result other than 1, user keeps its previous value.
		if (this.securityObj.authenticate(request) == 1) {
			this.user = (AluiUser) request.getAttributes().get(IAluiSecurityConstant.USER_IDENTITY);
		}
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(AluiUser user) {
		this.user = user;
	}

}

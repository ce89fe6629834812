package com.bea.alui.remoting.rest.impl;

import com.plumtree.security.ISecuritySession;

/**
 * The caller a guard has signed in: the name and password given (or the login token), the login
 * name the security service knows, and the session it opened. Stored in the request's attributes
 * under IAluiSecurityConstant.USER_IDENTITY.
 */
public class AluiUser {

	private String userName;

	private String password;

	private String loginName;

	private String loginToken;

	private String tokenType;

	private ISecuritySession securitySession;

	public AluiUser(String userName) {
		this.userName = userName;
	}

	public AluiUser(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setSecuritySession(ISecuritySession securitySession) {
		this.securitySession = securitySession;
	}
}

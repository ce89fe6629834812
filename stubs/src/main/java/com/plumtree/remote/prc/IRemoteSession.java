// Stand-in for the portal remote API's session (com.plumtree.remote.prc.IRemoteSession): the result
// of a sign-in, with its token and user manager.
package com.plumtree.remote.prc;

import java.rmi.RemoteException;

public interface IRemoteSession
{
	String getAPIVersion() throws PortalException, RemoteException;

	Object getLoginToken();

	IUserManager getUserManager();
}

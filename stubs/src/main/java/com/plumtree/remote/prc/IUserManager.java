// Stand-in for the portal remote API's user manager (com.plumtree.remote.prc.IUserManager): answers
// the numeric id of the signed-in user.
package com.plumtree.remote.prc;

import java.rmi.RemoteException;

public interface IUserManager
{
	int getCurrentUserID() throws PortalException, RemoteException;
}

/*
 * Backs the policy list and resolves each row's owner for display. createListModel maps Name,
 * Owner and Status to search properties, and deleteObject refuses every deletion. getOwnerName
 * turns the owning resource's policy owner string into a user display name through the security
 * session's user manager.
 */
package com.bea.runneradmin.beans.lists;

import com.bea.runneradmin.model.reference.PolicyListModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

import java.util.HashMap;

public class PolicyListBean extends RunnerListBean {

    private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", PolicyListBean.class);

    public PolicyListBean() {
    }
    
    /**
     * Create and initialize model
     * @throws Exception 
     */
    @Override
	protected void createListModel() throws Exception {
    	columnList = new String[] {"Name","Owner", "Status"};
		columnLookup = new HashMap<String, RunnerSearchProperty>();
		columnLookup.put("Name", RunnerSearchProperty.NAME);
		columnLookup.put("Owner", RunnerSearchProperty.POLICY_OWNER);
		columnLookup.put("Status", RunnerSearchProperty.POLICY_STATUS);
		model = new PolicyListModel(columnList, columnLookup, RunnerApplication.INSTANCE.getRunnerManager());
	}
	
    @Override
    protected boolean deleteObject(String objectID)
            throws Exception {
        // Deletion is refused unconditionally; the error is logged and false returned.
        logger.Error("Policies may not be deleted");
        return false;
    }
    
    public String getOwnerName() {
    	// The owner is looked up for whichever row the model currently points at.
    	IPolicy policy = ((IPolicy)model.getRowData(false));
		ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		IUserManager um = session.getUserManager();
		String owner = policy.getOwningResource().getPolicyOwner();
		IUser user = null;
		try {
			// A null or empty owner skips the lookup; a lookup failure is only logged as a warning
			// and leaves user null.
			if (null != owner && !owner.equalsIgnoreCase("")) {
				user = um.findUserByUuid(UUIDHelper.convertToUUID(owner, 0), null);	
			}
		}
		catch (Exception e) {
			logger.Warn(e, "Error trying to retrieve policy owner " + owner);
		}
		// Without a found user, the raw owner string is returned, and it may itself be null or
		// empty.
		if (null != user) {
			return user.getDisplayName();
		} else {
			return owner;
		}
    }
    
}

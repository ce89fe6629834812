/*
 * Holds the general fields of a runner resource for an edit page: name, description, owners, the
 * authorization policy's name and description, and a timeout in seconds. load reads these from the
 * IRunnerResource, turning the millisecond timeout into seconds and null owners into empty
 * strings. The page edits them through the getters and setters, and save writes back only the
 * name, description, policy description and timeout. Owners are kept as current/new pairs. fixRole
 * moves a named role from a current owner to a new one, and the *OwnerName getters resolve owner
 * ids to display names through the session's user manager.
 */
package com.bea.runneradmin.beans.editorsections.resource;

import com.bea.runneradmin.beans.editors.EditBean;
import com.bea.runneradmin.beans.editorsections.IEditSectionBean;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.ApplicationService;
import com.plumtree.runner.IRunnerApplication;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.persistence.IHQLPersistenceQuery;
import com.plumtree.runner.persistence.IPersistentObject;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.resource.IRunnerResource;
import com.plumtree.runner.resource.RunnerSearchProperty;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IApplication;
import com.plumtree.security.entity.IRole;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;

public class GeneralInfoResourceBean implements IEditSectionBean {
  private static final int DEFAULT_TIMEOUT = 30;
  private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", GeneralInfoResourceBean.class);
  private int id;
  private String name;
  private String currentOwner;
  private String newOwner;
  private String currentPolicyOwner;
  private String newPolicyOwner;
  private String description;
  private String policyName;
  private String policyDescription;
  private int timeout;
  private EditBean editBean;

  public GeneralInfoResourceBean(EditBean bean) {
    editBean = bean;
  }

  /**
   * Saves data in this bean to the IPresistentObject (IRunnerResource) that is passed in as a parameter.
   *
   * @param object IPersistentObject (IRunnerResource)
   */
  public void save(IPersistentObject object) throws Exception {
    IRunnerResource resource = (IRunnerResource)object;

    resource.setName(name);
    resource.setDescription(description);

    IPolicy policy = resource.getAuthorizationPolicy();
    // The policy takes the resource's name. The policyName property is only read on load and is
    // never written here.
    policy.setName(name);
    policy.setDescription(policyDescription);

    // The stored timeout is in milliseconds, so 45 seconds is written as 45000.
    resource.setTimeout(timeout*1000);
  }

  /**
   *
   * Takes a current owner and a new owner.  If either exists, it performs the correct role operations.
   * */

  public void fixRole(String currentOwner, String newOwner, RunnerSearchProperty searchProperty, String roleName){

    // Uses the administrative security session rather than the current user's, both for the
    // resource search and for the role and user lookups below.
    IRunnerApplication runnerApp = ApplicationService.getInstance();
    ISecuritySession adminSession = runnerApp.getAdministrativeSecuritySession();
    IRunnerManager runnerManager = RunnerApplication.INSTANCE.getRunnerManager();
    // find what the current owner still owns
    IHQLPersistenceQuery search = runnerManager.createResourceSearchForResourceViewing(adminSession.getSessionUser());
    // Counts resources whose searchProperty is like the current owner. This count decides below
    // whether that owner still needs the role.
    search.addSearchPropertyLike(searchProperty,currentOwner);

    IApplication securityApp = adminSession.getApplicationManager().findApplicationByName("Runner Admin");
    IRole role = adminSession.getRoleManager().findRoleByName(roleName, securityApp);

    IUserManager userManager = adminSession.getUserManager();
    // add new owner to role
    if (null != newOwner && !newOwner.equals("")) {
      IUser newUser = userManager.findUserByUuid(UUIDHelper.convertToUUID(newOwner, 0),null);
      if (null!=newUser) {
        newUser.addToRole(role);
      }
    }
    // remove current owner from role
    if (null != currentOwner && !currentOwner.equals("")) {
      IUser currentUser = userManager.findUserByUuid(UUIDHelper.convertToUUID(currentOwner, 0),null);
      if (null != currentUser) {
        // The role is removed only when exactly one match is found. With a count of 2 or more, or
        // 0, the current owner keeps the role.
        if (search.getCount() == 1) {  // the user may own multiple resources or policies or both.  Only remove the role from the user if this is the only match.
          currentUser.removeFromRole(role);
        }
      }
    }

  }

  /**
   * Loads the data from the IResource into this bean
   *
   * @param object IPersistentObject (IRunnerResource)
   */
  public void load(IPersistentObject object) {
    IRunnerResource resource = (IRunnerResource)object;

    id = resource.getId();
    name = resource.getName();
    description = resource.getDescription();

    // Load the current owner.
    currentOwner = resource.getOwner();
    // Owners are normalised to "" so the page and the emptiness checks in fixRole never see null.
    if(null == currentOwner){
      currentOwner = "";
    }

    // If null, set to "".
    currentPolicyOwner = resource.getPolicyOwner();
    if( null== currentPolicyOwner ){
      currentPolicyOwner = "";
    }
     // The new owners start equal to the current ones. Until the page calls setOwner or
     // setPolicyOwner, the pair shows no change.
     newOwner = resource.getOwner();
    if(null == newOwner){
      newOwner = "";
    }

    newPolicyOwner = resource.getPolicyOwner();
    if( null== newPolicyOwner ){
      newPolicyOwner = "";
    }


    policyName = resource.getAuthorizationPolicy().getName();
    policyDescription = resource.getAuthorizationPolicy().getDescription();
    // Integer division drops any fraction of a second. For example, 1500 ms loads as 1, and a
    // later save writes back 1000.
    timeout = resource.getTimeout()/1000;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getId(){
    return id;
  }
  public void setId(int id){
    this.id=id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOwnerName() {
    // Looks the user up through the current HTTP session's security session. If no user matches,
    // the raw owner id is returned unchanged for display.
    ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
    IUserManager um = session.getUserManager();
    IUser user = um.findUserByUuid(UUIDHelper.convertToUUID(newOwner, 0),null);
    if (null != user) {
      return user.getDisplayName();
    }
    else {
      return newOwner;
    }
  }
  /**
   * The value is accepted and discarded, so the display name cannot be changed through this
   * property.
   */
  public void setOwnerName(String owner){
  }
  public String getOwner() {
    return newOwner;
  }

  public void setOwner(String owner) {
    newOwner = owner;
  }

  public String getPolicyOwnerName() {
    ISecuritySession session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
    IUserManager um = session.getUserManager();
    IUser user = null;
    // Unlike getOwnerName, a failed lookup here is logged as a warning instead of propagating, and
    // the raw policy owner id is shown.
    try {
      user = um.findUserByUuid(UUIDHelper.convertToUUID(newPolicyOwner, 0),null);
    }
    catch(Exception e) {
      logger.Warn(e, "Error trying to retrieve policy owner " + newPolicyOwner);
    }
    if (null != user) {
      return user.getDisplayName();
    }
    else {
      return newPolicyOwner;
    }
  }
  public void setPolicyOwnerName(String owner){
  }

  public String getPolicyOwner() {
    return newPolicyOwner;
  }

  public void setPolicyOwner(String policyOwner) {
    newPolicyOwner = policyOwner;
  }

  public String getPolicyDescription() {
    return policyDescription;
  }

  public void setPolicyDescription(String policyDescription) {
    this.policyDescription = policyDescription;
  }

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  /**
   * Exposed as a String so it can bind directly to a text field.
   */
  public String getTimeout() {
    return String.valueOf(timeout);
  }

  public void setTimeout(String timeout) {
    try {
      // Input that does not parse, such as "abc" or "", throws, and the previous timeout is kept.
      this.timeout =  Integer.valueOf(timeout).intValue();
    } catch(Exception e) {
    }
  }

}
